/*
 * Checks BitmapUtils under Robolectric: the canvas's three-by-four ratio in both directions, a
 * quarter-turn rotation, a center crop to an asked size, and decoding a file that is not there.
 */
package jp.privilin.decoproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void theCanvasKeepsThreeByFour() {
        // 320 * 4 / 3 is 426.67, which comes back as 427; 960 * 3 / 4 is exactly 720.
        assertEquals(427, BitmapUtils.getHeightByRatio(320));
        assertEquals(720, BitmapUtils.getWidthByRatio(960));
    }

    @Test
    public void rotationSwapsTheSidesAndZeroKeepsTheBitmap() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        Bitmap turned = BitmapUtils.rotate(photo, 90);

        assertEquals(30, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // A zero angle gives back the very same bitmap object, not a copy.
        assertSame(photo, BitmapUtils.rotate(photo, 0));
    }

    @Test
    public void centerCropFillsTheAskedSize() {
        // The asked height, 427, comes before the width, 320, and the 100 by 50 source is cropped
        // and scaled to fill both.
        Bitmap crop = BitmapUtils.scaleCenterCrop(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 427, 320);

        assertEquals(320, crop.getWidth());
        assertEquals(427, crop.getHeight());
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingPhotoIsReported() throws FileNotFoundException {
        BitmapUtils.decodeFileImage2(new File("no-such-photo.png"), 320, 427);
    }
}
