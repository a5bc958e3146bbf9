/*
 * Exercises the photo confirm screen, its crop screen and the colour-filter screen on a generated
 * 300 by 400 photo, checking the colours of the files they pass on. ConfirmStartPic is started
 * with a path and a calling mode. The cut helper taps the cut button and builds the
 * CropViewActivity that was started, and the loaded helper advances the main looper until the
 * progress bar hides. Each output file is decoded back to a bitmap so that pixel values can be
 * compared.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Photos;
import jp.privilin.decoproject.testing.Screens;

/** The photo editors nothing in the app starts, each started with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderPhotoEditorsTest {

    @Test
    public void aBrightenedPhotoGoesToThePaintScreenBrightenedOnceAfterAnAbandonedCut() throws Exception {
        // With GirlsCameraActivity as the calling mode, the finished confirm screen starts the
        // paint screen instead of returning a result.
        ConfirmStartPic confirm = confirm(Photos.file("photo.jpg", 300, 400), "GirlsCameraActivity");
        loaded(confirm);
        Screens.tap(confirm, R.id.buttonBright);
        ((SeekBar) confirm.findViewById(R.id.seekBarAlpha)).setProgress(75);
        // The photo is brightened to 75, then a crop is opened and backed out of. The pixel at
        // (20, 20) must show full red and green near 90, within 8, which means the brightening was
        // applied only once.
        cut(confirm).onBackPressed();
        Screens.tap(confirm, R.id.buttonStartGame);
        ApiCall.await(confirm::isFinishing);
        int red = Photos.decode(Photos.started(confirm, GirlsCameraPaintActivity.class).getStringExtra("path")).getPixel(20, 20);
        assertEquals(255, Color.red(red));
        assertEquals(90, Color.green(red), 8);
    }

    @Test
    public void aTintedPhotoCutToAShapeAfterAnAbandonedCutGoesBackToPaint() throws Exception {
        ConfirmStartPic confirm = confirm(Photos.file("photo.jpg", 300, 400), "GirlsCameraPaintActivity");
        loaded(confirm);
        Screens.tap(confirm, R.id.buttonColor);
        // Picking the sixth colour swatch applies the filter again, so the test waits for the
        // photo to load again.
        Screens.tap(confirm, R.id.imageViewColor6);
        loaded(confirm);
        CropViewActivity abandoned = cut(confirm);
        abandoned.onBackPressed();
        Photos.answer(confirm, abandoned);
        // Backing out of the crop leaves the confirm screen open.
        assertFalse(confirm.isFinishing());

        CropViewActivity crop = cut(confirm);
        GridView shapes = (GridView) crop.findViewById(R.id.shapeList);
        // Selects the second shape (position 1) before cutting and accepting.
        shapes.performItemClick(shapes.getAdapter().getView(1, null, shapes), 1, 1);
        Screens.tap(crop, R.id.btnCut);
        Screens.tap(crop, R.id.btnOK);
        ApiCall.await(crop::isFinishing);
        // Handing the crop's result back finishes the confirm screen. Because it was opened from
        // paint, it returns pathPhoto rather than starting a screen.
        Photos.answer(confirm, crop);

        assertTrue(confirm.isFinishing());
        Bitmap cut = Photos.decode(shadowOf(confirm).getResultIntent().getStringExtra("pathPhoto"));
        // The corner outside the shape is transparent, while a point inside keeps a blue-leaning
        // tint.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        int tinted = cut.getPixel(120, 213);
        assertTrue(Color.blue(tinted) > 110 && Color.red(tinted) < 150);
    }

    @Test
    public void whiteningBrightensThePhotoForPaintAndNormalKeepsIt() throws Exception {
        String photo = Photos.file("photo.jpg", 300, 400);
        ImageColorFilter filter = colorFilter(photo);
        Screens.tap(filter, R.id.buttonWhitening);
        // Cancel hides the whitening menu without applying anything.
        Screens.tap(filter, R.id.buttonWhiteningCancel);
        assertEquals(View.GONE, filter.findViewById(R.id.linearLayoutWhiteningMenu).getVisibility());
        Screens.tap(filter, R.id.buttonWhitening);
        Screens.tap(filter, R.id.buttonWhiteningBright);
        ApiCall.await(filter::isFinishing);
        Intent paint = Photos.started(filter, GirlsCameraPaintActivity.class);
        int whitened = Photos.decode(paint.getStringExtra("path")).getPixel(20, 20);
        // Bright whitening passes bright 50 to the paint screen along with the whitened file.
        assertEquals(50, paint.getIntExtra("bright", -1));
        assertEquals(227, Color.red(whitened), 6);
        assertEquals(157, Color.green(whitened), 6);

        ImageColorFilter normal = colorFilter(photo);
        Screens.tap(normal, R.id.buttonNormal);
        paint = Photos.started(normal, GirlsCameraPaintActivity.class);
        assertEquals(0, paint.getIntExtra("bright", -1));
        // Normal passes bright 0, and the pixel's hue as reported by Photos.hue stays at 1.
        assertEquals(1, Photos.hue(Photos.decode(paint.getStringExtra("path")).getPixel(20, 20)));
    }

    private static ConfirmStartPic confirm(String path, String callingMode) {
        Intent intent = new Intent().putExtra("PATH_IMAGE", path).putExtra("callingMode", callingMode);
        return Robolectric.buildActivity(ConfirmStartPic.class, intent).setup().get();
    }

    /**
     * Taps cut, waits until the confirm screen has queued a started activity, then builds the
     * CropViewActivity from it.
     */
    private static CropViewActivity cut(ConfirmStartPic confirm) throws InterruptedException {
        Screens.tap(confirm, R.id.cutBtn);
        ApiCall.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return Photos.open(CropViewActivity.class, confirm);
    }

    /** Waits for the photo (or a filter's result, which Picasso hands over in batches) to show. */
    private static void loaded(ConfirmStartPic confirm) throws InterruptedException {
        ApiCall.await(() -> {
            // Each poll advances the main looper by 250 ms so that queued image callbacks run
            // before the progress bar is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return confirm.findViewById(R.id.mProgressBar).getVisibility() != View.VISIBLE;
        });
    }

    private static ImageColorFilter colorFilter(String path) throws InterruptedException {
        // Started as if from the photo album, with the path of the photo to filter.
        Intent intent = new Intent().putExtra("PATH_IMAGE", path).putExtra("typeStart", ImageColorFilter.TYPE_PHOTO_ALBUM);
        ImageColorFilter filter = Robolectric.buildActivity(ImageColorFilter.class, intent).setup().get();
        // The screen is ready once the result image view has a drawable.
        ApiCall.await(() -> ((ImageView) filter.findViewById(R.id.imageViewResultPhoto)).getDrawable() != null);
        return filter;
    }
}
