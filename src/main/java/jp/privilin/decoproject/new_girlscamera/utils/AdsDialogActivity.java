/*
 * Shows a configurable full-screen dialog whose content comes entirely from Intent extras. Callers
 * fill a Parameter builder, createIntent copies each of its fields under a fixed key, and
 * showDialog starts the activity with or without a request code. onCreate reads the extras back
 * and hides each image, title, description or middle button whose value is zero or null. Each
 * clickable view finishes the activity with its own result code, which only reaches a caller that
 * used the requestCode overload, and the back key is swallowed, so the dialog closes only through
 * its buttons or banner image.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.R;

public class AdsDialogActivity extends BaseActivity {

    /**
     * Extra keys shared by createIntent, which writes them, and onCreate, which reads them;
     * renaming one side only makes onCreate see the default and hide that element.
     */
    private static final String ICON_KEY = "ICON_KEY";
    private static final String MIDDLE_BANNER_DRAWABLE_KEY = "MIDDLE_BANNER_DRAWABLE_KEY";
    private static final String MIDDLE_IMAGE_URL_KEY = "MIDDLE_IMAGE_URL_KEY";
    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String DESCRIPTION_KEY = "DESCRIPTION_KEY";
    private static final String LEFT_BUTTON_KEY = "LEFT_BUTTON_KEY";
    private static final String MIDDLE_BUTTON_KEY = "MIDDLE_BUTTON_KEY";
    private static final String BANNER_ADS_KEY = "BANNER_ADS_KEY";
    private static final String HIDE_CANCEL_BUTTON_KEY = "HIDE_CANCEL_BUTTON_KEY";
    private static final String MEDIUM_RECTANGLE_ADS_KEY = "MEDIUM_RECTANGLE_ADS_KEY";
    @InjectView(R.id.titleTextView)
    TextView titleTextView;
    @InjectView(R.id.descTextView)
    TextView descTextView;

    @InjectView(R.id.okBtn)
    Button okBtn;

    @InjectView(R.id.middleBtn)
    Button middleBtn;

    @InjectView(R.id.cancelBtn)
    Button cancelBtn;

    @InjectView(R.id.logo)
    ImageView mLogo;

    @InjectView(R.id.imageViewDIY)
    ImageView imageViewDIY;
    @InjectView(R.id.imageViewMiddleCustom)
    ImageView imageViewMiddleCustom;

    /**
     * Every Parameter field is written, including zeros and nulls, so the built intent always
     * carries an extras bundle, and the receiving side treats 0 and null as not set.
     */
    public static Intent createIntent(Context context, Parameter parameter) {
        Intent intent = new Intent(context, AdsDialogActivity.class);
        intent.putExtra(ICON_KEY, parameter.icon);
        intent.putExtra(MIDDLE_BANNER_DRAWABLE_KEY, parameter.middleBanner);
        intent.putExtra(MIDDLE_IMAGE_URL_KEY, parameter.middleImageURL);
        intent.putExtra(TITLE_KEY, parameter.title);
        intent.putExtra(DESCRIPTION_KEY, parameter.description);
        intent.putExtra(LEFT_BUTTON_KEY, parameter.leftBtnTitle);
        intent.putExtra(MIDDLE_BUTTON_KEY, parameter.middleBtnTitle);
        intent.putExtra(BANNER_ADS_KEY, parameter.showBannerAds);
        intent.putExtra(HIDE_CANCEL_BUTTON_KEY, parameter.hideCancelBtn);
        intent.putExtra(MEDIUM_RECTANGLE_ADS_KEY, parameter.showRectangleAds);
        return intent;
    }

    /**
     * Show ads dialog
     */
    public static void showDialog(Context context, Parameter parameter) {
        // Started without a request code, so the result code each button sets is discarded.
        Intent intent = createIntent(context, parameter);
        context.startActivity(intent);
    }

    /**
     * With startActivityForResult the caller's onActivityResult receives RESULT_OK,
     * RESULT_CANCELED or 99, depending on which view was tapped.
     */
    public static void showDialog(Activity activity, Parameter parameter,
                                  int requestCode) {
        Intent intent = createIntent(activity, parameter);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_dialog);

        // Injection must follow setContentView, since the injector looks every view up in the
        // layout just set and throws if one is missing.
        ButterKnife.inject(this);

        Bundle bundle = getIntent().getExtras();
        // Intents from createIntent always carry extras; an intent without them leaves every view
        // as the layout declares it.
        if (bundle != null) {

            // Logo
            if (bundle.getInt(ICON_KEY, 0) == 0) {
                // Zero is both the default of Parameter.icon and of getInt here, so an icon that
                // was never set removes the logo with GONE instead of leaving empty space.
                mLogo.setVisibility(View.GONE);
            } else {
                mLogo.setVisibility(View.VISIBLE);
                Picasso.with(this).load(bundle.getInt(ICON_KEY)).into(mLogo);
            }

            // Same rule as the logo: a middleBanner of 0 removes the tappable banner image,
            // otherwise Picasso loads that drawable resource into it.
            if (bundle.getInt(MIDDLE_BANNER_DRAWABLE_KEY, 0) == 0) {
                imageViewDIY.setVisibility(View.GONE);
            } else {
                imageViewDIY.setVisibility(View.VISIBLE);
                Picasso.with(this).load(bundle.getInt(MIDDLE_BANNER_DRAWABLE_KEY)).into(imageViewDIY);
            }

            // A null URL hides the custom image; otherwise a background drawable is set first so
            // it sits behind the picture Picasso loads from the URL.
            if (bundle.getString(MIDDLE_IMAGE_URL_KEY, null) == null) {
                imageViewMiddleCustom.setVisibility(View.GONE);
            } else {
                imageViewMiddleCustom.setVisibility(View.VISIBLE);
                imageViewMiddleCustom.setBackgroundResource(R.drawable.bg_alpha_repeat);
                Picasso.with(this).load(bundle.getString(MIDDLE_IMAGE_URL_KEY)).into(imageViewMiddleCustom);
            }

            // The middle button appears only when a string resource id is given; getString throws
            // for an id that is not a string resource.
            if (bundle.getInt(MIDDLE_BUTTON_KEY, 0) == 0) {
                middleBtn.setVisibility(View.GONE);
            } else {
                middleBtn.setVisibility(View.VISIBLE);
                middleBtn.setText(getString(bundle.getInt(MIDDLE_BUTTON_KEY)));
            }

            //---- hide cancel button or not
            if (!bundle.getBoolean(HIDE_CANCEL_BUTTON_KEY))
                cancelBtn.setVisibility(View.VISIBLE);
            else
                cancelBtn.setVisibility(View.GONE);

            // Title
            if (bundle.getInt(TITLE_KEY, 0) != 0)
                titleTextView.setText(getString(bundle.getInt(TITLE_KEY)));
            else
                titleTextView.setVisibility(View.GONE);

            // Description
            if (bundle.getInt(DESCRIPTION_KEY, 0) != 0)
                descTextView.setText(getString(bundle.getInt(DESCRIPTION_KEY)));
            else
                descTextView.setVisibility(View.GONE);

            // Unlike title and description, the left button is never hidden: with no string id it
            // falls back to the platform's OK label.
            if (bundle.getInt(LEFT_BUTTON_KEY, 0) != 0)
                okBtn.setText(getString(bundle.getInt(LEFT_BUTTON_KEY)));
            else
                okBtn.setText(getString(android.R.string.ok));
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

    /**
     * Finishes with RESULT_OK and an empty intent, so the caller receives only the code and no
     * extra data.
     */
    @OnClick(R.id.okBtn)
    void okBtn() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns result code 99, the same code as tapping the banner image, so the caller cannot tell
     * these two actions apart.
     */
    @OnClick(R.id.middleBtn)
    void middleBtn() {
        Intent returnIntent = new Intent();
        setResult(99, returnIntent);
        finish();
    }

    /**
     * With hideCancelBtn set and back disabled, this button is gone and the dialog can close only
     * through okBtn, middleBtn or the banner image.
     */
    @OnClick(R.id.cancelBtn)
    void cancelBtn() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @OnClick(R.id.imageViewDIY)
    void imageViewDIY() {
        Intent returnIntent = new Intent();
        setResult(99, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fluent builder: each setter stores one value and returns this so calls chain, e.g. new
     * Parameter().title(id).icon(id); unset ints stay 0 and the URL stays null, which onCreate
     * reads as absent. The fields are private but createIntent can read them because Parameter is
     * nested in AdsDialogActivity.
     */
    public static class Parameter {
        @DrawableRes
        private int icon;
        @DrawableRes
        private int middleBanner;
        private String middleImageURL;
        @StringRes
        private int title;
        @StringRes
        private int description;
        @StringRes
        private int leftBtnTitle;
        @StringRes
        private int middleBtnTitle;
        /**
         * Defaults to false, which keeps the cancel button visible.
         */
        private boolean hideCancelBtn;
        private boolean showBannerAds;
        private boolean showRectangleAds;

        public Parameter middleImageURL(String middleImageURL) {
            this.middleImageURL = middleImageURL;
            return this;
        }

        public Parameter title(@StringRes int title) {
            this.title = title;
            return this;
        }

        public Parameter description(@StringRes int description) {
            this.description = description;
            return this;
        }

        public Parameter icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public Parameter middleBanner(int middleBanner) {
            this.middleBanner = middleBanner;
            return this;
        }

        public Parameter leftBtnTitle(int leftBtnTitle) {
            this.leftBtnTitle = leftBtnTitle;
            return this;
        }

        public Parameter middleBtnTitle(@StringRes int middleBtnTitle) {
            this.middleBtnTitle = middleBtnTitle;
            return this;
        }

        public Parameter hideCancelBtn(boolean hideCancelBtn) {
            this.hideCancelBtn = hideCancelBtn;
            return this;
        }

        public Parameter showBannerAds(boolean showBannerAds) {
            this.showBannerAds = showBannerAds;
            return this;
        }

        public Parameter showRectangleAds(boolean showRectangleAds) {
            this.showRectangleAds = showRectangleAds;
            return this;
        }
    }



}
