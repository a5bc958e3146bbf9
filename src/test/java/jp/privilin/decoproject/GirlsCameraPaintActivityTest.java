/*
 * Opens GirlsCameraPaintActivity on a blue JPEG before each test and drives it from its menus. The
 * pickers are not run: result() taps a menu item, checks which list was started and hands that
 * intent a result, as onActivityResult would get it, while pixel() and the blue and red thresholds
 * read the drawn canvas. Helpers add GUIDE to every y so strokes land on the rows the checks
 * sample. Pen sizes and colours pass between the pickers and the screen through
 * MySharePreferences, and the stamp seek bar writes the static Constant sizes, which @After puts
 * back along with the MyTemplate singleton.
 */
package jp.privilin.decoproject;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static jp.privilin.decoproject.testing.PaintScreens.*;
import static jp.privilin.decoproject.testing.PickerScreens.answer;
import static jp.privilin.decoproject.testing.PickerScreens.next;
import static jp.privilin.decoproject.testing.PickerScreens.stroke;
import static jp.privilin.decoproject.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.game.background.BGListActivity;
import jp.privilin.decoproject.game.frame.FrameListActivity;
import jp.privilin.decoproject.game.pen.PenListActivity;
import jp.privilin.decoproject.game.stamp.StampListActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ShareToActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.TutorialActivity;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.MySharePreferences;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GirlsCameraPaintActivityTest {

    /** The pen guide shows the pen 180 px above the finger, so strokes land that much higher. */
    private static final int GUIDE = 180;
    private final int[] stampSizes = {Constant.SELECT_SMALL_DISTANCE, Constant.SELECT_NORMAL_DISTANCE,
            Constant.SELECT_BIG_DISTANCE, Constant.SELECT_SMALL_SIZE, Constant.SELECT_NORMAL_SIZE, Constant.SELECT_BIG_SIZE};
    /**
     * The application object implements MySharePreferences; the screen reads pen colours and sizes
     * from the same store.
     */
    private MySharePreferences prefs;
    private GirlsCameraPaintActivity paint;
    private View canvas;
    private Intent tutorial;

    @Before
    public void openOnABluePhoto() throws Exception {
        Backend.start();
        // External storage must be mounted for the background list's patterns and for the saved
        // pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs = (MySharePreferences) RuntimeEnvironment.getApplication();
        open(new Intent().putExtra("path", picture("photo.jpg", Color.BLUE).getPath()));
    }

    @After
    public void resetStampSizesAndTemplate() {
        // Tests set a frame on the shared template, so it is reset before the next test opens the
        // screen.
        MyTemplate.getInstance().init();
        Constant.SELECT_SMALL_DISTANCE = stampSizes[0];
        Constant.SELECT_NORMAL_DISTANCE = stampSizes[1];
        Constant.SELECT_BIG_DISTANCE = stampSizes[2];
        Constant.SELECT_SMALL_SIZE = stampSizes[3];
        Constant.SELECT_NORMAL_SIZE = stampSizes[4];
        Constant.SELECT_BIG_SIZE = stampSizes[5];
    }

    private void open(Intent extras) {
        paint = Robolectric.buildActivity(GirlsCameraPaintActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), GirlsCameraPaintActivity.class)).setup().get();
        // The drawing view is the first child of the container; every pixel check samples it.
        canvas = ((ViewGroup) paint.findViewById(R.id.paint_Container)).getChildAt(0);
        // Taking the first started activity now removes the tutorial from the queue, so later
        // checks see only what the test's own taps start.
        tutorial = shadowOf(paint).getNextStartedActivity();
    }

    private static boolean blue(int color) {
        // Thresholds are used instead of exact colours, since the photo is a JPEG and stroke edges
        // blend: one channel above 200 with the other two below 60 counts.
        return Color.blue(color) > 200 && Color.red(color) < 60 && Color.green(color) < 60;
    }

    private static boolean red(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60 && Color.green(color) < 60;
    }

    /** Opens a picker from the menu and hands back its answer, as the paint screen's onActivityResult reads it. */
    private void result(int menu, Class<?> picker, int code, Intent data) {
        tap(paint, menu);
        // getNextStartedActivity also removes the picker intent from the queue, so each call sees
        // only the latest start.
        Intent started = shadowOf(paint).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // Delivers the code and data for that exact intent, then idles the looper so any work
        // posted by onActivityResult is done before the next touch.
        shadowOf(paint).receiveResult(started, code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pen list's answer for a pen of a type (2 normal, 6 pattern: the first pattern) in a colour. */
    private void pen(int type, int color) {
        // The same colour goes into every colour extra, so whichever one the chosen pen type
        // reads, it draws red.
        result(R.id.girls_camera_paint_menu_item_2, PenListActivity.class, RESULT_OK, new Intent()
                .putExtra("selectPenMode", type).putExtra("isShowMenuBottom", true).putExtra("positionPattern", 0)
                .putExtra("colorCodesPen", color).putExtra("colorCodeIn", color).putExtra("colorCodeOut", color));
    }

    /** The stamp list's answer: a red stamp it has saved. */
    private void stamp() throws Exception {
        // A 64 px red square written to the cache folder; callServer "YES" is passed as the stamp
        // list would pass it.
        File stamp = picture(new File(paint.getCacheDir(), "stamp.png"), 64, 64, Color.RED);
        result(R.id.girls_camera_paint_menu_item_4, StampListActivity.class, RESULT_OK, new Intent()
                .putExtra("callServer", "YES").putExtra("pathImageDragDrop", stamp.getPath()));
    }

    /** A stroke across the canvas, drawn at height y. */
    private void line(int y) {
        // Three points from x = 20 to x = 300 pass through x = 160, the column every check
        // samples.
        stroke(canvas, 20, y + GUIDE, 160, y + GUIDE, 300, y + GUIDE);
    }

    private void drag(SeekBar bar, float fraction) {
        // Drags from the bar's centre along its middle to the given share of its width; on a 400
        // px bar, 0.9 ends at 360.
        stroke(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * fraction, bar.getHeight() / 2f);
    }

    @Test
    public void drawsWithEachPenThenErasesAndUndoes() throws Exception {
        // The first screen started on opening is the tutorial.
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Normal, line, glow, spray, pattern and dash-line pens, as the pen list gives them, one row each.
        int[] types = {2, 3, 4, 5, 6, 7};
        for (int i = 0; i < types.length; i++) {
            // Rows 30, 60 and so on to 180 are 30 px apart so each pen gets its own line; each row
            // is blue before its stroke and not after.
            assertTrue(blue(pixel(canvas, 160, 30 + 30 * i)));
            pen(types[i], Color.RED);
            line(30 + 30 * i);
            assertFalse("pen " + types[i], blue(pixel(canvas, 160, 30 + 30 * i)));
        }
        // The first row, drawn with the normal pen, is plainly red.
        assertTrue(red(pixel(canvas, 160, 30)));

        // Once the DIY picker has stored its colours, any answer sets up the two-colour line pen.
        prefs.setColorCodeOut("ColorCodeoOut", Color.RED);
        // The keys are passed as they stand; the in colour is yellow and the out colour red.
        prefs.setColorCodeOut("ColorCodeoIn", Color.YELLOW);
        prefs.setIsSelectOkOrCancel("IsSelectOkOrCancel", true);
        // A wide pen makes the outer red band wide enough to sample.
        drag((SeekBar) paint.findViewById(R.id.penSizeSeekBar), 0.9f);
        // The flag makes even a cancelled answer switch to the two-colour line pen.
        result(R.id.girls_camera_paint_menu_item_2, PenListActivity.class, RESULT_CANCELED, null);
        line(220);
        assertEquals(Color.YELLOW, pixel(canvas, 160, 220));
        // Half the inner width plus 2 px lands just outside the yellow core; with an inner size of
        // 12 that is row 228, still inside the red outline.
        assertEquals(Color.RED, pixel(canvas, 160, 220 + prefs.getSizePaintDiy("SizePaintDiyIn") / 2 + 2));
        // Cleared so later pen-list answers are read normally.
        prefs.setIsSelectOkOrCancel("IsSelectOkOrCancel", false);

        // The stamp list's picture becomes an image pen, stamped along a stroke.
        stamp();
        // The image pen from the stamp answer is laid along this stroke at row 250.
        stroke(canvas, 20, 250 + GUIDE, 200, 250 + GUIDE);
        assertTrue(red(pixel(canvas, 100, 330)));

        // This button selects the eraser.
        tap(paint, R.id.girls_camera_paint_menu_item_1_2_temp);
        // One vertical stroke at x = 160 from row 10 to row 400 crosses every row drawn above.
        stroke(canvas, 160, 10 + GUIDE, 160, 200 + GUIDE, 160, 400 + GUIDE);
        // Rows 30 to 180 are the six pens, 220 is the two-colour line and 330 the stamps.
        for (int y : new int[] {30, 60, 90, 120, 150, 180, 220, 330}) {
            assertTrue("erased at " + y, blue(pixel(canvas, 160, y)));
        }
        tap(paint, R.id.girls_camera_paint_bt_back);
        // One step back undoes the whole erase stroke, so both the pen rows and the stamps return.
        assertTrue(red(pixel(canvas, 160, 30)));
        assertTrue(red(pixel(canvas, 100, 330)));
        // The image pen keeps two steps a stroke.
        tap(paint, R.id.girls_camera_paint_bt_back);
        tap(paint, R.id.girls_camera_paint_bt_back);
        // After two more steps the stamps are gone, while the two-colour line drawn before them
        // stays.
        assertTrue(blue(pixel(canvas, 100, 330)));
        assertEquals(Color.YELLOW, pixel(canvas, 160, 220));
    }

    @Test
    public void zoomsAndResizesThePenAndTheStamp() throws Exception {
        TextView zoom = paint.findViewById(R.id.textViewZoom);
        // The starting label is read rather than assumed; three taps go to x1, then x2, then back
        // to it.
        String label = zoom.getText().toString();
        for (String next : new String[] {"x1", "x2", label}) {
            tap(paint, R.id.girls_camera_paint_bt_zoom);
            assertEquals(next, zoom.getText().toString());
        }

        pen(2, Color.RED);
        SeekBar size = paint.findViewById(R.id.penSizeSeekBar);
        drag(size, 0.75f);
        // Sizes come from the bar's progress with integer division: at progress 75 the outer size
        // is 75 * 24 / 100 + 5 = 23 and the inner is 75 * 15 / 100 = 11.
        assertEquals(size.getProgress() * 24 / 100 + 5, prefs.getSizePaintDiy("SizePaintDiyOut"));
        assertEquals(size.getProgress() * 15 / 100, prefs.getSizePaintDiy("SizePaintDiyIn"));
        line(40);
        // With an outer size of 23, half is 11, so row 49 lies inside the red line and row 54
        // outside it.
        int half = prefs.getSizePaintDiy("SizePaintDiyOut") / 2;
        assertTrue(red(pixel(canvas, 160, 40 + half - 2)));
        assertTrue(blue(pixel(canvas, 160, 40 + half + 3)));

        stamp();
        SeekBar bar = paint.findViewById(R.id.seekBar1);
        drag(bar, 0.2f);
        // The stamp bar sets the big stamp side to three times its progress: progress 20 gives 60
        // px.
        int side = bar.getProgress() * 3;
        assertEquals(side, Constant.SELECT_BIG_SIZE);
        // A single touch at (100, 150) stamps once, and the stamp reaches side px right and down
        // from there, so 3 px inside that corner is red and 3 px beyond it is blue.
        stroke(canvas, 100, 150 + GUIDE);
        assertTrue(red(pixel(canvas, 100 + side - 3, 150 + side - 3)));
        assertTrue(blue(pixel(canvas, 100 + side + 3, 150 + side + 3)));
    }

    @Test
    public void quickModeAndAMissingPhotoStartOnTheBlankBrushBackground() {
        // A frame set beforehand must be dropped by quick mode, leaving no template.
        MyTemplate.getInstance().setFrame(7);
        open(new Intent().putExtra("quick", true));
        int blank = pixel(canvas, 160, 200);
        // Quick mode shows the brush background instead of a photo.
        assertFalse(blue(blank));
        assertEquals(null, MyTemplate.getInstance().createTemplate());

        open(new Intent().putExtra("path", "/no/such/photo.jpg"));
        // A photo path that does not exist falls back to the same background.
        assertEquals(blank, pixel(canvas, 160, 200));
    }

    @Test
    public void theBackgroundTextAndFrameAnswersShowOnTheCanvas() throws Exception {
        // A background pattern the list has stored, then a colour: each also becomes the footer's pen.
        picture(new File(Environment.getExternalStorageDirectory(), "GirlsCamera/GCBackgoundList/brush_bubble_2.png"),
                32, 32, Color.MAGENTA);
        // The pattern was written where the list keeps downloaded patterns, so the answer names
        // only its file.
        result(R.id.girls_camera_paint_menu_item_3, BGListActivity.class, RESULT_OK, new Intent()
                .putExtra("fileName", "brush_bubble_2.png").putExtra("positionPattern", 1).putExtra("brushTitle", "bubble"));
        line(60);
        assertEquals(Color.MAGENTA, pixel(canvas, 160, 60));
        // The colour answer reads its colour from this preference.
        prefs.setColorCode("ColorCode", Color.GREEN);
        result(R.id.girls_camera_paint_menu_item_3, BGListActivity.class, RESULT_OK, new Intent().putExtra("colorBackground", true));
        line(120);
        assertEquals(Color.GREEN, pixel(canvas, 160, 120));
        // Closing the footer takes back its strokes since the last tap (the list's), and keeps the earlier pattern.
        tap(paint, R.id.close_background_button);
        assertTrue(blue(pixel(canvas, 160, 120)));
        assertEquals(Color.MAGENTA, pixel(canvas, 160, 60));
        // After a cancelled list a touch draws nothing.
        result(R.id.girls_camera_paint_menu_item_3, BGListActivity.class, RESULT_CANCELED, null);
        line(180);
        assertTrue(blue(pixel(canvas, 160, 180)));

        // A rendered text comes back as a layer from the drag-and-drop screen the text menu opens.
        tap(paint, R.id.girls_camera_paint_menu_item_text);
        // The text menu opens the drag-and-drop screen in drawText mode; its answer is sent below
        // as the broadcast that screen would send.
        assertEquals("drawText", shadowOf(paint).getNextStartedActivity().getStringExtra("openMode"));
        ImgUndo text = new ImgUndo();
        text.pathImage = picture(new File(paint.getCacheDir(), "text.png"), 100, 40, Color.RED).getPath();
        // The layer spans x 20 to 120 and y 300 to 340 in canvas pixels, with typeDecode 1.
        text.typeDecode = 1;
        text.minX = 20;
        text.maxX = 120;
        text.minY = 300;
        text.maxY = 340;
        ArrayList<ImgUndo> layers = new ArrayList<>();
        layers.add(text);
        // The screen listens for ACTION_DRAG_DROP and draws each layer's picture inside the
        // layer's bounds.
        paint.sendBroadcast(new Intent("ACTION_DRAG_DROP").putParcelableArrayListExtra("arraydragdrop", layers));
        // Drawing the layer is asynchronous, so the test waits for its centre (70, 320) to turn
        // red; x = 130 lies 10 px past maxX and stays blue.
        ApiCall.await(() -> red(pixel(canvas, 70, 320)));
        assertTrue(blue(pixel(canvas, 130, 320)));

        // A frame group downloaded by the frame list, then its third frame chosen: the stand-in's frame is opaque.
        tap(paint, R.id.girls_camera_paint_menu_item_1);
        FrameListActivity list = next(paint, FrameListActivity.class);
        // The frame list first shows a notice, which must be accepted before the list itself can
        // be used.
        AdsDialogActivity news = next(list, AdsDialogActivity.class);
        tap(news, R.id.okBtn);
        answer(list, news);
        tap(list, R.id.downloadTemplateView);
        // The download finishes in the background, and this preference flag is set when it does.
        ApiCall.await(() -> PreferenceManager.getDefaultSharedPreferences(paint)
                .getBoolean("notified_download_frame_frame_bobble_high", false));
        // Frame index 2 of group 0 is the third frame.
        result(R.id.girls_camera_paint_menu_item_1, FrameListActivity.class, RESULT_OK,
                new Intent().putExtra("mCurrentFrame", 2).putExtra("mCurrentFrameGroup", 0));
        ApiCall.await(() -> !blue(pixel(canvas, 160, 200)));
        // An opaque frame over the whole canvas makes the centre and a corner pixel equal.
        assertEquals(pixel(canvas, 160, 200), pixel(canvas, 3, 3));
        assertTrue(MyTemplate.getInstance().createTemplate().getFrame().getImage().getOriginal().endsWith("large.png"));
    }

    @Test
    public void saveWritesThePictureWithTheChosenMarkToTheGalleryThenOpensSharing() throws Exception {
        // The mark's size places the samples at the centre of the bottom-right area that the mark
        // covers.
        Bitmap mark = BitmapFactory.decodeResource(paint.getResources(), R.drawable.water_mark_1);
        // The photo fills the canvas to its edges.
        assertTrue(blue(pixel(canvas, 0, 0)) && blue(pixel(canvas, canvas.getWidth() - 1, canvas.getHeight() - 1)));
        // With no mark chosen in the settings the picture stays as drawn.
        Bitmap picture = save();
        assertTrue(blue(picture.getPixel(0, 0)) && blue(picture.getPixel(picture.getWidth() - 1, 0)));
        // With no mark chosen, the area where the mark would go stays blue.
        assertTrue(blue(picture.getPixel(picture.getWidth() - mark.getWidth() / 2, picture.getHeight() - mark.getHeight() / 2)));
        // commit() writes the choice at once, before the next save reads it.
        paint.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit()
                .putInt("water_mark_id", R.drawable.water_mark_1).commit();
        picture = save();
        assertTrue(blue(picture.getPixel(160, 200)));
        // With water_mark_1 chosen, the mark changes the bottom-right area while the middle stays
        // blue.
        assertFalse(blue(picture.getPixel(picture.getWidth() - mark.getWidth() / 2, picture.getHeight() - mark.getHeight() / 2)));
        // The screen also keeps its own copy under FramePhoto, whose path is stored as imgPath.
        File saved = new File(prefs.getImagePath("imgPath"));
        assertEquals("FramePhoto", saved.getParentFile().getName());
        assertTrue(saved.isFile());

        tap(paint, R.id.girls_camera_paint_menu_item_8);
        ApiCall.await(() -> shadowOf(paint).peekNextStartedActivity() != null);
        // Menu item 8 opens MenuActivity once the screen is ready to start it.
        assertEquals(MenuActivity.class.getName(), shadowOf(paint).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saves from the menu and gives the newest picture scanned into the gallery once sharing opens. */
    private Bitmap save() throws InterruptedException {
        tap(paint, R.id.girls_camera_paint_menu_save);
        // Saving runs in the background, so the test waits until the sharing screen is started.
        ApiCall.await(() -> shadowOf(paint).peekNextStartedActivity() != null);
        assertEquals(ShareToActivity.class.getName(), shadowOf(paint).getNextStartedActivity().getComponent().getClassName());
        // Each save is scanned into the gallery, and the test saves twice, so the newest file
        // belongs to this save.
        File gallery = ShadowMediaScannerConnection.getSavedPaths().stream().map(File::new)
                .max(Comparator.comparingLong(File::lastModified)).get();
        // Gallery copies go straight into GirlsCamera under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "GirlsCamera"), gallery.getParentFile());
        return BitmapFactory.decodeFile(gallery.getPath());
    }

    @Test
    public void theCampaignNeedsAgreementAnAccountAndANewPicture() throws Exception {
        tap(paint, R.id.girls_camera_paint_menu_item_campaign);
        CampaignAgreementActivity agreement = next(paint, CampaignAgreementActivity.class);
        // Agreeing leads to the form, which sendCampaignForm completes.
        tap(agreement, R.id.campaign_ok_button);
        answer(paint, agreement);
        // Without an account the stand-in refuses the entry.
        assertEquals(101, sendCampaignForm());
        // A refused entry leaves result code 101 and shows the failure toast.
        assertEquals(paint.getString(R.string.msg_campaign_post_failure), ShadowToast.getTextOfLatestToast());

        // Storing a uid is what gives the screen an account.
        PreferenceManager.getDefaultSharedPreferences(paint).edit().putString("uid", ApiCall.newUser().getUid()).commit();
        tap(paint, R.id.girls_camera_paint_menu_item_campaign);
        // With an account the form returns 100 and the success toast shows.
        assertEquals(100, sendCampaignForm());
        assertEquals(paint.getString(R.string.msg_campaign_post_success), ShadowToast.getTextOfLatestToast());
        // The same picture cannot be entered twice: a third tap only shows the duplicate toast and
        // starts no form.
        tap(paint, R.id.girls_camera_paint_menu_item_campaign);
        assertEquals(paint.getString(R.string.msg_duplicated_post), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(paint).getNextStartedActivity());
    }

    private int sendCampaignForm() throws InterruptedException {
        // The form is started after a background step, so the test waits for it.
        ApiCall.await(() -> shadowOf(paint).peekNextStartedActivity() != null);
        CampaignFormActivity form = next(paint, CampaignFormActivity.class);
        // The form gets the saved picture's path, the same imgPath the save stores.
        assertEquals(prefs.getImagePath("imgPath"), form.getIntent().getStringExtra("imgPath"));
        ((EditText) form.findViewById(R.id.campaign_form_name)).setText("Mika");
        ((EditText) form.findViewById(R.id.campaign_form_email)).setText("mika@example.com");
        // Name and email are filled in before sending; the form's result is then handed back to
        // the paint screen.
        tap(form, R.id.campaign_form_send);
        ApiCall.await(form::isFinishing);
        answer(paint, form);
        // The result code tells the caller whether the post was accepted.
        return shadowOf(form).getResultCode();
    }

    @Test
    public void registeringOpensTheShopWhichLaterOpensDirectly() throws Exception {
        // The first tap registers a user before opening the shop, which takes a background call.
        tap(paint, R.id.girls_camera_paint_menu_item_7);
        ApiCall.await(() -> shadowOf(paint).peekNextStartedActivity() != null);
        DownloadWebView shop = next(paint, DownloadWebView.class);
        // The shop is told which screen opened it.
        assertEquals("GirlsCameraPaintActivity", shop.getIntent().getStringExtra("class"));
        String uid = PreferenceManager.getDefaultSharedPreferences(paint).getString("uid", "");
        // Registration stores a non-empty uid.
        assertFalse(uid.isEmpty());
        // A second tap before the shop returns does nothing; after it, the shop opens without registering.
        tap(paint, R.id.girls_camera_paint_menu_item_7);
        // While the shop is open, the second tap starts nothing.
        assertEquals(null, shadowOf(paint).getNextStartedActivity());
        // Answering the shop ends the wait, so the next tap works again.
        answer(paint, shop);
        tap(paint, R.id.girls_camera_paint_menu_item_7);
        assertEquals(DownloadWebView.class.getName(), shadowOf(paint).getNextStartedActivity().getComponent().getClassName());
        // The uid is unchanged, so no second registration happened.
        assertEquals(uid, PreferenceManager.getDefaultSharedPreferences(paint).getString("uid", ""));
    }

    @Test
    public void backClosesAnOpenFooterFirstThenAsksBeforeGoingHome() {
        // A pen answer leaves the pen footer open.
        pen(2, Color.RED);
        paint.onBackPressed();
        // The first back only hides the footer and starts nothing.
        assertEquals(View.INVISIBLE, paint.findViewById(R.id.girls_camera_paint_main_2_2_temp).getVisibility());
        assertEquals(null, shadowOf(paint).getNextStartedActivity());

        paint.onBackPressed();
        // The second back asks through AdsDialogActivity; cancelling keeps the screen open.
        AdsDialogActivity leave = next(paint, AdsDialogActivity.class);
        tap(leave, R.id.cancelBtn);
        answer(paint, leave);
        assertFalse(paint.isFinishing());
        paint.onBackPressed();
        leave = next(paint, AdsDialogActivity.class);
        // Confirming starts the tools home with CLEAR_TOP and finishes the paint screen.
        tap(leave, R.id.okBtn);
        answer(paint, leave);
        Intent home = shadowOf(paint).getNextStartedActivity();
        assertEquals(MainActivityTools.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(paint.isFinishing());
    }
}
