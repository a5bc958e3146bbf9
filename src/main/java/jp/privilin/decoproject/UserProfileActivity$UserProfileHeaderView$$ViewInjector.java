/*
 * Binds the profile header's widgets to UserProfileActivity.UserProfileHeaderView, which inflates
 * its own layout and then calls ButterKnife.inject(this, view) with that root view. inject fills
 * eleven fields from required views and attaches debounced click listeners to four buttons:
 * follower count, follow, selfie tab and stamp tab. Each listener forwards the clicked view to the
 * header's handler method, which switches tabs, changes the follow state or opens a list. reset
 * only nulls the fields; the views keep their listeners.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.droidsonroids.gif.GifImageView;

public class UserProfileActivity$UserProfileHeaderView$$ViewInjector<T extends jp.privilin.decoproject.UserProfileActivity.UserProfileHeaderView>
        implements ButterKnife.Injector<T> {
    /**
     * source is the header's root view, so every id is looked up inside the header layout and not
     * in the activity's content view.
     */
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textViewName, "field 'mTextViewName'");

        target.mTextViewName = finder.castView(view, R.id.textViewName, "field 'mTextViewName'");

        view = finder.findRequiredView(source, R.id.textViewViewCount, "field 'mTextViewViewCount'");

        target.mTextViewViewCount = finder.castView(view, R.id.textViewViewCount, "field 'mTextViewViewCount'");

        // buttonFollower both fills a field and gets a click listener, so one lookup serves both
        // and the description names both uses.
        view = finder.findRequiredView(source, R.id.buttonFollower, "field 'mButtonFollower' and method 'onFollowingsClick'");

        target.mButtonFollower = finder.castView(view, R.id.buttonFollower, "field 'mButtonFollower'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onFollowingsClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.gifImageViewBG, "field 'mGifImageView'");

        target.mGifImageView = finder.castView(view, R.id.gifImageViewBG, "field 'mGifImageView'");

        view = finder.findRequiredView(source, R.id.buttonFollow, "field 'mButtonFollow' and method 'onFollowButtonClick'");

        target.mButtonFollow = finder.castView(view, R.id.buttonFollow, "field 'mButtonFollow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onFollowButtonClick(p0);
            }
        });

        // The rlShare layout is stored in the field r1; the header later gives it a background
        // colour when the profile belongs to the current user.
        view = finder.findRequiredView(source, R.id.rlShare, "field 'r1'");

        target.r1 = finder.castView(view, R.id.rlShare, "field 'r1'");

        view = finder.findRequiredView(source, R.id.country_code, "field 'country_code'");

        target.country_code = finder.castView(view, R.id.country_code, "field 'country_code'");

        view = finder.findRequiredView(source, R.id.country_image, "field 'country_image'");

        target.country_image = finder.castView(view, R.id.country_image, "field 'country_image'");

        // The selfie and stamp buttons act as the two list tabs. Their handlers swap the
        // activity's list adapter, so both views must be present in the header layout or inject
        // fails here.
        view = finder.findRequiredView(source, R.id.selfie_button, "field 'mSelfieButton' and method 'onSelfieButtonClick'");

        target.mSelfieButton = finder.castView(view, R.id.selfie_button, "field 'mSelfieButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onSelfieButtonClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.stamp_button, "field 'mStampButton' and method 'onStampButtonClick'");

        target.mStampButton = finder.castView(view, R.id.stamp_button, "field 'mStampButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onStampButtonClick(p0);
            }
        });

        // imageViewAvatar gets no listener here; the header attaches its own click listener once a
        // known profile has been loaded.
        view = finder.findRequiredView(source, R.id.imageViewAvatar, "field 'imageViewAvatar'");

        target.imageViewAvatar = finder.castView(view, R.id.imageViewAvatar, "field 'imageViewAvatar'");


    }

    /**
     * Clears the references so the header no longer holds the views; the listeners set in inject
     * stay on the views.
     */
    public void reset(T target) {

        target.mTextViewName = null;

        target.mTextViewViewCount = null;

        target.mButtonFollower = null;

        target.mGifImageView = null;

        target.mButtonFollow = null;

        target.r1 = null;

        target.country_code = null;

        target.country_image = null;

        target.mSelfieButton = null;

        target.mStampButton = null;

        target.imageViewAvatar = null;

    }
}
