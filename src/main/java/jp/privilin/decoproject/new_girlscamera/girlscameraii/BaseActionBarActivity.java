/*
 * Base activity that records analytics for each screen and sorts the device's screen density into
 * a label. onCreate picks the entry transition, looks up the activity's own class name to log a
 * screen event, and sets screenType and verrySmallScreen from densityDpi. onStartCount is shared
 * by onCreate and onStart to decide when the slide-in transition runs. onResume and onPause
 * forward the lifecycle to Analytics. recycleLayout lets subclasses detach bitmaps from a view
 * tree before teardown.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.utils.LogUtils;
import jp.privilin.decoproject.utils.StringUtils;

public class BaseActionBarActivity extends ActionBarActivity {
    /**
     * True only for DENSITY_LOW; every other density leaves it false.
     */
    protected boolean verrySmallScreen;
    protected String screenType;
    public String nameActivity;

    public static final int RESULT_POST_IMAGE_OK = 2;
    public static final int RESULT_POST_IMAGE_ERROR = 3;

    // Counts starts so that the slide transition is applied only when the activity is started again.
    int onStartCount = 0;

    /**
     * Whether a user id is stored.
     *
     * @return true if a non-empty user id is stored.
     */
    protected final boolean isUidAvailable() {
        String uid = getUid();
        return uid != null;
    }

    /**
     * Get the stored user id.
     * (Note: Returns null if none is stored or it is empty.)
     *
     * @return user's id string.
     */
    protected final String getUid() {
        String uid = PreferenceManager.getDefaultSharedPreferences(this).getString("uid", null);
        if (StringUtils.isEmpty(uid)) {
            uid = null;
        }
        return uid;
    }

    /**
     * A fresh start and a restore from saved state differ in transition and in the starting
     * onStartCount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fresh create: the count is 1, so the first onStart only bumps it to 2 and adds no slide;
        // any later onStart sees 2 and slides. Restored create: the count starts at 2, so even the
        // first onStart slides.
        onStartCount = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
        } else {
            onStartCount = 2;
        }

        try {
            ActivityInfo aInfo;
            // Resolves this activity's own ActivityInfo, whose name is the fully qualified class
            // name; if the lookup fails, nameActivity stays null and no screen event is sent.
            aInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES);

            this.nameActivity = aInfo.name;

            trackerActivity(nameActivity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // get the display density
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only exact bucket values match the named branches, for example 120 gives DENSITY_LOW and
        // 320 gives DENSITY_XHIGH; a value between buckets such as 420 reaches the final else and
        // is labelled DENSITY_MEDIUM.
        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            verrySmallScreen = true;
            screenType = "DENSITY_LOW";
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            verrySmallScreen = false;
            screenType = "DENSITY_MEDIUM";
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            verrySmallScreen = false;
            screenType = "DENSITY_HIGH";
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            verrySmallScreen = false;
            screenType = "DENSITY_XHIGH";
        } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            verrySmallScreen = false;
            screenType = "DENSITY_XXHIGH";
        } else if (densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
            verrySmallScreen = false;
            screenType = "DENSITY_XXXHIGH";
        } else if (densityDpi > DisplayMetrics.DENSITY_XXXHIGH) {
            verrySmallScreen = false;
            screenType = "DENSITY_XXXHIGH";
        } else {
            verrySmallScreen = false;
            screenType = "DENSITY_MEDIUM";
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Count above 1 means the activity is being started again, so the right-slide transition
        // replaces the default one.
        if (onStartCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (onStartCount == 1) {
            onStartCount++;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with Analytics.onPause so the analytics session follows the foreground period.
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
    }

    public void trackerButton(String nameActivity, String nameButton) {
        Analytics.sendButtonEvent(this, nameActivity, nameButton);
    }

    /**
     * Looks up the activity name itself rather than using nameActivity; on a failed lookup it logs
     * through LogUtils and sends nothing.
     */
    public void trackerButton(String aNameButton) {
        try {
            ActivityInfo aInfo;
            aInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES);
            Analytics.sendButtonEvent(this, aInfo.name, aNameButton);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
    }

    public void trackerActivity(String aNameActivity) {
        Analytics.sendActivityEvent(this, aNameActivity);
    }

    public void trackerDIY(String aNameDiy) {
        Analytics.sendDIYEvent(this, aNameDiy);
    }


    /**
     * Walks the tree depth first, recursing into every ViewGroup child and clearing each
     * ImageView's bitmap; other views are left alone, and the bitmaps are detached, not recycled.
     */
    protected void recycleLayout(View v) {
        if (v instanceof ViewGroup) {
            int children = ((ViewGroup) v).getChildCount();

            for (int i = 0; i < children; i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                recycleLayout(child);
            }
        }
        else if (v instanceof ImageView) {
            ((ImageView) v).setImageBitmap(null);
        }
    }
}
