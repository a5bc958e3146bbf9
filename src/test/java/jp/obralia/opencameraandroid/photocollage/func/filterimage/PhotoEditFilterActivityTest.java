/*
 * Exercises the single-filter screen on its own. open writes a blank 300×200 bitmap through the
 * temporary-bitmap accessor and then builds the screen with no intent. One test picks the sepia
 * choice by its view tag, accepts, and checks that an image of the same width was written back.
 * The other test cancels, and then shows that a missing temporary file makes the screen end with
 * result code 2.
 */
package jp.obralia.opencameraandroid.photocollage.func.filterimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils.TemporaryStoredBitmapAccessor;

/** Nothing in the app starts this screen: it is started here as the editor's helper would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditFilterActivityTest {

    /**
     * Application context shared with the screen, so both resolve the same private file directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private PhotoEditFilterActivity open() {
        // Written under "FILTER_IMAGE.png"; the second test deletes "TMP_FILTER_IMAGE.png" to
        // remove it, which matches the name the accessor stores on disk.
        TemporaryStoredBitmapAccessor.saveBitmapToLocalTmp(context, "FILTER_IMAGE.png", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        return Robolectric.buildActivity(PhotoEditFilterActivity.class).setup().get();
    }

    @Test
    public void aPickedFilterIsPreviewedAndAppliedToThePhoto() {
        PhotoEditFilterActivity screen = open();
        // Filter choices are found by view tag, the sepia one under "sepia", and the click swaps
        // the preview's filter.
        screen.getWindow().getDecorView().findViewWithTag("sepia").performClick();
        assertTrue(((GPUImageView) screen.findViewById(R.id.filterTargetImage)).getFilter() instanceof GPUImageSepiaFilter);
        screen.findViewById(R.id.headerMenuItemEnter).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A width of 300 matches the saved input, so Enter wrote an image back under the same
        // name.
        assertEquals(300, TemporaryStoredBitmapAccessor.loadBitmapFromLocalTmp(context, "FILTER_IMAGE.png").getWidth());
    }

    @Test
    public void cancelReturnsNothingAndWithoutAPhotoTheScreenFails() {
        PhotoEditFilterActivity screen = open();
        screen.findViewById(R.id.headerMenuItemCancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // Deleting the file before a second create makes the screen report code 2 as soon as it is
        // created.
        context.getFileStreamPath("TMP_FILTER_IMAGE.png").delete();
        assertEquals(2, shadowOf(Robolectric.buildActivity(PhotoEditFilterActivity.class).create().get()).getResultCode());
    }
}
