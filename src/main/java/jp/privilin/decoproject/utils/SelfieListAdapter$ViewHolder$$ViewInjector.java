/*
 * Butter Knife binding for SelfieListAdapter.ViewHolder. inject finds the image, like count and
 * view count views under source and casts them into the holder's fields, and reset sets those
 * fields to null. findRequiredView fails when an id is missing from the inflated layout, so the
 * cell layout must contain all three views.
 */
package jp.privilin.decoproject.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class SelfieListAdapter$ViewHolder$$ViewInjector<T extends SelfieListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.stamp_image_view, "field 'mSelfieImageView'");
        // castView names the target field in its error if the view is of the wrong type.
        target.mSelfieImageView = (ImageView) finder.castView(view, R.id.stamp_image_view, "field 'mSelfieImageView'");
        view = finder.findRequiredView(source, R.id.like_count, "field 'mLikeCount'");
        target.mLikeCount = (TextView) finder.castView(view, R.id.like_count, "field 'mLikeCount'");
        view = finder.findRequiredView(source, R.id.pv_count, "field 'mPvCount'");
        target.mPvCount = (TextView) finder.castView(view, R.id.pv_count, "field 'mPvCount'");
    }

    @Override
    public void reset(T target) {
        target.mSelfieImageView = null;
        target.mLikeCount = null;
        target.mPvCount = null;
    }
}
