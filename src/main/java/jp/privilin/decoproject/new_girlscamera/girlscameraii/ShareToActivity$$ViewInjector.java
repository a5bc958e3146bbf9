/*
 * Binds the views of the share screen to the fields of a ShareToActivity and routes their clicks
 * and the campaign checkbox to the activity's handler methods. inject runs once on the view
 * source, after the layout has been set. It looks up each required view, casts it to the field's
 * type, stores it and then attaches the listener. reset later clears the stored references.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class ShareToActivity$$ViewInjector<T extends ShareToActivity> implements ButterKnife.Injector<T> {
    /**
     * Views are bound in a fixed order; every lookup is required, so an id missing from source
     * ends injection at that view. The description string passed with each id is used only to name
     * the field or method in the error.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null, so every field set here is non-null
        // once inject returns.
        view = finder.findRequiredView(source, R.id.rlShare, "field 'rlShare'");
        target.rlShare = finder.castView(view, R.id.rlShare, "field 'rlShare'");
        view = finder.findRequiredView(source, R.id.shareTagsLayout, "field 'mShareTagsLayout'");
        target.mShareTagsLayout = finder.castView(view, R.id.shareTagsLayout, "field 'mShareTagsLayout'");
        view = finder.findRequiredView(source, R.id.selfie_image_view, "field 'mSelfieImageView'");
        target.mSelfieImageView = finder.castView(view, R.id.selfie_image_view, "field 'mSelfieImageView'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.FBImageButton, "field 'FBImageButton' and method 'FBImageButton'");
        target.FBImageButton = finder.castView(view, R.id.FBImageButton, "field 'FBImageButton'");
        // Each click handler wraps the target method in a DebouncingOnClickListener so rapid
        // repeated taps are filtered before they reach the activity.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.FBImageButton();
                    }
                });
        view = finder.findRequiredView(source, R.id.TWimageButton, "field 'TWimageButton' and method 'TWimageButton'");
        target.TWimageButton = finder.castView(view, R.id.TWimageButton, "field 'TWimageButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.TWimageButton();
                    }
                });
        view = finder.findRequiredView(source, R.id.WBimageButton, "field 'WBimageButton' and method 'WBimageButton'");
        target.WBimageButton = finder.castView(view, R.id.WBimageButton, "field 'WBimageButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.WBimageButton();
                    }
                });
        view = finder.findRequiredView(source, R.id.imageButtonPortrait, "field 'imageButtonPortrait' and method 'imageButtonPortrait'");
        target.imageButtonPortrait = finder.castView(view, R.id.imageButtonPortrait, "field 'imageButtonPortrait'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.imageButtonPortrait();
                    }
                });
        view = finder.findRequiredView(source, R.id.imageButtonSquare, "field 'imageButtonSquare' and method 'imageButtonSquare'");
        target.imageButtonSquare = finder.castView(view, R.id.imageButtonSquare, "field 'imageButtonSquare'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.imageButtonSquare();
                    }
                });
        view = finder.findRequiredView(source, R.id.imageButtonFree, "field 'imageButtonFree' and method 'imageButtonFree'");
        target.imageButtonFree = finder.castView(view, R.id.imageButtonFree, "field 'imageButtonFree'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.imageButtonFree();
                    }
                });
        view = finder.findRequiredView(source, R.id.join_campaign, "field 'mJoinCampaign' and method 'onJoinCampaignCheckedChanged'");
        target.mJoinCampaign = finder.castView(view, R.id.join_campaign, "field 'mJoinCampaign'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
                        // castParam casts the button to CheckBox and names
                        // onJoinCampaignCheckedChanged's first parameter if the cast fails.
                        // ShareToActivity.onCreate later sets its own OnCheckedChangeListener on
                        // this box, and a CompoundButton keeps only one, so this listener is
                        // replaced there.
                        target.onJoinCampaignCheckedChanged(finder.<CheckBox>castParam(p0, "onCheckedChanged", 0, "onJoinCampaignCheckedChanged", 0));
                    }
                });
        view = finder.findRequiredView(source, R.id.SNStextView, "field 'SNStextView'");
        target.SNStextView = finder.castView(view, R.id.SNStextView, "field 'SNStextView'");
        view = finder.findRequiredView(source, R.id.previewTextView, "field 'previewTextView' and method 'previewTextView'");
        target.previewTextView = finder.castView(view, R.id.previewTextView, "field 'previewTextView'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.previewTextView();
                    }
                });
        // photoBinder is stored as a plain View with no cast and no listener; the activity
        // attaches its click handler itself in onCreate.
        view = finder.findRequiredView(source, R.id.photobinder, "field 'photoBinder'");
        target.photoBinder = view;
        view = finder.findRequiredView(source, R.id.share_button, "field 'share_button' and method 'onClickShareButton'");
        target.share_button = finder.castView(view, R.id.share_button, "field 'share_button'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClickShareButton();
                    }
                });
        // share_to_other_apps is looked up only to attach sendImageIntent; no field holds it, so
        // reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.share_to_other_apps, "method 'sendImageIntent'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.sendImageIntent();
                    }
                });
    }

    /**
     * Only the field references are nulled; the listeners attached in inject stay on the views
     * themselves.
     */
    @Override public void reset(T target) {
        target.rlShare = null;
        target.mShareTagsLayout = null;
        target.mSelfieImageView = null;
        target.mProgressBar = null;
        target.FBImageButton = null;
        target.TWimageButton = null;
        target.WBimageButton = null;
        target.imageButtonPortrait = null;
        target.imageButtonSquare = null;
        target.imageButtonFree = null;
        target.mJoinCampaign = null;
        target.SNStextView = null;
        target.previewTextView = null;
        target.photoBinder = null;
        target.share_button = null;
    }
}
