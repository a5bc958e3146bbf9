/*
 * Binds the five views of a comment row to the fields of a
 * HotArtworkCommentListAdapter.ViewHolder. inject looks up each view by its resource id in the
 * source, casts it to the field's type and assigns it, and reset sets all five fields back to null
 * so the holder keeps no view references.
 */
package jp.privilin.decoproject.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class HotArtworkCommentListAdapter$ViewHolder$$ViewInjector<T extends HotArtworkCommentListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is looked up as required; the quoted field text names the field in the error raised
    // when a view is missing or of the wrong type.
    view = (View) finder.findRequiredView(source, R.id.comment_view_group, "field 'mCommentViewGroup'");
    target.mCommentViewGroup = (android.view.ViewGroup) finder.castView(view, R.id.comment_view_group, "field 'mCommentViewGroup'");
    view = (View) finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
    target.mTimeTextView = (android.widget.TextView) finder.castView(view, R.id.time_text_view, "field 'mTimeTextView'");
    view = (View) finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatorImageView'");
    target.mAvatorImageView = (android.widget.ImageView) finder.castView(view, R.id.avator_image_view, "field 'mAvatorImageView'");
    view = (View) finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
    target.mNameTextView = (android.widget.TextView) finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
    view = (View) finder.findRequiredView(source, R.id.content_text_view, "field 'mContentTextView'");
    target.mContentTextView = (android.widget.TextView) finder.castView(view, R.id.content_text_view, "field 'mContentTextView'");
  }

  @Override public void reset(T target) {
    target.mCommentViewGroup = null;
    target.mTimeTextView = null;
    target.mAvatorImageView = null;
    target.mNameTextView = null;
    target.mContentTextView = null;
  }
}
