package jp.privilin.decoproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.utils.LogUtils;

/**
 * Base of the older screens: sends screen and button events to Analytics, sorts the screen density
 * into screenType and shows simple alert dialogs. It sets no layout, so subclasses may still
 * request window features after super.onCreate.
 */
public class BaseActivity extends Activity {
    protected boolean verrySmallScreen;
    protected String screenType;
    public String nameActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ActivityInfo aInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES);
            this.nameActivity = aInfo.name;
            trackerActivity(nameActivity);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }

        // Only DENSITY_LOW counts as a very small screen; unmatched values fall back to MEDIUM.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        verrySmallScreen = densityDpi == DisplayMetrics.DENSITY_LOW;
        if (verrySmallScreen) {
            screenType = "DENSITY_LOW";
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            screenType = "DENSITY_HIGH";
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            screenType = "DENSITY_XHIGH";
        } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            screenType = "DENSITY_XXHIGH";
        } else if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            screenType = "DENSITY_XXXHIGH";
        } else {
            screenType = "DENSITY_MEDIUM";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
    }

    /**
     * Shows a dialog with the given message and title and an OK button that closes it.
     */
    public void alertMessage(int messageId, int titleId) {
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows a dialog with the given message and an OK button that closes it.
     */
    public void alertMessage(int messageId) {
        new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void trackerButton(String nameActivity, String nameButton) {
        Analytics.sendButtonEvent(this, nameActivity, nameButton);
    }

    public void trackerActivity(String aNameActivity) {
        Analytics.sendActivityEvent(this, aNameActivity);
    }

    /**
     * Walks the view tree depth first and detaches bitmaps from every ImageView. The bitmaps
     * themselves are not recycled here.
     */
    protected void recycleLayout(View v) {
        if (v instanceof ViewGroup) {
            int children = ((ViewGroup) v).getChildCount();

            for (int i = 0; i < children; i++) {
                recycleLayout(((ViewGroup) v).getChildAt(i));
            }
        } else if (v instanceof ImageView) {
            ((ImageView) v).setImageBitmap(null);
        }
    }
}
