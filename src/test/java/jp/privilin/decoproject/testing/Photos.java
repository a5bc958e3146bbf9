package jp.privilin.decoproject.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.game.frame.FrameListActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;

/** Pictures made for the photo screens' tests, and the hand-over of a screen's result. */
public final class Photos {

    /** A w x h picture: red on the left half, blue on the right (mid tones), compressed in the format. */
    public static byte[] picture(int w, int h, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 60, 60));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 60, 200));
        canvas.drawRect(w / 2f, 0, w, h, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 95, out);
        return out.toByteArray();
    }

    /** The picture as a JPEG file in the app's cache directory. */
    public static String file(String name, int w, int h) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture(w, h, Bitmap.CompressFormat.JPEG));
        }
        return file.getPath();
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Whether the colour is the picture's red (1), its blue (2) or neither (0). */
    public static int hue(int color) {
        if (Color.red(color) > 170 && Color.blue(color) < 90) return 1;
        if (Color.blue(color) > 170 && Color.red(color) < 90) return 2;
        return 0;
    }

    /** The intent that started the screen, from the activities started so far (null if none did). */
    public static Intent started(Activity caller, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(caller).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** Builds the screen the caller started, as the system would. */
    public static <T extends Activity> T open(Class<T> screen, Activity caller) {
        return Robolectric.buildActivity(screen, started(caller, screen)).setup().get();
    }

    /** Confirms the dialog screen the caller opened for a result, and hands its answer back. */
    public static void ok(Activity caller) {
        AdsDialogActivity dialog = open(AdsDialogActivity.class, caller);
        Screens.tap(dialog, R.id.okBtn);
        answer(caller, dialog);
    }

    /**
     * Picks frame n of the first group in the frame list the caller opened: the list's notice is
     * confirmed, the group downloaded from the backend, the frame tapped and confirmed.
     */
    public static void pickFrame(Activity caller, int n) throws InterruptedException {
        FrameListActivity list = open(FrameListActivity.class, caller);
        ok(list);
        Screens.tap(list, R.id.downloadTemplateView);
        GridView grid = (GridView) list.findViewById(R.id.gridView);
        ApiCall.await(() -> grid.getCount() > n);
        grid.performItemClick(null, n, n);
        ok(list);
        answer(caller, list);
    }

    /** Gives the finished callee's result to the caller that started it for a result. */
    public static void answer(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
