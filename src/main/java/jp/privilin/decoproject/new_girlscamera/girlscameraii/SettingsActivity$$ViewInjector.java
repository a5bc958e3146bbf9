/*
 * Connects the views of SettingsActivity's layout to its fields and handler methods when
 * ButterKnife.inject runs, and clears those fields again in reset. Each view is found by id, cast
 * to the field's type and stored on the target; most rows also get a click listener that calls a
 * no-argument handler on the target, and the notification checkbox gets a checked-change listener
 * instead. All eighteen views are required, so a layout missing any of these ids makes the
 * injection throw.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

/**
 * Binds the injected fields and the click and check handlers of SettingsActivity. It is run by
 * ButterKnife.inject.
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
    /**
     * source is where views are looked up through finder; target and finder are final because the
     * listeners below capture them.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup in turn; each listener is attached to the view just
        // found, before the variable moves on.
        View view;
        // The description string names the field and, where there is one, the handler; it is used
        // in the exception message when the id is not found.
        view = finder.findRequiredView(source, R.id.appVersion, "field 'appVersion'");
        // castView casts to the field's declared type and names the field in the error when the
        // view is of another type.
        target.appVersion = finder.castView(view, R.id.appVersion, "field 'appVersion'");
        view = finder.findRequiredView(source, R.id.languageTextView, "field 'languageTextView'");
        target.languageTextView = finder.castView(view, R.id.languageTextView, "field 'languageTextView'");
        // A field and a method are both bound to this view, so the description lists both.
        view = finder.findRequiredView(source, R.id.notification_checkbox, "field 'mNotificationCheckbox' and method 'notification_checkbox'");
        target.mNotificationCheckbox = finder.castView(view, R.id.notification_checkbox, "field 'mNotificationCheckbox'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    // Checked-change events are passed straight through, not debounced, so every
                    // toggle, by tap or by code, reaches notification_checkbox.
                    @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
                        // castParam casts the CompoundButton argument to the CheckBox that the
                        // handler's first parameter expects; p1 is the new checked state.
                        target.notification_checkbox(finder.<CheckBox>castParam(p0, "onCheckedChanged", 0, "notification_checkbox", 0), p1);
                    }
                });
        view = finder.findRequiredView(source, R.id.selfie_guide_checkbox, "field 'mSelfieGuideCheckbox' and method 'selfieGuideButton'");
        target.mSelfieGuideCheckbox = finder.castView(view, R.id.selfie_guide_checkbox, "field 'mSelfieGuideCheckbox'");
        // The guide checkboxes get click listeners, not checked-change ones, so their handlers run
        // on taps, take no arguments and are not called when the checked state is set by code.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    // doClick is reached through DebouncingOnClickListener, which drops a click
                    // arriving before the re-enable step posted by the previous click has run, so
                    // a quick double tap calls the handler once.
                    @Override public void doClick(View p0) {
                        target.selfieGuideButton();
                    }
                });
        view = finder.findRequiredView(source, R.id.pen_guide_checkbox, "field 'mPenGuideCheckbox' and method 'penGuideButton'");
        target.mPenGuideCheckbox = finder.castView(view, R.id.pen_guide_checkbox, "field 'mPenGuideCheckbox'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.penGuideButton();
                    }
                });
        // waterMarkImageView is bound as a field only; the click is handled on the rlWater row
        // below.
        view = finder.findRequiredView(source, R.id.waterMarkImageView, "field 'waterMarkImageView'");
        target.waterMarkImageView = finder.castView(view, R.id.waterMarkImageView, "field 'waterMarkImageView'");
        // From here each row binds a field and a handler of the same name, except the contact row.
        view = finder.findRequiredView(source, R.id.rlWater, "field 'rlWater' and method 'rlWater'");
        target.rlWater = finder.castView(view, R.id.rlWater, "field 'rlWater'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlWater();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlVersion, "field 'rlVersion' and method 'rlVersion'");
        target.rlVersion = finder.castView(view, R.id.rlVersion, "field 'rlVersion'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlVersion();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlLanguage, "field 'rlLanguage' and method 'rlLanguage'");
        target.rlLanguage = finder.castView(view, R.id.rlLanguage, "field 'rlLanguage'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlLanguage();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlDeleteCache, "field 'rlDeleteCache' and method 'rlDeleteCache'");
        target.rlDeleteCache = finder.castView(view, R.id.rlDeleteCache, "field 'rlDeleteCache'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlDeleteCache();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlSNSPlatforms, "field 'rlSNSPlatforms' and method 'rlSNSPlatforms'");
        target.rlSNSPlatforms = finder.castView(view, R.id.rlSNSPlatforms, "field 'rlSNSPlatforms'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlSNSPlatforms();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlReview, "field 'rlReview' and method 'rlReview'");
        target.rlReview = finder.castView(view, R.id.rlReview, "field 'rlReview'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlReview();
                    }
                });
        // The field keeps the id's spelling rlContectUs while the handler is rlContactUs; the
        // description string records both names.
        view = finder.findRequiredView(source, R.id.rlContectUs, "field 'rlContectUs' and method 'rlContactUs'");
        target.rlContectUs = finder.castView(view, R.id.rlContectUs, "field 'rlContectUs'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlContactUs();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlTerm, "field 'rlTerm' and method 'rlTerm'");
        target.rlTerm = finder.castView(view, R.id.rlTerm, "field 'rlTerm'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlTerm();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlPrivacy, "field 'rlPrivacy' and method 'rlPrivacy'");
        target.rlPrivacy = finder.castView(view, R.id.rlPrivacy, "field 'rlPrivacy'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlPrivacy();
                    }
                });
        view = finder.findRequiredView(source, R.id.rlBug, "field 'rlBug' and method 'rlBug'");
        target.rlBug = finder.castView(view, R.id.rlBug, "field 'rlBug'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.rlBug();
                    }
                });
        // The last two views are bound as fields only, with no listener.
        view = finder.findRequiredView(source, R.id.rlVersionView, "field 'rlVersionView'");
        target.rlVersionView = finder.castView(view, R.id.rlVersionView, "field 'rlVersionView'");
        view = finder.findRequiredView(source, R.id.rlSNSView, "field 'rlSNSView'");
        target.rlSNSView = finder.castView(view, R.id.rlSNSView, "field 'rlSNSView'");
    }

    /**
     * Nulls every field set in inject, eighteen in all; after this, code in SettingsActivity
     * reading these fields gets null.
     */
    @Override public void reset(T target) {
        target.appVersion = null;
        target.languageTextView = null;
        target.mNotificationCheckbox = null;
        target.mSelfieGuideCheckbox = null;
        target.mPenGuideCheckbox = null;
        target.waterMarkImageView = null;
        target.rlWater = null;
        target.rlVersion = null;
        target.rlLanguage = null;
        target.rlDeleteCache = null;
        target.rlSNSPlatforms = null;
        target.rlReview = null;
        target.rlContectUs = null;
        target.rlTerm = null;
        target.rlPrivacy = null;
        target.rlBug = null;
        target.rlVersionView = null;
        target.rlSNSView = null;
    }
}
