/*
 * Drives ImagePreviewActivity through its beautify tools, trimming, cropping and the route with
 * OpenCV turned off. The open helper stores the OpenCV setting, starts the screen with a photo
 * path and a calling mode, and waits for the first load. The shared preview field then serves
 * every check. Rendering happens off the main thread behind mProgressBar, so rendered waits for it
 * before drawing the view into a bitmap. Images are compared with Bitmap.sameAs.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.privilin.decoproject.CropViewActivity;
import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Photos;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MySharePreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewActivityTest {

    /**
     * Set by open and used by every helper; each test calls open first.
     */
    private ImagePreviewActivity preview;

    @Test
    public void everyBeautifyToolChangesThePreview() throws Exception {
        open(Photos.file("photo.jpg", 300, 400), "GirlsCameraActivity", true);
        Bitmap shown = rendered();
        Bitmap original = shown;

        Screens.tap(preview, R.id.imageButtonAuto);
        // In shown.sameAs(shown = rendered()), the receiver is read before the argument, so the
        // old image is compared with the new one and shown then holds the new one.
        assertFalse(original.sameAs(shown = rendered()));
        Screens.tap(preview, R.id.imageButtonBeauty);
        Photos.ok(preview);
        // After beauty is confirmed through Photos.ok, the preview is expected to match the
        // original again.
        assertTrue(original.sameAs(shown = rendered()));

        // Each pair is a tool's button and the check mark that must appear once that tool's slider
        // is confirmed.
        int[][] sliders = {{R.id.imageButtonBeauty, R.id.imageViewCheckBeauty}, {R.id.imageButtonTone, R.id.imageViewCheckWhitening},
                {R.id.imageButtonFreshTone, R.id.imageViewCheckFresh}, {R.id.imageButtonSharpen, R.id.imageViewCheckSharp}};
        for (int[] tool : sliders) {
            Screens.tap(preview, tool[0]);
            slide(R.id.discreteSeekBar, 2);
            // Every slider tool must change the image on its own, compared with what the previous
            // tool left.
            assertFalse(shown.sameAs(shown = rendered()));
            Screens.tap(preview, R.id.buttonSlideDone);
            assertEquals(View.VISIBLE, preview.findViewById(tool[1]).getVisibility());
        }
        Screens.tap(preview, R.id.imageButtonColor);
        slide(R.id.discreteSeekBarForSkin, 20);
        assertFalse(shown.sameAs(shown = rendered()));
        Screens.tap(preview, R.id.buttonSlideSkinDone);
        Screens.tap(preview, R.id.imageButtonFilter);
        Screens.tap(preview, R.id.imageButtonFilter5);
        // The filter's render becomes the new baseline without a check, because the big-eye step
        // below compares against it.
        shown = rendered();
        Screens.tap(preview, R.id.buttonSlideFilterDone);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.imageViewCheckFilter).getVisibility());

        Screens.tap(preview, R.id.imageButtonBigEye);
        // Big eye and acne act where the finger lands, given in the preview view's coordinates.
        touch(R.id.previewImageView, 155, 360);
        assertFalse(shown.sameAs(shown = rendered()));
        Screens.tap(preview, R.id.buttonSlideDone);
        Screens.tap(preview, R.id.imageButtonAcne);
        touch(R.id.previewImageView, 165, 300);
        // Saved before the next line reassigns shown, so the undo can be compared with the image
        // before the acne touch.
        Bitmap beforeUndo = shown;
        assertFalse(shown.sameAs(shown = rendered()));
        Screens.tap(preview, R.id.imageButtonUndoForAcne);
        assertTrue(beforeUndo.sameAs(shown = rendered()));

        // Holding compare shows the original, and releasing it restores the edited image.
        preview.findViewById(R.id.buttonCompare).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        assertTrue(original.sameAs(drawn()));
        preview.findViewById(R.id.buttonCompare).dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
        assertTrue(shown.sameAs(drawn()));
    }

    @Test
    public void aTrimmedPhotoReloadsAfterAClosedTrimThenCropAndNextOpenTheirScreens() throws Exception {
        // A 400×300 landscape photo, so a portrait trim visibly changes the orientation.
        open(Photos.file("wide.jpg", 400, 300), "GirlsCameraActivity", true);
        ImageCropperActivity closed = trim();
        Screens.tap(closed, R.id.imageButtonClose);
        Photos.answer(preview, closed);
        // A closed trim keeps the landscape photo and leaves the preview open.
        assertTrue(shown().getWidth() > shown().getHeight() && !preview.isFinishing());

        ImageCropperActivity trim = trim();
        assertEquals("Portrait", trim.getIntent().getStringExtra("useMode"));
        Screens.tap(trim, R.id.imageButtonDone);
        ApiCall.await(trim::isFinishing);
        Photos.answer(preview, trim);
        Bitmap trimmed = Photos.decode(shadowOf(trim).getResultIntent().getStringExtra("pathPhoto"));
        // Portrait trimming keeps a 3:4 shape within 2 px: from a height of 300, the width should
        // be about 225.
        assertEquals(3 * trimmed.getHeight() / 4, trimmed.getWidth(), 2);
        ApiCall.await(() -> shown().getHeight() > shown().getWidth());

        Screens.tap(preview, R.id.imageButtonCrop);
        ApiCall.await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // Crop must pass the preview's own calling mode on to CropViewActivity.
        assertEquals("GirlsCameraActivity", Photos.started(preview, CropViewActivity.class).getStringExtra("callingMode"));
        shadowOf(preview).clickMenuItem(R.id.action_next);
        ApiCall.await(preview::isFinishing);
        String painted = Photos.started(preview, GirlsCameraPaintActivity.class).getStringExtra("path");
        // The photo sent to paint is still 3:4, checked as width × 4 against height × 3 within 4;
        // for example, 225 × 4 = 900 = 300 × 3.
        assertEquals(Photos.decode(painted).getWidth() * 4, Photos.decode(painted).getHeight() * 3, 4);
    }

    @Test
    public void withoutOpenCVThePhotoGoesStraightBackToPaint() throws Exception {
        // With OpenCV off and paint as the caller, confirming must return the photo as a result
        // instead of opening tools.
        open(Photos.file("photo.jpg", 300, 400), "GirlsCameraPaintActivity", false);
        Photos.ok(preview);
        ApiCall.await(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The returned file's pixel at (20, 20) must keep hue 1.
        assertEquals(1, Photos.hue(Photos.decode(shadowOf(preview).getResultIntent().getStringExtra("pathPhoto")).getPixel(20, 20)));
    }

    private ImageCropperActivity trim() throws InterruptedException {
        Screens.tap(preview, R.id.imageButtonTrim);
        // The cropper is started after work on another thread; peekNextStartedActivity waits
        // without consuming the intent, so Photos.open can still take it.
        ApiCall.await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        return Photos.open(ImageCropperActivity.class, preview);
    }

    private Bitmap shown() {
        // Assumes the view holds a BitmapDrawable; this reads the bitmap that was loaded, not what
        // is drawn on screen.
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.previewImageView)).getDrawable()).getBitmap();
    }

    private void open(String path, String callingMode, boolean openCV) throws InterruptedException {
        ((MySharePreferences) RuntimeEnvironment.getApplication()).setEnableOpenCV(openCV);
        Intent intent = new Intent().putExtra("PATH_IMAGE", path).putExtra("callingMode", callingMode);
        preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // Waits for GONE specifically, the state the first load ends in.
        ApiCall.await(() -> preview.findViewById(R.id.mProgressBar).getVisibility() == View.GONE);
    }

    /** The preview once its rendering has finished. */
    private Bitmap rendered() throws InterruptedException {
        // Accepts either INVISIBLE or GONE, unlike open, since the tools may hide the bar either
        // way.
        ApiCall.await(() -> preview.findViewById(R.id.mProgressBar).getVisibility() != View.VISIBLE);
        return drawn();
    }

    /** The top of what the preview view draws (it skips its first draw). */
    private Bitmap drawn() {
        View view = preview.findViewById(R.id.previewImageView);
        // A fixed 320×320 canvas captures only the view's top-left area, the same for every
        // comparison.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Moves the slider and lets go, as a finger does. */
    private void slide(int id, int value) {
        SeekBar bar = (SeekBar) preview.findViewById(id);
        // setProgress alone does not fire the release callback the screen renders on, so the
        // listener's onStopTrackingTouch is called directly.
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private void touch(int id, float x, float y) {
        View view = preview.findViewById(id);
        // A down and an up at the same point, read as a tap at (x, y).
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    private static MotionEvent event(int action, float x, float y) {
        // The down time and event time are the same moment, with no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }
}
