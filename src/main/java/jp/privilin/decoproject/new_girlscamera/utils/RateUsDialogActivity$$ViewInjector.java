/*
 * Binds the views of a RateUsDialogActivity to its fields and ties four of its buttons to its
 * handler methods. inject looks up each view by id in source through the finder and casts it to
 * the field's type. For okBtn, sendBtn, cancelBtn and backRatingBtn it also sets a click listener
 * that calls the handler method of the same name on target. reset nulls all nine fields that
 * inject set, so it belongs after inject, once those views are no longer used.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class RateUsDialogActivity$$ViewInjector<T extends RateUsDialogActivity> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is missing from source, so
        // fields looked up before a missing id are already set on target and those after it are
        // not.
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.descTextView, "field 'descTextView'");
        target.descTextView = finder.castView(view, R.id.descTextView, "field 'descTextView'");
        view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'okBtn'");
        target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
        // The listener goes on the looked-up View itself; target is final so the anonymous
        // listener can capture it, and the debouncing base class drops rapid repeat clicks before
        // doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // okBtn() on the activity decides between the store link and the feedback form
                // from the rating it last stored.
                target.okBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'sendBtn'");
        target.sendBtn = finder.castView(view, R.id.sendBtn, "field 'sendBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancelBtn'");
        target.cancelBtn = finder.castView(view, R.id.cancelBtn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.rlFeedback, "field 'rlFeedback'");
        target.rlFeedback = finder.castView(view, R.id.rlFeedback, "field 'rlFeedback'");
        // backRatingBtn is an ImageButton, unlike the three Button fields, but it gets the same
        // kind of debounced listener.
        view = finder.findRequiredView(source, R.id.backRatingBtn, "field 'backRatingBtn' and method 'backRatingBtn'");
        target.backRatingBtn = finder.castView(view, R.id.backRatingBtn, "field 'backRatingBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backRatingBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
        target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    }

    /**
     * Clears every reference inject assigned; the click listeners stay on the views themselves.
     */
    @Override
    public void reset(T target) {
        target.titleTextView = null;
        target.descTextView = null;
        target.okBtn = null;
        target.sendBtn = null;
        target.cancelBtn = null;
        target.ratingBar = null;
        target.rlFeedback = null;
        target.backRatingBtn = null;
        target.editText = null;
    }
}
