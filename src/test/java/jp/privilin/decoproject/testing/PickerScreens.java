package jp.privilin.decoproject.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.template.TemplateStore;
import jp.privilin.decoproject.utils.PostImage;
import standin.Backend;

/** Drives the paint screen's pickers as a user does: the screen started, its answer handed back, pages, grids, touches. */
public final class PickerScreens {

    /** A device with no user yet, the stand-in up, and no template list kept from an earlier test. */
    public static void freshDevice() throws Exception {
        Backend.start();
        DiyScreens.signIn(null);
        ReflectionHelpers.setStaticField(TemplateStore.class, "mTemplateList", null);
    }

    /** Builds and shows the screen as the system starts it with these extras. */
    public static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Builds and shows the screen that the activity started last, which must be of this class. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the activity that started it. */
    public static void answer(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Answers the AdsDialogActivity the screen opened with its OK (true) or cancel button. */
    public static void confirm(Activity from, boolean ok) {
        AdsDialogActivity dialog = next(from, AdsDialogActivity.class);
        Screens.tap(dialog, ok ? R.id.okBtn : R.id.cancelBtn);
        answer(from, dialog);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pager's page, once shown. */
    public static View page(FragmentActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View view = fragment == null ? null : fragment.getView();
            if (view != null && view.getParent() == pager && view.getLeft() == pager.getScrollX()) {
                return view;
            }
        }
        return null;
    }

    /** The grid of a pager's page. */
    public static AdapterView<?> grid(FragmentActivity activity, int index) {
        return page(activity, index).findViewById(R.id.gridView);
    }

    /** Taps an item of a list, once the list holds it. */
    public static void tap(AdapterView<?> list, int position) throws InterruptedException {
        ApiCall.await(() -> list.getCount() > position);
        idle();
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** A finger put down at the first point, moved through the others and lifted. */
    public static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** Presses the alert dialog's OK. */
    public static void pressAlertOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Presses the (first) button of the dialog shown last. */
    public static void pressDialogButton() {
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        idle();
    }

    private static View button(View view) {
        if (view instanceof Button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A PNG of one colour in the app's cache folder. */
    public static File picture(String name, int width, int height, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Posts a stamp picture of one colour in the category as a new user, through the app's uploader. */
    public static void postStamp(String category, int color) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        prefs.edit().putString("uid", ApiCall.newUser().getUid()).commit();
        new PostImage(host, picture("stamp.png", 64, 64, color).getPath(), "title", category, null, "", "ja").upload();
        ApiCall.await(host::isFinishing);
        prefs.edit().remove("uid").commit();
        assertEquals(2, shadowOf(host).getResultCode());
    }
}
