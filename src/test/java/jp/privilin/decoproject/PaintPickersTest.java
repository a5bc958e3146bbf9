/*
 * Opens each of the paint screen's pickers (frames, pens, backgrounds, stamps, text, templates and
 * DIY stamps) with the extras the paint screen gives them, drives their tabs and dialogs, and
 * checks the result keys the paint screen reads back. Each test starts from freshDevice. The grid
 * and page helpers reach a tab's adapter view or page, and confirm answers a picker's confirmation
 * dialog with yes or no. Several pickers download images or call the server before they finish, so
 * results are read only after ApiCall.await sees the screen finishing.
 */
package jp.privilin.decoproject;

import static jp.privilin.decoproject.testing.PickerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.fasterxml.jackson.databind.ObjectMapper;

import jp.privilin.decoproject.api.selfie.SelfieListApi;
import jp.privilin.decoproject.game.background.BGListActivity;
import jp.privilin.decoproject.game.diy.DiyListActivity;
import jp.privilin.decoproject.game.frame.FrameListActivity;
import jp.privilin.decoproject.game.pen.PenFragment;
import jp.privilin.decoproject.game.pen.PenListActivity;
import jp.privilin.decoproject.game.stamp.StampListActivity;
import jp.privilin.decoproject.game.template.TemplateListActivity;
import jp.privilin.decoproject.game.text.TextListActivity;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.template.TemplateStore;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.MySharePreferences;

/** The paint screen's pickers, each opened with the extras the paint screen gives and answering as it reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintPickersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, read here for the frame download notice flag and the frame tab key.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void device() throws Exception {
        freshDevice();
    }

    @Test
    public void frameListDownloadsAGroupThenReturnsTheConfirmedFrame() throws Exception {
        FrameListActivity list = open(FrameListActivity.class, FrameListActivity.createIntent(app));
        // Confirming the opening dialog and tapping the download view fetch the group. Four frames
        // in tab 0 mean it has arrived, and the notice flag for that group must be set.
        confirm(list, true);
        Screens.tap(list, R.id.downloadTemplateView);
        AdapterView<?> frames = grid(list, 0);
        ApiCall.await(() -> frames.getCount() == 4);
        assertTrue(prefs.getBoolean("notified_download_frame_frame_bobble_high", false));

        // Declining the confirmation keeps the list open; accepting returns frame 2 of group 0.
        tap(frames, 2);
        confirm(list, false);
        assertFalse(list.isFinishing());
        tap(frames, 2);
        confirm(list, true);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(2, result.getIntExtra("mCurrentFrame", -1));
        assertEquals(0, result.getIntExtra("mCurrentFrameGroup", -1));
        // DownloadFrameUtils reads the saved group: frame 2 has a large image and a bitmap, while
        // index 4 lies past the four downloaded frames and gives null.
        DownloadFrameUtils frameUtils = new DownloadFrameUtils(app);
        assertTrue(frameUtils.getDownloadFrame(0, 2).getLarge().endsWith("large.png"));
        assertNotNull(frameUtils.getFrameBitmap(0, 2, null));
        assertNull(frameUtils.getDownloadFrame(0, 4));

        // Reopened, the downloaded group is listed at once and the news is not shown again.
        FrameListActivity again = open(FrameListActivity.class, FrameListActivity.createIntent(app));
        assertEquals(4, grid(again, 0).getCount());
        // No activity is started on reopening, which is how the test checks that the notice is not
        // shown again.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void penListReturnsThePenAndKeepsItsOwnTab() {
        Intent extras = new Intent().putExtra("isSelectEraseTemp", false).putExtra("isFirstClickMenu2", true)
                .putExtra("selectPenMode", 2);
        // Built with its controller kept so the screen can be paused and stopped, which stores its
        // tab before the next opening.
        ActivityController<PenListActivity> opened = Robolectric.buildActivity(PenListActivity.class, extras.setClass(app, PenListActivity.class)).setup();
        PenListActivity pens = opened.get();
        // On page 4, middleButton4 returns a pattern pen at pattern position 18 with the bottom
        // menu shown.
        Screens.tap(page(pens, 4).findViewById(R.id.middleButton4));
        Intent result = shadowOf(pens).getResultIntent();
        assertEquals(PenFragment.PEN_TYPE_PATTERN, result.getIntExtra("selectPenMode", -1));
        assertEquals(18, result.getIntExtra("positionPattern", -1));
        assertTrue(result.getBooleanExtra("isShowMenuBottom", false));
        assertTrue(pens.isFinishing());
        opened.pause().stop();

        PenListActivity again = open(PenListActivity.class, extras);
        // Reopened, the pager starts on page 4 while the frame tab key stays 0, so the pen list
        // keeps its tab apart from the frame list's.
        assertEquals(4, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(0, prefs.getInt("FRAME_TAB_CURRENT_POSITION_KEY", 0));
        // extraButton2 on page 0 returns a normal pen with random colour, whose pen colour equals
        // its inner colour. The differing defaults 1 and 2 make the check fail if either extra is
        // missing.
        Screens.tap(page(again, 0).findViewById(R.id.extraButton2));
        result = shadowOf(again).getResultIntent();
        assertEquals(PenFragment.PEN_TYPE_NORMAL, result.getIntExtra("selectPenMode", -1));
        assertTrue(result.getBooleanExtra("isRandomColor", false));
        assertEquals(result.getIntExtra("colorCodeIn", 1), result.getIntExtra("colorCodesPen", 2));

        PenListActivity left = open(PenListActivity.class, extras);
        // Going back sets RESULT_CANCELED.
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    @Test
    public void backgroundListGivesAPatternFromTheStandInOrAColour() throws Exception {
        // External storage must be mounted, since the chosen pattern is written under
        // GirlsCamera/GCBackgoundList.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BGListActivity list = open(BGListActivity.class, BGListActivity.createIntent(app));
        // The third cell of tab 1 yields a non-empty file named brush_<title>_2.png, with
        // colorBackground false.
        tap(grid(list, 1), 2);
        ApiCall.await(list::isFinishing);
        Intent result = shadowOf(list).getResultIntent();
        String file = result.getStringExtra("fileName");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "GirlsCamera/GCBackgoundList/" + file).length() > 0);
        assertEquals(2, result.getIntExtra("positionPattern", -1));
        assertEquals("brush_" + result.getStringExtra("brushTitle") + "_2.png", file);
        assertFalse(result.getBooleanExtra("colorBackground", true));

        BGListActivity colour = open(BGListActivity.class, BGListActivity.createIntent(app));
        ((MySharePreferences) app).setColorCode("ColorCode", Color.GREEN);
        shadowOf(colour).clickMenuItem(R.id.action_palette);
        pressDialogButton();
        assertTrue(shadowOf(colour).getResultIntent().getBooleanExtra("colorBackground", false));
        assertTrue(colour.isFinishing());
    }

    @Test
    public void stampListGivesARecentShopFavouriteOrServerStampAndOpensTheShop() throws Exception {
        // The posted heart stamp is what the server tab (index 3) lists.
        DiyScreens.post(ApiCall.newUser().getUid(), "heart", "heart");
        String recent = picture("recent.png", 8, 8, Color.RED).getPath(), shop = picture("shop.png", 8, 8, Color.BLUE).getPath();
        String favourite = picture("favourite.png", 8, 8, Color.GREEN).getPath();
        // Tab 0 reads RECENT_STAMP_LIST, tab 1 reads the shop named first in keylist from key0,
        // and tab 2 reads the registered favourites. Each holds a local picture, so the returned
        // path must match it exactly.
        prefs.edit().putString("RECENT_STAMP_LIST", new JSONArray(List.of(recent)).toString())
                .putString("keylist", "[\"shop\"]").putString("key0", new JSONArray(List.of(shop)).toString()).commit();
        MyFavorite.regist(app, favourite);
        Intent drawStamp = StampListActivity.createIntent(app, "drawstamp");

        // A fresh list is opened for each pick because picking finishes the screen.
        assertEquals(recent, pick(open(StampListActivity.class, drawStamp), 0).getStringExtra("pathImageDragDrop"));
        assertEquals(shop, pick(open(StampListActivity.class, drawStamp), 1).getStringExtra("pathImageDragDrop"));
        assertEquals(favourite, pick(open(StampListActivity.class, drawStamp), 2).getStringExtra("pathImageDragDrop"));
        // Only the server stamp comes back with callServer YES, a downloaded file and a Stamp with
        // a positive id.
        Intent server = pick(open(StampListActivity.class, drawStamp), 3);
        assertEquals("YES", server.getStringExtra("callServer"));
        assertTrue(new File(server.getStringExtra("pathImageDragDrop")).length() > 0);
        assertTrue(((Stamp) server.getSerializableExtra("stamp")).getId() > 0);

        StampListActivity list = open(StampListActivity.class, drawStamp);
        AdapterView<?> favourites = grid(list, 2);
        // A long press on the only favourite followed by OK removes it from the grid and from
        // MyFavorite.
        favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 0, 0);
        idle();
        pressAlertOk();
        assertEquals(0, favourites.getCount());
        assertFalse(MyFavorite.contains(app, favourite));
        // The add menu item opens the download web view.
        shadowOf(list).clickMenuItem(R.id.action_add);
        assertEquals(DownloadWebView.class.getName(), DiyScreens.started(list));
    }

    /** Taps the first stamp of a tab and gives the list's answer. */
    private Intent pick(StampListActivity list, int tab) throws Exception {
        // Taps the first cell and waits, because some tabs download the stamp before finishing.
        tap(grid(list, tab), 0);
        ApiCall.await(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        return shadowOf(list).getResultIntent();
    }

    @Test
    public void textListRendersTheStyledTextToAPng() throws Exception {
        // Starts with colour black, font 20 and size 3; font 20 must come back unchanged.
        Intent extras = new Intent().putExtra("textColor", Color.BLACK).putExtra("textFont", 20).putExtra("textSize", 3);
        TextListActivity list = open(TextListActivity.class, extras);
        View page = page(list, 0);
        ((EditText) page.findViewById(R.id.text_data)).setText("Hello");
        Screens.tap(page.findViewById(R.id.text_ok_button));
        // After the palette picks, the returned text colour is ff1702, and both it and 22409a must
        // appear in the rendered PNG.
        tap(page.findViewById(R.id.colorPaletteView).findViewById(R.id.colorPaletteGridView), 19);
        Screens.tap(page.findViewById(R.id.imageButtonOutLine));
        tap(page.findViewById(R.id.colorPaletteView2).findViewById(R.id.colorPaletteGridView), 33);
        slide(page.findViewById(R.id.discreteSeekBarOutLine));
        Screens.tap(page.findViewById(R.id.imageButtonStyle));
        slide(page.findViewById(R.id.discreteSeekBarShadow));
        Screens.tap(page.findViewById(R.id.imageButtonFont));
        AdapterView<?> fonts = page.findViewById(R.id.listViewFontType);
        tap(fonts, 0);
        // Tapping the first font downloads it; its download icon turning invisible marks the font
        // as ready.
        ApiCall.await(() -> fonts.getChildAt(0).findViewById(R.id.downloadImage).getVisibility() == View.INVISIBLE);
        Screens.tap(page.findViewById(R.id.buttonDone));
        ApiCall.await(list::isFinishing);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Color.parseColor("#ff1702"), result.getIntExtra("textColor", 0));
        assertEquals(20, result.getIntExtra("textFont", -1));
        // The styled text is drawn into the PNG found at pathPhoto.
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("pathPhoto"));
        assertTrue(has(png, Color.parseColor("#ff1702")));
        assertTrue(has(png, Color.parseColor("#22409a")));
    }

    /** Drags a seek bar's thumb from its start to three quarters. */
    private static void slide(View bar) {
        // Drags along the bar's vertical centre from half its width to three quarters; on a
        // 200-pixel bar that runs from x 100 to x 150.
        float y = bar.getHeight() / 2f;
        stroke(bar, 1, y, bar.getWidth() / 2f, y, bar.getWidth() * 0.75f, y);
    }

    private static boolean has(Bitmap bitmap, int color) {
        // Scans column by column and stops at the first match; only a pixel with exactly that
        // colour, alpha included, counts.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void templateListDownloadsASavedTemplateAndCountsItsUse() throws Exception {
        String uid = ApiCall.newUser().getUid();
        // A template with frame id 7 and one stamp at the centre scaled 0.3, parsed with the same
        // Jackson type the app uses.
        Template made = new ObjectMapper().readValue("{\"frame\":{\"id\":7,\"image\":{\"thumbnail\":"
                + "\"http://media-bucket.example/t/frame_s.png\",\"original\":\"http://media-bucket.example/t/frame.png\"}},"
                + "\"stamps\":[{\"center_x\":0.5,\"center_y\":0.5,\"scale\":0.3,\"image\":{\"middle\":"
                + "\"http://media-bucket.example/t/stamp.png\"}}]}", Template.class);
        // Posted as a selfie and saved locally under its artwork id, so the template list shows it
        // and the server can count its use.
        Selfie selfie = Screens.postSelfie(uid, made, "tmpl");
        TemplateStore.saveTemplate(app, selfie.getTemplate(), selfie.getArtwork().getId());

        TemplateListActivity list = open(TemplateListActivity.class, new Intent());
        tap(grid(list, 0), 0);
        // Declining keeps the list open; accepting downloads the frame and stamp images into the
        // download_template cache.
        confirm(list, false);
        assertFalse(list.isFinishing());
        tap(grid(list, 0), 0);
        confirm(list, true);
        ApiCall.await(list::isFinishing);
        Template template = (Template) shadowOf(list).getResultIntent().getSerializableExtra("template");
        FileCache cache = new FileCache(app, "download_template");
        assertTrue(cache.getFile(template.getFrame().getImage().getOriginal()).length() > 0);
        assertTrue(cache.getFile(template.getStamps().get(0).getImage().getMiddle()).length() > 0);
        // The server's usage count for the artwork reaches 1 only some time after the pick, so it
        // is polled.
        Screens.until(() -> Screens.selfies(SelfieListApi.SortType.LATEST, uid).get(0).getArtwork().getUsageCount() == 1);
    }

    @Test
    public void diyListReturnsANewlyPostedStampAndShowsAFailedList() throws Exception {
        // In rankStamp mode, tab 3 lists the newly posted stamp and returns it as a server stamp.
        DiyScreens.post(ApiCall.newUser().getUid(), "diy", "mine");
        DiyListActivity list = open(DiyListActivity.class, new Intent().putExtra("openMode", "rankStamp"));
        tap(grid(list, 3), 0);
        ApiCall.await(list::isFinishing);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("YES", result.getStringExtra("callServer"));
        assertTrue(new File(result.getStringExtra("pathImageDragDrop")).length() > 0);
        assertNotNull(result.getSerializableExtra("stamp"));

        // With an unknown uid, opening page 4 makes its list fail, and the page shows
        // SERVER_ERROR.
        DiyScreens.signIn("nobody");
        DiyListActivity following = open(DiyListActivity.class, new Intent().putExtra("openMode", "rankStamp"));
        page(following, 4);
        ApiCall.await(() -> DiyScreens.shows(following.getWindow().getDecorView(), app.getString(R.string.SERVER_ERROR)));
    }
}
