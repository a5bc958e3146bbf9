/*
 * Shows a star-rating dialog that sends a rating of 4 or more to the app store and turns a lower
 * rating into a written feedback form. onCreate injects the views, opens the "CommonPrefs"
 * preferences and listens on the rating bar. Each rating change goes through checkRateValue, which
 * stores it in a field that okBtn and showFeedbackView read later. The store path and the send
 * path both write review_share=true and finish, and cancel finishes with RESULT_CANCELED. The back
 * key is ignored, so the dialog closes only through its buttons, and backRatingBtn swaps the
 * feedback form back to the rating view.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.utils.MarketInfo;

public class RateUsDialogActivity extends BaseActivity {
    private static final String TAG = "RateUsDialogActivity";
    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String DESCRIPTION_KEY = "DESCRIPTION_KEY";
    private static final String LEFT_BUTTON_KEY = "LEFT_BUTTON_KEY";
    private static final String MIDDLE_BUTTON_KEY = "MIDDLE_BUTTON_KEY";
    private static final String HIDE_CANCEL_BUTTON_KEY = "HIDE_CANCEL_BUTTON_KEY";
    private static final String MIDDLE_IMAGE_URL_KEY = "MIDDLE_IMAGE_URL_KEY";
    private static final String MEDIUM_RECTANGLE_ADS_KEY = "MEDIUM_RECTANGLE_ADS_KEY";
    private static final String MIDDLE_BANNER_DRAWABLE_KEY = "MIDDLE_BANNER_DRAWABLE_KEY";
    private static final String BANNER_ADS_KEY = "BANNER_ADS_KEY";
    private static final String ICON_KEY = "ICON_KEY";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Last rating reported by the rating bar listener; until that listener runs it stays 0.0, so
     * pressing okBtn first opens the feedback form (0.0 < 4).
     */
    private float rating;
    @InjectView(R.id.titleTextView)
    TextView titleTextView;
    @InjectView(R.id.descTextView)
    TextView descTextView;
    @InjectView(R.id.okBtn)
    Button okBtn;
    @InjectView(R.id.sendBtn)
    Button sendBtn;
    @InjectView(R.id.cancelBtn)
    Button cancelBtn;
    @InjectView(R.id.ratingBar)
    RatingBar ratingBar;
    @InjectView(R.id.rlFeedback)
    RelativeLayout rlFeedback;
    @InjectView(R.id.backRatingBtn)
    ImageButton backRatingBtn;
    @InjectView(R.id.editText)
    EditText editText;
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RateUsDialogActivity.class);
        return intent;
    }
    /**
     * Starts the dialog from any context and hands back the same intent it started.
     */
    public static Intent showDialog(Context context) {
        final Intent intent = createIntent(context);
        context.startActivity(intent);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us_dialog);
        // Must run before the listener setup below, since editText, ratingBar and okBtn are null
        // until injection.
        ButterKnife.inject(this);
        sp = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // One editor is kept for the activity's life; each handler puts a value and applies it
        // through this shared instance.
        editor = sp.edit();

        editText.setOnKeyListener(new KeyListener());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBar.setRating(rating);
                checkRateValue(rating);
            }
        });
        // The colour change is started on okBtn only, using the base_blue and light_green colours.
        ColorAnimation.textBtnAnimation(okBtn, getResources().getColor(R.color.base_blue), getResources().getColor(R.color.light_green));
    }

    /**
     * Keeps the rating and relabels okBtn with the same threshold okBtn() uses: 3.5 shows the
     * feedback label, 4.0 shows the store label.
     */
    private void checkRateValue(float rating){
        this.rating = rating;
        if(this.rating >= 4){
            okBtn.setText(getString(R.string.share_to_appstore));
        }else{
            okBtn.setText(getString(R.string.feedback));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @OnClick(R.id.sendBtn)
    void sendBtn(){
        // Builds the analytics message from the Android version and the typed text, e.g. version
        // "10" and text "slow" give "<10> msg: slow".
        String tmp = "<" + DeviceInfo.getAndroidVersion() + "> msg: " + editText.getText();
        Analytics.sendButtonEvent(this, TAG, tmp);
        editor.putBoolean("review_share", true);
        editor.apply();
        Toast.makeText(this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
        finish();
    }
    @OnClick(R.id.okBtn)
    void okBtn(){
        if(this.rating >= 4){
            if (MarketInfo.IS_GOOGLE) {
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=jp.privilin.decoproject"));
                startActivity(i);
            }
            // Reached only if the store intent started without throwing, so review_share is
            // recorded only after the store page was opened.
            editor.putBoolean("review_share", true);
            editor.apply();
            Toast.makeText(this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
            finish();
        }else{
            showFeedbackView();
        }
    }

    @OnClick(R.id.cancelBtn)
    void cancelBtn(){
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    @OnClick(R.id.backRatingBtn)
    void backRatingBtn(){
        // getCurrentFocus can be null when no view has focus, so the keyboard is hidden only when
        // some view holds focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        showRatingView();
    }

    /**
     * The exact reverse of showFeedbackView: it toggles the same four widgets, so either view
     * shows only its own controls.
     */
    private void showRatingView(){
        rlFeedback.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
        okBtn.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
    }
    private void showFeedbackView(){
        rlFeedback.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.VISIBLE);
        okBtn.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
        // Float concatenation shows the rating with a decimal, e.g. a rating of 3 gives a hint of
        // "3.0 " plus the stars_reason text and a colon.
        String tmp = this.rating + " " + getString(R.string.stars_reason)+":";
        editText.setHint(tmp);
    }
    /**
     * Empty on purpose: not calling super keeps the back key from closing the dialog.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Handles only the ACTION_DOWN of the Enter key. Returning true consumes that press, so the
     * EditText does not also act on it. Every other key and action returns false and is handled as
     * usual.
     */
    private class KeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);

                // hide virtual keyboard
                inputMethodManager.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);

                // Clearing focus after the keyboard is hidden leaves no view in focus, so a later
                // backRatingBtn finds nothing focused and skips its own hide call.
                editText.clearFocus();
                handled = true;
            }
            return handled;
        }
    }
}
