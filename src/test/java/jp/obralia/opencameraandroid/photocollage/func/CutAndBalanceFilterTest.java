/*
 * Drives the photo editor's cut and balance-filter screens end to end under Robolectric with
 * native graphics. Before each test, setUp clears the static click guard, builds an editor, and
 * selects its first photo after keeping that photo's bitmap. A test taps a menu-bar button through
 * tap to get the started intent and builds the target screen from it. It then uses leave to press
 * a header button and feed the screen's result code back to the editor. Assertions compare the
 * photo's bitmap by identity with the kept one to tell an applied edit from an undo or a cancel.
 */
package jp.obralia.opencameraandroid.photocollage.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jp.privilin.decoproject.testing.CollageScreens.answer;
import static jp.privilin.decoproject.testing.CollageScreens.bitmap;
import static jp.privilin.decoproject.testing.CollageScreens.touch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;
import jp.obralia.opencameraandroid.photocollage.func.balancefilter.PhotoEditBalanceFilterActivity;
import jp.obralia.opencameraandroid.photocollage.func.cutimage.PhotoEditCutActivity;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.SortableImage;
import jp.obralia.opencameraandroid.util.CommonUtils;
import jp.privilin.decoproject.testing.CollageScreens;

/**
 * The cut and balance-filter screens, opened from the photo's menu bar. The GPU is the test
 * stand-in: the balance filters are set, the pixels come back as they went.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutAndBalanceFilterTest {

    /**
     * Editor under test, rebuilt for every test by setUp.
     */
    private PhotoEditActivity editor;
    private SortableImage photo;
    /**
     * The photo's bitmap before any edit; later checks use assertSame, so Restore or Cancel must
     * yield this very object, not an equal copy.
     */
    private Bitmap before;

    @Before
    public void setUp() throws Exception {
        // A fresh start of the app: the buttons' 3 s guard knows no earlier tap.
        ReflectionHelpers.setStaticField(CommonUtils.class, "mOldLongTimeConSumingClickTime", 0L);
        editor = CollageScreens.editor(CollageScreens.device());
        // Index 0 relies on the editor holding at least one image; select then makes it the photo
        // the menu bar acts on.
        photo = CollageScreens.images(editor).get(0);
        before = bitmap(photo);
        CollageScreens.select(editor, photo);
    }

    /**
     * Clicks a button on the normal menu bar and returns the intent the editor started, or null
     * when the click started nothing.
     */
    private Intent tap(int button) {
        editor.mImageMenuBarManager.getMenuBarNormal().findViewById(button).performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Taps the screen's header button, then hands its answer to the editor. */
    private void leave(Activity screen, int button, Intent request, int expectedResult) {
        // The header buttons end the screen; the asserts check that it finished with the expected
        // code before answer replays that code into the editor with no data intent.
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(expectedResult, shadowOf(screen).getResultCode());
        answer(editor, request, expectedResult, null);
    }

    @Test
    public void aFreehandCutReturnsToTheEditorAndUndoBringsThePhotoBack() {
        Intent cut = tap(R.id.cutButton);
        assertEquals(PhotoEditCutActivity.class.getName(), cut.getComponent().getClassName());
        // getNextStartedActivity already consumed the first tap's intent, so null here means the
        // second click started no new screen.
        assertNull("a second tap within 3 s", tap(R.id.cutButton));

        // setup runs the lifecycle through resume, and idle then lets layout run so the view has a
        // real width and height for the touch coordinates.
        PhotoEditCutActivity screen = Robolectric.buildActivity(PhotoEditCutActivity.class, cut).setup().get();
        CollageScreens.idle();
        View view = screen.findViewById(R.id.cutTargetImage);
        float w = view.getWidth(), h = view.getHeight();
        // The path visits the corners of the centred half-size square clockwise from (w/4, h/4)
        // and lifts at that same point, closing the loop.
        touch(view, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        touch(view, MotionEvent.ACTION_MOVE, 3 * w / 4, h / 4);
        touch(view, MotionEvent.ACTION_MOVE, 3 * w / 4, 3 * h / 4);
        touch(view, MotionEvent.ACTION_MOVE, w / 4, 3 * h / 4);
        touch(view, MotionEvent.ACTION_UP, w / 4, h / 4);
        // The screen's own cut button applies the drawn loop before Enter accepts it.
        screen.findViewById(R.id.cutButton).performClick();
        leave(screen, R.id.headerMenuItemEnter, cut, Activity.RESULT_OK);

        Bitmap cutOut = bitmap(photo);
        // Pixel (1,1) lies outside the loop and must be fully transparent, while the centre lies
        // inside and stays opaque.
        assertEquals(0, Color.alpha(cutOut.getPixel(1, 1)));
        assertEquals(255, Color.alpha(cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2)));
        // Restore on the editor undoes the cut, and assertSame demands the original bitmap object
        // back.
        editor.findViewById(R.id.headerMenuItemRestore).performClick();
        assertSame(before, bitmap(photo));
    }

    @Test
    public void withoutALineNothingIsCutAndWithoutItsPhotoTheCutScreenFails() {
        Intent cut = tap(R.id.cutButton);
        PhotoEditCutActivity screen = Robolectric.buildActivity(PhotoEditCutActivity.class, cut).setup().get();
        // With no path drawn, the cut button only shows a toast, Enter then reports
        // RESULT_CANCELED, and the photo is untouched.
        screen.findViewById(R.id.cutButton).performClick();
        assertEquals("Draw around the part to cut out first.", ShadowToast.getTextOfLatestToast());
        leave(screen, R.id.headerMenuItemEnter, cut, Activity.RESULT_CANCELED);
        assertSame(before, bitmap(photo));

        // Removing the temporary file behind the screen's photo makes the next screen find no
        // image; by the end of create alone it has set result code 2.
        editor.getFileStreamPath("TMP_CUT_IMAGE.png").delete();
        PhotoEditCutActivity failed = Robolectric.buildActivity(PhotoEditCutActivity.class, cut).create().get();
        assertEquals(2, shadowOf(failed).getResultCode());
    }

    @Test
    public void theBalanceSlidersFilterThePhotoThatReturnsToTheEditor() {
        Intent filter = tap(R.id.balanceFilterButton);
        PhotoEditBalanceFilterActivity screen = Robolectric.buildActivity(PhotoEditBalanceFilterActivity.class, filter).setup().get();
        // The GPU view holds a filter group whose members are read by position, so the order
        // monochrome, contrast, brightness is part of what is checked.
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) screen.findViewById(R.id.filterTargetImage)).getFilter()).getFilters();
        assertTrue(filters.get(0) instanceof GPUImageMonochromeFilter);
        assertTrue(filters.get(1) instanceof GPUImageContrastFilter);
        assertTrue(filters.get(2) instanceof GPUImageBrightnessFilter);
        ((SeekBar) screen.findViewById(R.id.monoFilterSeeker)).setProgress(100);
        ((SeekBar) screen.findViewById(R.id.contrastFilterSeeker)).setProgress(80);
        ((SeekBar) screen.findViewById(R.id.brightnessFilterSeeker)).setProgress(30);
        // Enter accepts the three slider settings and returns RESULT_OK to the editor.
        leave(screen, R.id.headerMenuItemEnter, filter, Activity.RESULT_OK);

        // The returned photo is a new bitmap of the same width, and Restore still gives back the
        // original object.
        assertNotSame(before, bitmap(photo));
        assertEquals(before.getWidth(), bitmap(photo).getWidth());
        editor.findViewById(R.id.headerMenuItemRestore).performClick();
        assertSame(before, bitmap(photo));
    }

    @Test
    public void aCancelledBalanceLeavesThePhotoAndWithoutItsPhotoTheScreenFails() {
        Intent filter = tap(R.id.balanceFilterButton);
        PhotoEditBalanceFilterActivity screen = Robolectric.buildActivity(PhotoEditBalanceFilterActivity.class, filter).setup().get();
        // Cancel from the balance screen reports RESULT_CANCELED, so the editor keeps the same
        // bitmap.
        leave(screen, R.id.headerMenuItemCancel, filter, Activity.RESULT_CANCELED);
        assertSame(before, bitmap(photo));

        // Same missing-file check as for the cut screen, under the balance screen's temporary
        // name.
        editor.getFileStreamPath("TMP_BALANCE_FILTER_IMAGE.png").delete();
        PhotoEditBalanceFilterActivity failed = Robolectric.buildActivity(PhotoEditBalanceFilterActivity.class, filter).create().get();
        assertEquals(2, shadowOf(failed).getResultCode());
    }
}
