package jp.privilin.decoproject.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.SortableImage;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.activity.BaseActivity;

/** What the device and the user do around the collage screens. */
public final class CollageScreens {

    private static int photos;

    /** A device with its storage mounted and a media store. */
    public static MediaStoreProvider device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return MediaStoreProvider.install();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer of the screen that request started, as Android delivers it. */
    public static void answer(Activity activity, Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog on screen. */
    public static void tapDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    public static CharSequence dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
    }

    /** A camera app, answering ACTION_IMAGE_CAPTURE. */
    public static void installCameraApp() {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(camera);
        pm.addIntentFilterForActivity(camera, filter);
    }

    /** A new 600x800 gallery photo of one colour. */
    public static Uri galleryPhoto(MediaStoreProvider media, int color, int orientation) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures");
        return media.photo(MediaStoreProvider.jpeg(new File(dir, "photo" + ++photos + ".jpg"), 600, 800, color), orientation);
    }

    /** The editor's intent as the home screen makes it for a photo picked from the gallery (no camera app). */
    public static Intent editIntent(Uri photo) {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        home.findViewById(R.id.rlCamera).performClick();
        answer(home, shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The editor on a red gallery photo. */
    public static PhotoEditActivity editor(MediaStoreProvider media) throws Exception {
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class,
                editIntent(galleryPhoto(media, Color.RED, 0))).setup().get();
        idle();
        return editor;
    }

    /** The editor's images, bottom first. */
    public static List<SortableImage> images(PhotoEditActivity editor) {
        List<SortableImage> images = new ArrayList<>();
        editor.mImageMementoManager.perfromSortableImageList(images::add);
        return images;
    }

    public static Bitmap bitmap(SortableImage image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** One touch event: the action, then x, y of each finger. */
    public static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Taps an image on the editor's canvas and waits for its menu bar (shown after 200 ms). */
    public static void select(PhotoEditActivity editor, SortableImage image) throws Exception {
        Thread.sleep(60); // the bar is not shown again within 50 ms of being hidden
        touch(editor.mPhotoView, MotionEvent.ACTION_DOWN, image.getCenterX(), image.getCenterY());
        touch(editor.mPhotoView, MotionEvent.ACTION_UP, image.getCenterX(), image.getCenterY());
        Thread.sleep(250);
        ApiCall.await(() -> editor.mImageMenuBarManager.getMenuBarNormal().getParent() != null
                || editor.mImageMenuBarManager.getMenuBarNoFilters().getParent() != null);
    }
}
