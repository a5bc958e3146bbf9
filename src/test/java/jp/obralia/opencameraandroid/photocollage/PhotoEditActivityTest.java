/*
 * Robolectric tests of the photo collage editor, run with native graphics so that drawn and saved
 * bitmaps hold real pixels. Each test gets a fresh MediaStoreProvider and editor from
 * CollageScreens. The private helpers drive the editor through its tab bar, its add-photo dialog
 * and the activities it starts, which CollageScreens.answer completes with a result. order() reads
 * the stacking order of the collage images as a string, so most checks compare short strings such
 * as "PS".
 */
package jp.obralia.opencameraandroid.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jp.privilin.decoproject.testing.CollageScreens.answer;
import static jp.privilin.decoproject.testing.CollageScreens.dialogTitle;
import static jp.privilin.decoproject.testing.CollageScreens.idle;
import static jp.privilin.decoproject.testing.CollageScreens.images;
import static jp.privilin.decoproject.testing.CollageScreens.select;
import static jp.privilin.decoproject.testing.CollageScreens.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.SortableImage;
import jp.privilin.decoproject.testing.MediaStoreProvider;
import jp.privilin.decoproject.testing.CollageScreens;

/**
 * Native graphics mode makes canvas drawing and JPEG encoding and decoding produce real pixel
 * values for assertColor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

    /**
     * Positions of the tabs among the tab bar's children, as used by tab().
     */
    private static final int ADD_IMAGE = 0, STAMP = 1, BACKGROUND = 2;

    private MediaStoreProvider media;
    private PhotoEditActivity editor;

    @Before
    public void setUp() throws Exception {
        media = CollageScreens.device();
        editor = CollageScreens.editor(media);
    }

    /**
     * Clicks the tab at the given position among the children of the first child of R.id.listview,
     * then calls idle before returning.
     */
    private void tab(int position) {
        ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.listview)).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    /** Add-photo tab, then the dialog's item: 0 camera, 1 gallery, 2 cancel. */
    private Intent addPhotoFrom(int source) {
        tab(ADD_IMAGE);
        // Clicks the source item in the latest dialog. The result is null when the editor started
        // no activity, as for cancel or a missing camera or storage.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(editor).getNextStartedActivity();
    }

    private void addGalleryPhoto(int color, int orientation) throws Exception {
        answer(editor, addPhotoFrom(1), Activity.RESULT_OK, new Intent().setData(CollageScreens.galleryPhoto(media, color, orientation)));
    }

    private void addStamp(String name) {
        tab(STAMP);
        editor.findViewById(R.id.tripleHeightListBar).findViewWithTag(name).performClick();
        idle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /** The stacking order, bottom first: P a photo, S a stamp. */
    private String order() {
        // mIsNeedFilterMenu tells a photo (P) from a stamp (S).
        return images(editor).stream().map(image -> image.mIsNeedFilterMenu ? "P" : "S").collect(Collectors.joining());
    }

    private static void assertColor(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 40, and ignores
        // alpha, so small JPEG errors do not fail the match. The message shows the actual colour
        // in hex.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 40);
        }
    }

    private static void assertAt(SortableImage image, float x, float y) {
        assertEquals(x, image.getCenterX(), 0.01f);
        assertEquals(y, image.getCenterY(), 0.01f);
    }

    @Test
    public void photosComeFromTheGalleryAndTheCameraUpToTheLimit() throws Exception {
        // The editor's first image is red at its centre pixel in a drawing of the canvas.
        SortableImage first = images(editor).get(0);
        Bitmap shown = Bitmap.createBitmap(editor.mPhotoView.getWidth(), editor.mPhotoView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.mPhotoView.draw(new Canvas(shown));
        assertColor(Color.RED, shown.getPixel((int) first.getCenterX(), (int) first.getCenterY()));

        addGalleryPhoto(Color.BLUE, 90);
        // The gallery photo is added with orientation 90, and its bitmap is expected to come out
        // wider than it is tall.
        Bitmap turned = CollageScreens.bitmap(images(editor).get(1));
        assertTrue(turned.getWidth() > turned.getHeight());

        // The camera item starts a capture only once the device reports a camera.
        shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Intent capture = addPhotoFrom(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture's output path is expected under DCIM/OpenCamera, with a numeric file name.
        assertTrue(media.lastPath().matches(".*/DCIM/OpenCamera/oc-\\d+\\.jpg"));
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the 600 x 800 green JPEG that the camera would save, then answers OK with no
        // data.
        MediaStoreProvider.jpeg(editor.getContentResolver().openOutputStream(output), 600, 800, Color.GREEN);
        answer(editor, capture, Activity.RESULT_OK, null);
        assertEquals("PPP", order());

        addGalleryPhoto(Color.RED, 0);
        addGalleryPhoto(Color.RED, 0);
        assertEquals("PPPPP", order());
        // With five photos, the add tab opens the limit dialog instead.
        tab(ADD_IMAGE);
        assertEquals("Limit reached", dialogTitle());
        assertEquals("You can add up to 5 photos and 10 stamps.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aMissingPhotoCameraOrStorageOrACancelledShotOrPickAddsNothing() throws Exception {
        Intent edit = CollageScreens.editIntent(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99"));
        // Opening an edit intent for a nonexistent media row finishes the editor at once, with
        // result code 2.
        PhotoEditActivity failed = Robolectric.buildActivity(PhotoEditActivity.class, edit).create().get();
        assertTrue(failed.isFinishing());
        assertEquals(2, shadowOf(failed).getResultCode());

        // A capture first needs mounted storage and then a camera feature; each lack shows its own
        // dialog and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(addPhotoFrom(0));
        assertEquals("No storage", dialogTitle());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNull(addPhotoFrom(0));
        assertEquals("No camera", dialogTitle());

        shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        answer(editor, addPhotoFrom(0), Activity.RESULT_CANCELED, null);
        answer(editor, addPhotoFrom(1), Activity.RESULT_CANCELED, null);
        // Item 2 cancels and starts nothing; after all the cancelled attempts the collage still
        // holds one photo.
        assertNull(addPhotoFrom(2));
        assertEquals("P", order());
    }

    @Test
    public void stampsComeFromTheChosenGroupUpToTheLimit() {
        tab(STAMP);
        View bar = editor.findViewById(R.id.tripleHeightListBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(bar.findViewWithTag("oc_stamp_heart"));
        // Clicking the view tagged with the Integer 1 changes the stamp group shown, after which
        // the heart stamp is no longer in the bar.
        bar.findViewWithTag(1).performClick();
        assertNull(bar.findViewWithTag("oc_stamp_heart"));
        bar.findViewWithTag("oc_stamp_moon").performClick();
        idle();
        assertEquals("PS", order());
        // Picking a stamp hides the bar and removes the fragment tagged STAMP.
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("STAMP"));

        // Ten more hearts after the moon: the tenth try hits the limit, so nine are added and the
        // collage holds ten stamps in total.
        for (int i = 0; i < 10; i++) {
            addStamp("oc_stamp_heart");
        }
        assertEquals("Limit reached", dialogTitle());
        assertEquals("P" + "S".repeat(10), order());
    }

    @Test
    public void theSavedJpegHasTheBackgroundBehindThePhotoAndTheGalleryKnowsIt() throws Exception {
        tab(BACKGROUND);
        View bar = editor.findViewById(R.id.doubleHeightListBar);
        bar.findViewWithTag("oc_bg_blue").performClick();
        assertEquals(R.drawable.oc_bg_blue, editor.mBackGroundResId);
        bar.findViewWithTag("").performClick();
        assertEquals(R.drawable.oc_bg_white, editor.mBackGroundResId);
        bar.findViewWithTag("oc_bg_blue").performClick();

        click(R.id.headerMenuItemSave);
        // Confirming the save finishes the editor with RESULT_OK and returns the same path the
        // caller passed in.
        CollageScreens.tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = editor.getIntent().getStringExtra("EDITED_PHOTO_SAVE_PATH");
        assertEquals(path, shadowOf(editor).getResultIntent().getStringExtra("EDITED_PHOTO_SAVE_PATH"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(path, jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        // The JPEG is as wide as the canvas. The photo's centre is red and pixel (1, 1) matches
        // the blue background resource, so the background lies behind the photo.
        assertEquals(editor.mPhotoView.getWidth(), saved.getWidth());
        SortableImage photo = images(editor).get(0);
        assertColor(Color.RED, saved.getPixel((int) photo.getCenterX(), (int) photo.getCenterY()));
        assertColor(BitmapFactory.decodeResource(editor.getResources(), R.drawable.oc_bg_blue).getPixel(1, 1), saved.getPixel(1, 1));
        // The saved file is the newest media store row, with a JPEG MIME type.
        assertEquals(path, media.lastPath());
        assertEquals("image/jpeg", media.rows.get(media.rows.size() - 1).getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void aPhotoIsDraggedPinchedAndTurnedAndUndoTakesEachStepBack() throws Exception {
        SortableImage photo = images(editor).get(0);
        float x = photo.getCenterX(), y = photo.getCenterY(), scale = photo.getScaleX();
        View canvas = editor.mPhotoView;

        // A one-finger drag moves the photo by the finger's offset, here (30, 20).
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(canvas, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertAt(photo, x + 30, y + 20);

        // Two fingers 40 px apart, then 80 px apart and upright: twice the size, a quarter turn.
        touch(canvas, MotionEvent.ACTION_DOWN, x + 30, y + 20);
        // The second pointer (index 1) goes down 40 px to the right of the first.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 30, y + 20, x + 70, y + 20);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 30, y + 20, x + 30, y + 100);
        touch(canvas, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(2 * scale, photo.getScaleX(), 0.001f);
        assertEquals(Math.PI / 2, photo.getAngle(), 0.001);
        // The centre follows the fingers' midpoint, from (x + 50, y + 20) to (x + 30, y + 60), so
        // it shifts by (-20, +40).
        assertAt(photo, x + 10, y + 60);
        Thread.sleep(250);
        idle();
        assertNull("the moves hid the menu bar", editor.mImageMenuBarManager.getMenuBarNormal().getParent());

        // The first undo restores the state before the pinch; two more bring the photo back to
        // where it started.
        click(R.id.headerMenuItemRestore);
        assertAt(photo, x + 30, y + 20);
        assertEquals(scale, photo.getScaleX(), 0.001f);
        click(R.id.headerMenuItemRestore);
        click(R.id.headerMenuItemRestore);
        assertAt(photo, x, y);
        assertEquals("P", order());
    }

    @Test
    public void theMenuBarMovesAStampDownAndUpAndDeletesItAndUndoTakesEachStepBack() throws Exception {
        addStamp("oc_stamp_heart");
        SortableImage photo = images(editor).get(0), stamp = images(editor).get(1);
        View stampMenu = editor.mImageMenuBarManager.getMenuBarNoFilters();

        // Selecting a stamp shows the stamp menu, so the normal bar is detached.
        select(editor, stamp);
        assertNull(editor.mImageMenuBarManager.getMenuBarNormal().getParent());
        // Down moves the stamp beneath the photo.
        stampMenu.findViewById(R.id.downButton).performClick();
        assertEquals("SP", order());
        Thread.sleep(210); // taps within 200 ms count once
        stampMenu.findViewById(R.id.upButton).performClick();
        assertEquals("PS", order());
        select(editor, stamp);
        // Delete removes the stamp and detaches its menu.
        stampMenu.findViewById(R.id.trashButton).performClick();
        assertEquals("P", order());
        assertNull(stampMenu.getParent());

        // Undo steps: the delete, the select's snapshot, up, down, a snapshot, the stamp's adding.
        String[] after = {"PS", "PS", "SP", "PS", "PS", "P"};
        // Each undo is checked against the next expected order.
        for (String expected : after) {
            click(R.id.headerMenuItemRestore);
            assertEquals(expected, order());
        }

        // After the undos, selecting the photo shows the normal bar again, not the stamp menu.
        select(editor, photo);
        assertNotNull(editor.mImageMenuBarManager.getMenuBarNormal().getParent());
        assertNull(stampMenu.getParent());
    }

    @Test
    public void cancelAndBackAskFirstAndOnlyOkLeavesWithoutSaving() {
        // Back opens the Quit dialog. The negative button there, and on the dialog Save opens,
        // keeps the editor open.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Quit", dialogTitle());
        CollageScreens.tapDialog(AlertDialog.BUTTON_NEGATIVE);
        click(R.id.headerMenuItemSave);
        CollageScreens.tapDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        click(R.id.headerMenuItemCancel);
        assertEquals("Quit", dialogTitle());
        CollageScreens.tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Leaving through Cancel writes no file at the save path given in the intent.
        assertFalse(new File(editor.getIntent().getStringExtra("EDITED_PHOTO_SAVE_PATH")).exists());
    }
}
