/*
 * Drives the older stamp pickers, the posted-stamp grid, the stamp-list downloader and the
 * new-stamps guide against the server, first posting real stamps through DiyScreens and reading
 * them back with ProfileStampsApi. Every test begins with no signed-in user. Pickers are expected
 * to show each stamp as a view whose id is the stamp id, cache its image under the category's
 * FileCache, return that path as pathImageDragDrop and copy it into the history folder on external
 * storage; the pick helper checks all of these together. Dialogs are answered through the answer
 * helper, which also idles the main looper so the click's effects are in place before the
 * assertions.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ViewFlipper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.DwonloadStamp;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The stamp pickers nothing in the app starts, each started with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderStampPickersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, where the pickers keep the Chinese stamp type, the registered uid and
     * the downloaded stamp list.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void noUser() {
        // Starts each test with no signed-in user id.
        DiyScreens.signIn(null);
    }

    @Test
    public void penMenu5LoadsTheChosenChineseStampsAndReturnsOne() throws Exception {
        User user = ApiCall.newUser();
        // Posts one stamp in each of the two Chinese categories; only the one matching the chosen
        // type should appear.
        long tw = stamp(user, "tw_2013"), cn = stamp(user, "cn_2013");
        GirlsCameraPenMenu5Activity menu = DiyScreens.open(GirlsCameraPenMenu5Activity.class, null);
        ViewGroup banners = (ViewGroup) menu.findViewById(R.id.threeSegBtnLayout);

        // The fifth banner's button tagged 1 asks for a type. The negative button picks tw, which
        // is saved under chineseType.
        banners.getChildAt(4).findViewWithTag(1).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("tw", prefs.getString("chineseType", null));
        pick(menu, "gift", tw);
        // The cn stamp has no view because its category was not chosen.
        assertNull(menu.findViewById((int) cn));

        // The last banner's button opens the download web view instead of a list.
        banners.getChildAt(banners.getChildCount() - 1).findViewWithTag(1).performClick();
        assertEquals(DownloadWebView.class.getName(), DiyScreens.started(menu));
    }

    @Test
    public void penMenu5DiyListsACategoryOrTheTopAndReturnsAStamp() throws Exception {
        long id = stamp(ApiCall.newUser(), "stamp");
        // A stamp in the stamp category is listed and picked on the screen's default category.
        pick(DiyScreens.open(GirlsCameraPenMenu5DIYActivity.class, null), "stamp", id);

        GirlsCameraPenMenu5DIYActivity top = DiyScreens.open(GirlsCameraPenMenu5DIYActivity.class, null);
        // The fifth button lists the top stamps. Close returns the literal string close in
        // pathImageDragDrop instead of a file path.
        top.findViewById(R.id.imageViewMenu5DiyBt5).performClick();
        ViewGroup row = (ViewGroup) top.findViewById(R.id.image_grid_line1);
        ApiCall.await(() -> row.getChildCount() > 0);
        top.findViewById(R.id.imageViewMenu5DiyClose).performClick();
        assertEquals("close", shadowOf(top).getResultIntent().getStringExtra("pathImageDragDrop"));
    }

    @Test
    public void penMenu5HomeListsThisDevicesStampsAndTheHistory() throws Exception {
        // A device id unique to this run, so registering it creates a new user whose stamps are
        // the only ones on this device.
        String device = "device-" + System.nanoTime();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(device);
        User user = ApiCall.<User>run(callback -> new RegistAndroidApi(callback,
                new RegistAndroidApi.Parameters("", device, "docomo", "JP", null, null))).data;
        // Two DIY stamps are posted, one shown in each of the two grid columns; the id of the
        // second one is kept.
        stamp(user, "diy");
        long id = stamp(user, "diy");
        // A one-byte history file for stamp 7 is the only history entry. The history tab therefore
        // shows exactly one view, and delete removes the file.
        File history = history(7);
        history.getParentFile().mkdirs();
        Files.write(history.toPath(), new byte[] {1});
        GirlsCameraPenMenu5HomeActivity home = DiyScreens.open(GirlsCameraPenMenu5HomeActivity.class, null);
        ViewGroup left = (ViewGroup) home.findViewById(R.id.image_grid_line1), right = (ViewGroup) home.findViewById(R.id.image_grid_line2);
        ApiCall.await(() -> left.getChildCount() == 1 && right.getChildCount() == 1);

        home.findViewById(R.id.imageViewMenu5HomeBtHistory).performClick();
        assertEquals(1, left.getChildCount() + right.getChildCount());
        home.findViewById(R.id.imageViewMenu5DiyDelete).performClick();
        assertFalse(history.exists());

        // The DIY tab lists this device's stamps from the MyDiy cache category, and tapping one
        // returns its cached path.
        home.findViewById(R.id.imageViewMenu5HomeBtDiy).performClick();
        ApiCall.await(() -> home.findViewById((int) id) != null && cache("MyDiy", id).isFile());
        home.findViewById((int) id).performClick();
        assertEquals(cache("MyDiy", id).getPath(), shadowOf(home).getResultIntent().getStringExtra("pathImageDragDrop"));
    }

    @Test
    public void penImageReturnsAPointStampOrAsksForDownloads() throws Exception {
        GirlsCameraPenImageActivity pen = DiyScreens.open(GirlsCameraPenImageActivity.class, null);
        // With no downloaded stamps, the third segment shows the noStamp toast and opens the
        // download web view.
        pen.findViewById(R.id.seg3).performClick();
        assertEquals(app.getString(R.string.noStamp), ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadWebView.class.getName(), DiyScreens.started(pen));

        // The second segment shows built-in point stamps. The second cell of the second row
        // returns star as selectStampMode with a positive position.
        pen.findViewById(R.id.seg2).performClick();
        ((ViewGroup) ((ViewGroup) pen.findViewById(R.id.image_grid_line2)).getChildAt(1)).getChildAt(0).performClick();
        Intent result = shadowOf(pen).getResultIntent();
        assertEquals("star", result.getStringExtra("selectStampMode"));
        assertTrue(result.getIntExtra("positionItemPenImage", -1) > 0);
        assertTrue(pen.isFinishing());
    }

    @Test
    public void presentMenu5DiyReturnsANewStampAndToastsAFailedList() throws Exception {
        // Signed in as a new user, the first tab lists stamps from the server.
        DiyScreens.signIn(ApiCall.newUser().getUid());
        Intent open = new Intent(app, GirlsCameraPresentMenu5DIYActivity.class).putExtra("openMode", "stamp");
        GirlsCameraPresentMenu5DIYActivity present = DiyScreens.open(GirlsCameraPresentMenu5DIYActivity.class, open);
        present.findViewById(R.id.imageViewMenu5DiyBt1).performClick();
        ViewGroup row = (ViewGroup) present.findViewById(R.id.image_grid_line1);
        ApiCall.await(() -> row.getChildCount() > 0);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        ApiCall.await(present::isFinishing);
        Intent result = shadowOf(present).getResultIntent();
        // A server stamp comes back with callServer YES, a downloaded file and the Stamp object,
        // whose id names the history copy.
        assertEquals("YES", result.getStringExtra("callServer"));
        assertTrue(new File(result.getStringExtra("pathImageDragDrop")).isFile());
        assertTrue(history(((Stamp) result.getSerializableExtra("stamp")).getId()).isFile());

        // An unknown uid makes the fifth tab's list fail, which shows up as the SERVER_ERROR
        // toast.
        DiyScreens.signIn("nobody");
        DiyScreens.open(GirlsCameraPresentMenu5DIYActivity.class, open).findViewById(R.id.imageViewMenu5DiyBt5).performClick();
        ApiCall.await(() -> app.getString(R.string.SERVER_ERROR).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void segMenuEventUseAsksTheChineseTypeAndReturnsAStamp() throws Exception {
        long id = stamp(ApiCall.newUser(), "tw_2013");
        // The chinesestamp mode asks for the type on opening. The negative button picks tw, so the
        // tw stamp is listed.
        Intent open = new Intent(app, GirlsCameraSegMenuEventUseActivity.class).putExtra("openMode", "chinesestamp");
        GirlsCameraSegMenuEventUseActivity event = DiyScreens.open(GirlsCameraSegMenuEventUseActivity.class, open);
        answer(DialogInterface.BUTTON_NEGATIVE);
        pick(event, "gift", id);
    }

    @Test
    public void postedStampGridRegistersAUidListsAndKeepsAFavourite() throws Exception {
        ActivityController<DiyStampActivityGridViewActivity> screen = Robolectric.buildActivity(DiyStampActivityGridViewActivity.class).setup();
        DiyStampActivityGridViewActivity grid = screen.get();
        // Opening the grid stores a uid in preferences before it lists posts, so the two waits run
        // in this order.
        ApiCall.await(() -> !prefs.getString("uid", "").isEmpty());
        GridView posts = (GridView) grid.findViewById(R.id.gridview);
        ApiCall.await(() -> posts.getCount() > 0);

        // Tapping the first post and confirming stores it as the single favourite in the
        // UserFavorateDetails list.
        posts.performItemClick(null, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new JSONArray(app.getSharedPreferences("UserFavorateDetails", 0).getString("UserFavorateDetails", "[]")).length());
        assertEquals(app.getString(R.string.favoriteadded), ShadowToast.getTextOfLatestToast());

        // With nobody followed, the following button shows the follow_nofollow toast; the share
        // button starts DiyStampActivity.
        grid.findViewById(R.id.following_bt).performClick();
        assertEquals(app.getString(R.string.follow_nofollow), ShadowToast.getTextOfLatestToast());
        grid.findViewById(R.id.share_every_one_bt_ok).performClick();
        assertEquals(DiyStampActivity.class.getName(), DiyScreens.started(grid));
        // Left open, the grid asks for a next page whenever it is drawn, on into later tests.
        DiyScreens.settled(grid);
        screen.destroy();
    }

    @Test
    public void downloadStampSavesEachListedStampButOneNamedOutOfItsFolder() throws Exception {
        // Writes a local list of three entries, the second named with a parent-directory step.
        // Only heart and star must be saved, in that order.
        File list = new File(app.getCacheDir(), "list.xml");
        String item = "<list><name>%s</name><path>http://media-bucket.example/img/stamp/%d.png</path></list>";
        Files.writeString(list.toPath(), "<data>" + String.format(item, "heart", 1) + String.format(item, "../out", 2)
                + String.format(item, "star", 3) + "</data>");
        // The list is read from its file URI, while each stamp path in it is fetched over HTTP.
        Intent open = new Intent(app, DwonloadStamp.class).putExtra("downloadURL", list.toURI().toString());
        DwonloadStamp download = DiyScreens.open(DwonloadStamp.class, open);
        ApiCall.await(download::isFinishing);
        assertEquals("Downloading Done!", ShadowToast.getTextOfLatestToast());
        // The saved paths are kept as a JSON array under key; index 1 is star's file in the
        // kashisearch folder and index 0 must be non-empty.
        JSONArray saved = new JSONArray(prefs.getString("key", "[]"));
        assertEquals(2, saved.length());
        assertTrue(saved.getString(1).endsWith("GirlsCamera/kashisearch/star.png"));
        assertTrue(new File(saved.getString(0)).length() > 0);

        // A list URL that yields no list ends in the Download Error toast.
        DiyScreens.open(DwonloadStamp.class, open.putExtra("downloadURL", "http://media-bucket.example/no-list"));
        ApiCall.await(() -> "Download Error...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newStampsGuideGivesTheFreePointAndTurnsPages() throws Exception {
        User user = ApiCall.newUser();
        DiyScreens.signIn(user.getUid());
        NewStampsGuideActivity guide = DiyScreens.open(NewStampsGuideActivity.class, null);
        // The guide grants the free point on opening, and its log line ending in Result -- 200
        // marks success. A second present request for the same user is then refused with 403.
        ApiCall.await(() -> ShadowLog.getLogsForTag("point").stream().anyMatch(log -> log.msg.endsWith("Result -- 200")));
        URL present = new URL("http://www.app-server.example/users/point/present?uid=" + user.getUid() + "&code=YOUR_PROMO_CODE");
        assertEquals(403, ((HttpURLConnection) present.openConnection()).getResponseCode());
        // Next moves the flipper to child 1 once the main looper has run the page change.
        guide.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewFlipper) guide.findViewById(R.id.view_flipper)).getDisplayedChild());
        guide.findViewById(R.id.close_button).performClick();
        assertTrue(guide.isFinishing());
    }

    /** Posts a stamp of the user under the category and returns its id. */
    private static long stamp(User user, String category) throws Exception {
        DiyScreens.post(user.getUid(), category, category);
        // Reads the first of the user's stamps on page 1 sorted LATEST, so the id returned is the
        // one just posted.
        return ApiCall.<List<Stamp>>run(callback -> new ProfileStampsApi(callback,
                new ProfileStampsApi.Parameters(user.getUid(), true, ProfileStampsApi.SortType.LATEST, 1))).data.get(0).getId();
    }

    private File cache(String category, long id) {
        // Pickers cache a stamp image under its category, found by the path /img/stamp/<id>.png.
        return new FileCache(app, category).getFile("/img/stamp/" + id + ".png");
    }

    private static File history(long id) {
        // Pickers copy each chosen stamp here on external storage, named by its stamp id.
        return new File(Environment.getExternalStorageDirectory(), "GirlsCamera/history/" + id + ".png");
    }

    /** Taps the stamp once the picker shows it and has it cached: the picker returns that file and keeps a copy. */
    private void pick(Activity picker, String category, long id) throws Exception {
        // The view id is the stamp id cast to int, so the view can be found only after the list
        // has built it.
        ApiCall.await(() -> picker.findViewById((int) id) != null && cache(category, id).isFile());
        picker.findViewById((int) id).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(cache(category, id).getPath(), shadowOf(picker).getResultIntent().getStringExtra("pathImageDragDrop"));
        assertTrue(history(id).isFile());
        assertTrue(picker.isFinishing());
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Runs what the button click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
