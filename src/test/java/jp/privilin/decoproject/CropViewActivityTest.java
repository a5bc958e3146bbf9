/*
 * Opens the crop screen on a 300×400 photo file, draws a lasso, undoes it, then draws a larger
 * lasso and confirms. The test then decodes the image passed to the paint screen by path. The
 * lasso helper sends a down, twenty moves at each corner and an up back at the start, which builds
 * a closed rectangle.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Photos;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewActivityTest {

    @Test
    public void aLassoCutTriedAgainAfterUndoGoesToThePaintScreen() throws Exception {
        // With callingMode set to this value, the test expects the confirmed cut to start
        // GirlsCameraPaintActivity.
        Intent intent = new Intent().putExtra("path", Photos.file("photo.jpg", 300, 400)).putExtra("callingMode", "GirlsCameraActivity");
        CropViewActivity crop = Robolectric.buildActivity(CropViewActivity.class, intent).setup().get();
        View canvas = crop.findViewById(R.id.freeHandCropView);
        // Drawing the view once onto an off-screen bitmap of its own size lets it paint before any
        // touch arrives.
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));

        lasso(canvas, 20, 20, 60, 60);
        // OK appears after a closed path, and Undo hides it again.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.btnOK).getVisibility());
        Screens.tap(crop, R.id.btnUndo);
        assertEquals(View.GONE, crop.findViewById(R.id.btnOK).getVisibility());
        // The second lasso spans (60,60) to (260,360) in view coordinates.
        lasso(canvas, 60, 60, 260, 360);
        Screens.tap(crop, R.id.btnOK);
        // Confirming finishes the screen asynchronously, so the test polls isFinishing.
        ApiCall.await(crop::isFinishing);

        Bitmap cut = Photos.decode(Photos.started(crop, GirlsCameraPaintActivity.class).getStringExtra("path"));
        // (30,30) lies outside the second lasso and must be transparent in the cut image.
        assertEquals(0, Color.alpha(cut.getPixel(30, 30)));
        // The hues at (100,200) and (220,200), both inside the lasso, must read "12" when joined
        // as text.
        assertEquals("12", "" + Photos.hue(cut.getPixel(100, 200)) + Photos.hue(cut.getPixel(220, 200)));
    }

    /** A finger drawn round the rectangle and lifted where it started. */
    private static void lasso(View view, int left, int top, int right, int bottom) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, left, top));
        int[][] corners = {{right, top}, {right, bottom}, {left, bottom}, {left, top}};
        for (int[] corner : corners) {
            // Twenty identical moves per corner give the view many samples at each vertex.
            for (int i = 0; i < 20; i++) {
                view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, corner[0], corner[1]));
            }
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, left, top));
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are the same current uptime, and the last argument is the meta
        // state 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }
}
