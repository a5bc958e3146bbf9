package jp.privilin.decoproject.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/** What the paint screen's tests read besides PickerScreens' steps: pixels, and pictures to open. */
public final class PaintScreens {

    /** The colour the view draws at a point. */
    public static int pixel(View view, int x, int y) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(x, y);
    }

    /** A picture of one colour written to a file (JPEG when the name ends so, else PNG). */
    public static File picture(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out);
        }
        return file;
    }

    /** A picture of one colour at the size of the album's layout picture. */
    public static File picture(String name, int color) throws IOException {
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 720, 960, color);
    }
}
