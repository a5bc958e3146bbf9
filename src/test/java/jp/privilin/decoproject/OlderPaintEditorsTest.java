/*
 * Drives the older pen, template, frame and DIY colour pickers and the photo-book flow through
 * Robolectric, opening each activity with the extras it reads, tapping its views and checking the
 * result intent, the result code or what was written to preferences and file caches. The static
 * PickerScreens helpers do the navigation: open builds a screen, next follows the activity a
 * screen started, and answer hands that activity's result back to its caller. Tests that wait on
 * downloads or server calls poll with ApiCall.await before reading any result.
 */
package jp.privilin.decoproject;

import static jp.privilin.decoproject.testing.PickerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.template.TemplateStore;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MySharePreferences;
import nl.changer.polypicker.ImagePickerActivity;

/** The older pen, template, frame and colour pickers and the photo-book flow, which nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderPaintEditorsTest {

    /**
     * The Robolectric application, used by every test for strings, system services and file
     * caches.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same application object seen through the app's preference interface, through which
     * colour codes are set and read back.
     */
    private final MySharePreferences prefs = (MySharePreferences) app;

    @Before
    public void device() throws Exception {
        // Runs before each test so each one begins from the state freshDevice sets up.
        freshDevice();
    }

    @Test
    public void paintPenReturnsAPatternOrTheCurrentPenAndItsEraser() {
        // One intent is reused for all four openings: the menu was first clicked, the eraser was
        // chosen and pen mode 3 is current.
        Intent extras = new Intent().putExtra("isFirstClickMenu2", true).putExtra("isSelectEraseTemp", true)
                .putExtra("selectPenMode", 3);
        GirlsCameraPaintPenActivity pens = open(GirlsCameraPaintPenActivity.class, extras);
        // Switching to pattern pens and tapping the third grid cell (index 2) returns mode 6 with
        // pattern position 2 and the eraser off, and finishes the screen.
        Screens.tap(pens, R.id.girls_camera_paint_pattern_pen);
        ViewGroup grid = pens.findViewById(R.id.my_grid);
        Screens.tap(grid.getChildAt(2));
        Intent result = shadowOf(pens).getResultIntent();
        assertEquals(6, result.getIntExtra("selectPenMode", -1));
        assertEquals(2, result.getIntExtra("positionPattern", -1));
        assertFalse(result.getBooleanExtra("isSelectErase", true));
        assertTrue(pens.isFinishing());

        // Reopened, the first menu item returns the current mode 3 unchanged, keeps the eraser on
        // and carries an outline colour.
        pens = open(GirlsCameraPaintPenActivity.class, extras);
        Screens.tap(pens, R.id.girls_camera_paint_menu_item_1_1);
        result = shadowOf(pens).getResultIntent();
        assertEquals(3, result.getIntExtra("selectPenMode", -1));
        assertTrue(result.getBooleanExtra("isSelectErase", false));
        assertTrue(result.hasExtra("colorCodeOut"));

        // Tapping the second item and then the third ends with the eraser off and the bottom menu
        // hidden in the result.
        pens = open(GirlsCameraPaintPenActivity.class, extras);
        Screens.tap(pens, R.id.girls_camera_paint_menu_item_1_2);
        Screens.tap(pens, R.id.girls_camera_paint_menu_item_1_3);
        result = shadowOf(pens).getResultIntent();
        assertFalse(result.getBooleanExtra("isSelectErase", true));
        assertFalse(result.getBooleanExtra("isShowMenuBottom", true));
        pens = open(GirlsCameraPaintPenActivity.class, extras);
        // Going back sets no result, so the caller sees RESULT_CANCELED.
        pens.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pens).getResultCode());
    }

    @Test
    public void templateStripDownloadsASavedTemplateOrIsEmptiedToTheBuiltIns() throws Exception {
        // The second built-in template is saved under artwork id 42, so the strip lists it beside
        // the built-ins: five children with it, four once the trash removes the saved ones.
        Template official = TemplateStore.getList(app).get(1);
        TemplateStore.saveTemplate(app, official, 42);
        GirlsCameraTemplateActivity strip = open(GirlsCameraTemplateActivity.class, new Intent());
        ViewGroup templates = strip.findViewById(R.id.template_layout);
        assertEquals(5, templates.getChildCount());
        // The saved template is the first cell. Tapping it downloads its images, and the screen
        // finishes only after that, which is why the test waits on isFinishing.
        Screens.tap(((ViewGroup) templates.getChildAt(0)).getChildAt(0));
        ApiCall.await(strip::isFinishing);
        Template template = (Template) shadowOf(strip).getResultIntent().getSerializableExtra("template");
        assertEquals(42, template.getSelfieArtworkId());
        // The stamp's middle image must be non-empty in the download_template cache, which shows
        // the download completed.
        assertTrue(new FileCache(app, "download_template").getFile(template.getStamps().get(0).getImage().getMiddle()).length() > 0);

        strip = open(GirlsCameraTemplateActivity.class, new Intent());
        Screens.tap(strip, R.id.trash);
        assertEquals(4, ((ViewGroup) strip.findViewById(R.id.template_layout)).getChildCount());
        Screens.tap(strip, R.id.closeButton);
        assertTrue(strip.isFinishing());
    }

    @Test
    public void frameScreenDownloadsAGroupFromTheListAndReturnsTheFrame() throws Exception {
        GirlsCameraFrameActivity frame = open(GirlsCameraFrameActivity.class, new Intent());
        // Opening the frame screen starts the frame list at once, tagged as coming from
        // GirlsCameraFrameActivity.
        FrameListViewActivity list = next(frame, FrameListViewActivity.class);
        assertEquals("GirlsCameraFrameActivity", list.getIntent().getStringExtra("from_activity"));
        // Before a device user exists, tapping the banner shows the download error message.
        Screens.tap(list, R.drawable.frame_bobble_banner);
        assertEquals(app.getString(R.string.download_frame_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With a user but no active network, confirming the download gives the check-network
        // message; the saved network info is restored afterwards.
        Screens.deviceUser();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Screens.tap(list, R.drawable.frame_bobble_banner);
        confirm(list, true);
        assertEquals(app.getString(R.string.check_network_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(network).setActiveNetworkInfo(connected);
        Screens.tap(list, R.drawable.frame_bobble_banner);
        // Confirmed again with a connection, the group downloads. The grid is ready once it holds
        // four frames and the progress bar is no longer shown.
        confirm(list, true);
        GridView frames = list.findViewById(R.id.gridview);
        ApiCall.await(() -> frames.getCount() == 4 && !list.findViewById(R.id.progressBarFramelist).isShown());
        // Picking frame index 1 and handing the list's result back puts that frame in the preview.
        tap(frames, 1);
        answer(frame, list);
        assertNotNull(((ImageView) frame.findViewById(R.id.imageViewFrame)).getDrawable());
        // OK returns frame 1 of group 0.
        Screens.tap(frame, R.id.buttonDrawFrameOk);
        Intent result = shadowOf(frame).getResultIntent();
        assertEquals(1, result.getIntExtra("mCurrentFrame", -1));
        assertEquals(0, result.getIntExtra("mCurrentFrameGroup", -1));

        GirlsCameraFrameActivity again = open(GirlsCameraFrameActivity.class, new Intent());
        FrameListViewActivity closed = next(again, FrameListViewActivity.class);
        // Closing the list, then choosing No on the frame screen, cancels.
        Screens.tap(closed, R.id.frame_list_close);
        answer(again, closed);
        Screens.tap(again, R.id.buttonDrawFrameNo);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void diyPickerNeedsTheLineThenTheBodyColour() {
        // Red is stored before the first dialog is answered and ends up as the outline colour;
        // with only that colour chosen, item 6 does not finish the screen.
        prefs.setColorCode("ColorCode", Color.RED);
        GirlsCameraDiyPickerActivity picker = open(GirlsCameraDiyPickerActivity.class, new Intent());
        pressDialogButton();
        Screens.tap(picker, R.id.girls_camera_diy_picker_main_6);
        assertFalse(picker.isFinishing());
        // Yellow, chosen through item 4's dialog, becomes the inner colour. Item 6 then finishes
        // and stores both colours and the OK flag.
        prefs.setColorCode("ColorCode", Color.YELLOW);
        Screens.tap(picker, R.id.girls_camera_diy_picker_main_4);
        pressDialogButton();
        Screens.tap(picker, R.id.girls_camera_diy_picker_main_6);
        assertTrue(picker.isFinishing());
        assertEquals(Color.RED, prefs.getColorCodeOut("ColorCodeoOut"));
        assertEquals(Color.YELLOW, prefs.getColorCodeIn("ColorCodeoIn"));
        assertTrue(prefs.getIsSelectOkOrCancel("IsSelectOkOrCancel"));
    }

    @Test
    public void photoBookTakesATemplateSetAndPhotosThenEnds() throws Exception {
        TolotActivity book = open(TolotActivity.class, new Intent());
        // The book opens the template-set list at once. Picking the first name and returning it
        // moves the book on to its gallery.
        TemplateActivity sets = next(book, TemplateActivity.class);
        ListView names = (ListView) ((ViewGroup) sets.findViewById(android.R.id.content)).getChildAt(0);
        tap(names, 0);
        answer(book, sets);
        GalleryActivity gallery = next(book, GalleryActivity.class);
        // Consumes the picker start the gallery made, so a simulated picker answer can be fed back
        // in its place.
        shadowOf(gallery).getNextStartedActivity();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "book.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A PNG row inserted into the media store gives a picked Uri that resolves to a path under
        // Pictures, and the gallery returns that path in selected_paths.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(gallery).receiveResult(new Intent(app, ImagePickerActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris", new Uri[] {picked}));
        assertTrue(shadowOf(gallery).getResultIntent().getStringArrayExtra("selected_paths")[0].contains("/Pictures/book"));
        answer(book, gallery);
        // With a set and photos chosen, the book downloads page images into the tolot_template
        // cache before it finishes; the page image checked here must be non-empty.
        ApiCall.await(book::isFinishing);
        File pages = new FileCache(app, "tolot_template").getFile("http://media-bucket.example/templates/basic/3.png");
        assertTrue(pages.length() > 0);

        // Backed out of both screens, the flow ends at once.
        book = open(TolotActivity.class, new Intent());
        answer(book, next(book, TemplateActivity.class));
        GalleryActivity none = next(book, GalleryActivity.class);
        // A cancelled picker with no data still returns to the book, which then finishes.
        shadowOf(none).receiveResult(new Intent(app, ImagePickerActivity.class), Activity.RESULT_CANCELED, null);
        answer(book, none);
        assertTrue(book.isFinishing());
    }
}
