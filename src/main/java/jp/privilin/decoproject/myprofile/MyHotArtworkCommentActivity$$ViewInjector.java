/*
 * Binds the comment screen's views into the activity's fields and wires their listeners. inject
 * looks up each required view by id from source through the Finder, casts it into the matching
 * target field, and gives the list, the toggle and the two clickable views a listener that
 * forwards to the target's handler. reset nulls the same eight fields. The quoted strings name the
 * field and handler each lookup serves.
 */
package jp.privilin.decoproject.myprofile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class MyHotArtworkCommentActivity$$ViewInjector<T extends jp.privilin.decoproject.myprofile.MyHotArtworkCommentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    // The list lookup also registers the item click handler, so both the field and the listener
    // come from one view.
    view = finder.findRequiredView(source, R.id.list_view_comment, "field 'mCommentListView' and method 'CommentListViewOnItemClick'");
    target.mCommentListView = finder.castView(view, R.id.list_view_comment, "field 'mCommentListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four arguments are forwarded unchanged; the activity uses the position to index
          // its adapter items and the row view's id to choose the action.
          target.CommentListViewOnItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.toggle_button_translate, "field 'mTranslateToggleButton' and method 'onTranslateToggleButtonChanged'");
    target.mTranslateToggleButton = finder.castView(view, R.id.toggle_button_translate, "field 'mTranslateToggleButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Only the new checked state is passed on; the button argument is dropped.
          target.onTranslateToggleButtonChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.reply_view_group, "field 'mReplyViewGroup' and method 'onClearCommentToReplyClick'");
    target.mReplyViewGroup = finder.castView(view, R.id.reply_view_group, "field 'mReplyViewGroup'");
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before doClick is reached.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearCommentToReplyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatorImageView'");
    target.mAvatorImageView = finder.castView(view, R.id.avator_image_view, "field 'mAvatorImageView'");
    view = finder.findRequiredView(source, R.id.edit_text_comment, "field 'mCommentEditText'");
    target.mCommentEditText = finder.castView(view, R.id.edit_text_comment, "field 'mCommentEditText'");
    view = finder.findRequiredView(source, R.id.button_comment, "field 'mCommentButton' and method 'onCommentButtonClick'");
    target.mCommentButton = finder.castView(view, R.id.button_comment, "field 'mCommentButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCommentButtonClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.comment_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.comment_progress_bar, "field 'mProgressBar'");
  }

  /**
   * Only the fields are cleared; listeners already set on the views stay attached to them.
   */
  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mCommentListView = null;
    target.mTranslateToggleButton = null;
    target.mReplyViewGroup = null;
    target.mAvatorImageView = null;
    target.mCommentEditText = null;
    target.mCommentButton = null;
    target.mProgressBar = null;
  }
}
