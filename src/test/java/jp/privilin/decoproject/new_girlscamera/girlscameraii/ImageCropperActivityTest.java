/*
 * Opens ImageCropperActivity twice from ShareToActivity, using a 300×400 photo stored under
 * "imgPath" in the app's preferences. Closing the free-form cropper cancels it, and nothing is
 * written. The square cropper, turned once and confirmed, saves a square PNG into the GirlsCamera
 * album and shows the success toast. The saved pixels are then checked for the turn.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Photos;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MySharePreferences;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropperActivityTest {

    @Test
    public void aTurnedSquareCropFromTheShareScreenGoesToTheAlbumAndCloseSavesNothing() throws Exception {
        Backend.start();
        ((MySharePreferences) RuntimeEnvironment.getApplication()).setImagePath("imgPath", Photos.file("selfie.jpg", 300, 400));
        ShareToActivity share = Robolectric.buildActivity(ShareToActivity.class).setup().get();
        File album = new File(Environment.getExternalStorageDirectory(), "GirlsCamera");

        Screens.tap(share, R.id.imageButtonFree);
        ImageCropperActivity free = Photos.open(ImageCropperActivity.class, share);
        Screens.tap(free, R.id.imageButtonClose);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(free).getResultCode());
        // File.listFiles returns null when the directory does not exist, so a close must not even
        // create the album.
        assertNull(album.listFiles((dir, name) -> name.endsWith(".png")));

        Screens.tap(share, R.id.imageButtonSquare);
        ImageCropperActivity square = Photos.open(ImageCropperActivity.class, share);
        Screens.tap(square, R.id.imageButtonRotate);
        Screens.tap(square, R.id.imageButtonDone);
        // Saving finishes the cropper only after work on another thread, so the test waits for
        // isFinishing.
        ApiCall.await(square::isFinishing);
        assertEquals(square.getString(R.string.save_album_success), ShadowToast.getTextOfLatestToast());
        Bitmap saved = Photos.decode(album.listFiles((dir, name) -> name.endsWith(".png"))[0].getPath());
        // Turned a quarter right, the red left half is on top.
        assertEquals(saved.getWidth(), saved.getHeight());
        // The hues of the top-middle and bottom-middle pixels, each 5 px in from the edge, are
        // joined so that one assertion checks both: 1 on top and 2 at the bottom.
        assertEquals("12", "" + Photos.hue(saved.getPixel(saved.getWidth() / 2, 5)) + Photos.hue(saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 5)));
    }
}
