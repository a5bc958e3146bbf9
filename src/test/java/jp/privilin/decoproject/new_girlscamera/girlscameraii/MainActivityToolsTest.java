/*
 * Robolectric tests for the MainActivityTools home screen. They cover the first start on a new
 * device, a signed-in device with notices and version checks, starts from a short cache and
 * offline, each tool tile, the notice list, the photo binder row, the back dialog and the drawer
 * rows. HomeScreens prepares the device with device(null) or signedIn() and launches the home.
 * started checks the class of the next intent the home fired. next builds that started screen so
 * the test can tap it, and answer hands its result back to the home. Direct get() calls to the
 * APIs check what the home's own requests left on the server.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.answer;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.await;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.get;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.launch;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.next;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.started;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.tapRow;
import static jp.privilin.decoproject.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.privilin.decoproject.DiyMainActivity;
import jp.privilin.decoproject.DiyStampActivity;
import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.MenuActionSheetActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StartAppActivity;
import jp.privilin.decoproject.WebViewActivity;
import jp.privilin.decoproject.api.PresentPointApi;
import jp.privilin.decoproject.api.SmartPhoneApplicationVersionCheckUpdateApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierDeleteApi;
import jp.privilin.decoproject.api.profile.official_stamp.OfficialStampsRandomApi;
import jp.privilin.decoproject.api.selfie.SelfieLikeApi;
import jp.privilin.decoproject.api.selfie.SelfieRandomApi;
import jp.privilin.decoproject.camera.CameraActivity;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.myprofilenew.MyProfileNewActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.TutorialActivity;
import jp.privilin.decoproject.selfie.SelfieMainActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.Preferences;
import nl.changer.polypicker.ImagePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityToolsTest {

    /**
     * Runs after each test so HomeScreens state from one test does not carry into the next.
     */
    @After
    public void leave() {
        HomeScreens.leave();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences of the test application; the home keeps its uid and cached list
     * JSON here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void theFirstStartRegistersTheDeviceAndItsPushIdAndFillsTheThumbnails() throws Exception {
        // device(null) leaves the uid unset, so the home has to register the device itself.
        HomeScreens.device(null);
        String pushId = "gcm-" + UUID.randomUUID();
        // A fresh random push id on each run keeps the delete call below from matching a
        // registration left by another test.
        GCM.setRegistrationId(app, pushId);

        MainActivityTools home = launch();
        // Waiting for drawables in both of these thumbnails means both lists were fetched and
        // bound.
        ImageView selfie = (ImageView) home.findViewById(R.id.selfieThumb5), stamp = (ImageView) home.findViewById(R.id.diyThumb10);
        await(() -> selfie.getDrawable() != null && stamp.getDrawable() != null);

        // The raw JSON of both fetches is cached in preferences; startsWith only asserts a
        // non-empty array of objects.
        assertTrue(prefs.getString("selfie_random_api_result", "").startsWith("[{"));
        assertTrue(prefs.getString("stamp_official_api_result", "").startsWith("[{"));
        // The uid is written once registration finishes, which can be after the thumbnails are
        // filled, so it gets its own wait.
        await(() -> prefs.getString("uid", null) != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.unread_badge).getVisibility());
        // The stand-in now links the push id to the new uid (saved on the serial executor): deleting it succeeds.
        assertFalse(get(new UserDevicePushIdentifierDeleteApi(null, new UserDevicePushIdentifierDeleteApi.Parameters(pushId))).isError());

        // Once, the home offers a home-screen icon that opens the launcher entry, then the tutorial.
        AlertDialog setIcon = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the icon dialog sends the INSTALL_SHORTCUT broadcast; show(home) then lets the
        // home go on to the tutorial.
        tap(setIcon.getButton(AlertDialog.BUTTON_POSITIVE));
        HomeScreens.show(home);
        // Takes the first broadcast with the launcher's install action; get() fails the test if
        // none was sent.
        Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        Intent icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(StartAppActivity.class.getName(), icon.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, icon.getAction());
        // The tutorial is told which screen opened it, and the home records the tutorial as done
        // under its own class name.
        assertEquals("MainActivityTools", started(home, TutorialActivity.class).getStringExtra("class"));
        assertEquals("done", prefs.getString("MainActivityTools", null));
    }

    @Test
    public void aKnownDeviceOpensTheLatestNoticeAndIsOfferedOnlyANewerVersion() throws Exception {
        // signedIn() gives the device a uid, so notices are fetched and the toolbar icon switches
        // to the unread drawable.
        HomeScreens.signedIn();
        MainActivityTools current = launch();
        Menu menu = ((Toolbar) current.findViewById(R.id.tool_bar)).getMenu();
        await(() -> noticeIcon(menu) == R.drawable.ic_messenger_white_unread_48dp);
        // Opening the notice clears the unread state, and only then does the icon change to the
        // blank frame drawable.
        shadowOf(current).clickMenuItem(R.id.action_notification);
        assertTrue(started(current, WebViewActivity.class).getStringExtra("url")
                .startsWith("http://www.photoapp.example/smt/selfie_campaigns/2015_x_mas/how_to?locale="));
        await(() -> noticeIcon(menu) == R.drawable.blankframe);
        // The version check runs on the serial executor: one more call after it has its answer.
        SmartPhoneApplicationVersionCheckUpdateApi.Parameters same =
                new SmartPhoneApplicationVersionCheckUpdateApi.Parameters(MarketInfo.MARKET_NAME, "1.0");
        // With no update reported for version 1.0, show() must leave the home without a started
        // screen.
        assertEquals(Boolean.FALSE, get(new SmartPhoneApplicationVersionCheckUpdateApi(null, same)).getData());
        HomeScreens.show(current);
        assertNull(shadowOf(current).getNextStartedActivity());

        // Lowering the installed versionName to 0.9 makes the next launch offer an update through
        // an AdsDialogActivity, and confirming it opens the store page for this package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivityTools home = launch();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        AdsDialogActivity update = next(home, AdsDialogActivity.class);
        tap(update, R.id.okBtn);
        answer(home, update);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void cachedListsShorterThanTheThumbnailsStillFillThemAll() throws Exception {
        HomeScreens.device(null);
        // Null fields are left out when the trimmed lists are written back as cached JSON.
        ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Only two items of each list are cached, fewer than there are thumbnails, yet the
        // highest-numbered thumbnails must still get a drawable.
        prefs.edit()
                .putString("selfie_random_api_result", mapper.writeValueAsString(get(new SelfieRandomApi(null, null, false)).getData().subList(0, 2)))
                .putString("stamp_official_api_result", mapper.writeValueAsString(get(new OfficialStampsRandomApi(null)).getData().subList(0, 2)))
                .apply();

        MainActivityTools home = launch();
        ImageView selfie = (ImageView) home.findViewById(R.id.selfieThumb5), stamp = (ImageView) home.findViewById(R.id.diyThumb10);
        await(() -> selfie.getDrawable() != null && stamp.getDrawable() != null);
    }

    @Test
    public void offlineTheHomeOpensWithoutRegisteringOrFetching() throws Exception {
        HomeScreens.device(null);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the home treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);

        MainActivityTools home = launch();

        // No uid, no cached stamp list and no thumbnail drawable together show that neither
        // registration nor fetching ran.
        assertNull(prefs.getString("uid", null));
        assertNull(prefs.getString("stamp_official_api_result", null));
        assertNull(((ImageView) home.findViewById(R.id.diyThumb1)).getDrawable());
    }

    @Test
    public void eachToolOpensItsScreen() throws Exception {
        HomeScreens.device(null);
        MainActivityTools home = launch();
        // Each click taps a tile, asserts the class of the next started screen and returns its
        // intent for further checks on extras.
        click(home, R.id.rlDrawStamp, DiyStampActivity.class);
        click(home, R.id.rlSelfie, SelfieMainActivity.class);
        // The DIY tile must pass tab 0; the default of -1 would fail the check if the extra were
        // missing.
        assertEquals(0, click(home, R.id.rlDIY, DiyMainActivity.class).getIntExtra("tab", -1));
        assertTrue(click(home, R.id.imageViewQuickMode, GirlsCameraPaintActivity.class).getBooleanExtra("quick", false));
        click(home, R.id.imageViewChatMode, MyProfileNewActivity.class);
        click(home, R.id.imageViewNoticeMode, NotificationActivity.class);
        click(home, R.id.rlGC2, MainActivityWithNoDrawer.class);

        // The camera tile opens an action sheet whose choice is handed back to the home with
        // answer; the home then starts the camera, the picker or nothing.
        MenuActionSheetActivity sheet = camera(home);
        tap(sheet, R.id.buttonMenu01);
        answer(home, sheet);
        Intent camera = started(home, CameraActivity.class);
        // The camera's returned path is passed on unchanged as PATH_IMAGE to the preview.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("pathImage", "/sdcard/shot.jpg"));
        assertEquals("/sdcard/shot.jpg", started(home, ImagePreviewActivity.class).getStringExtra("PATH_IMAGE"));

        sheet = camera(home);
        tap(sheet, R.id.buttonMenu02);
        answer(home, sheet);
        Intent picker = started(home, ImagePickerActivity.class);
        // The picker's choice arrives as a Uri array under the polypicker extra key, and the
        // preview is only started after an asynchronous step, hence the wait.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                "nl.changer.changer.nl.polypicker.extra.selected_image_uris", new Uri[] {Uri.parse(Screens.photo().getPath())}));
        // OpenCV is ready: the picked photo opens in the preview's tools.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        started(home, ImagePreviewActivity.class);

        sheet = camera(home);
        // The exit button closes the sheet without starting any screen.
        tap(sheet, R.id.buttonMenuExit);
        answer(home, sheet);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theNoticeToolListsTheLikesOfTheUsersSelfies() throws Exception {
        User user = HomeScreens.signedIn();
        Selfie mine = Screens.postSelfie(user.getUid());
        get(new SelfieLikeApi(null, ApiCall.newUser().getUid(), mine.getId()));
        MainActivityTools home = launch();

        tap(home, R.id.imageViewNoticeMode);
        NotificationActivity notices = next(home, NotificationActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.list_view);
        await(() -> list.getCount() == 1);
        assertEquals(app.getString(R.string.notice_like), list.getItemAtPosition(0));
        // Tapping the entry opens the liked selfie's detail, which is passed as a Selfie extra
        // under SELFIE_KEY.
        shadowOf(list).performItemClick(0);
        Intent detail = started(notices, SelfieDetailActivity.class);
        assertEquals(mine.getId(), ((Selfie) detail.getExtras().get(SelfieDetailActivity.SELFIE_KEY)).getId());
    }

    @Test
    public void thePhotoBinderOpensTheBrowserAndPresentsPointsOnce() throws Exception {
        User user = HomeScreens.signedIn();
        MainActivityTools home = launch();
        // The unchecked badge is shown until the photo binder row has been tapped.
        assertEquals(View.VISIBLE, home.findViewById(R.id.uncheck_photo_binder).getVisibility());

        tap(home, R.id.imageViewPhotoBinder);
        assertEquals("https://binder.photoapp.example/", shadowOf(home).getNextStartedActivity().getDataString());
        // The check flag is saved at once on the tap, while the presented flag is saved only after
        // a request, hence the wait.
        assertTrue(Preferences.getBoolean("check_kodak_photo_binder", false));
        await(() -> Preferences.getBoolean("photo_binder_campaign_point_presented", false));
        // The stand-in holds the present: the same code again is refused.
        assertTrue(get(new PresentPointApi(null, user.getUid(), "photo_binder_2015_12_24")).isError());
        // Clears the flag so later tests do not start with the points already marked as presented.
        Preferences.putBoolean("photo_binder_campaign_point_presented", false);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        HomeScreens.device(null);
        MainActivityTools home = launch();
        // Back opens a confirm screen instead of finishing; only its OK answer finishes the home.
        home.onBackPressed();
        AdsDialogActivity exit = next(home, AdsDialogActivity.class);
        assertFalse(home.isFinishing());

        tap(exit, R.id.okBtn);
        answer(home, exit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theDrawerRowsOpenTheIdTheShopThePagesAndTheSettings() throws Exception {
        User user = HomeScreens.signedIn();
        MainActivityTools home = launch();
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.RecyclerView);

        // Row 0 is not tapped; rows 1 to 5 open the uid dialog, the download page, a web page, the
        // tips page in a web view, and the settings.
        tapRow(rows, 1);
        // The dialog's message is the signed-in uid itself.
        assertEquals(user.getUid(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tapRow(rows, 2);
        assertEquals("GirlsCameraPaintActivity", started(home, DownloadWebView.class).getStringExtra("class"));
        tapRow(rows, 3);
        assertEquals("https://www.facebook.com/GirlsCamera", started(home, WebViewActivity.class).getStringExtra("url"));
        tapRow(rows, 4);
        WebViewActivity tutorial = next(home, WebViewActivity.class);
        assertEquals("http://www.photoapp.example/tip_notes.html",
                shadowOf((WebView) tutorial.findViewById(R.id.web_view)).getLastLoadedUrl());
        tapRow(rows, 5);
        next(home, SettingsActivity.class);
    }

    /**
     * Returns the resource id the notification icon was created from, or 0 while the item is not
     * in the menu yet, so polling does not fail before the menu exists.
     */
    private static int noticeIcon(Menu menu) {
        MenuItem notice = menu.findItem(R.id.action_notification);
        return notice == null ? 0 : shadowOf(notice.getIcon()).getCreatedFromResId();
    }

    /**
     * Taps the camera tile and builds the started action sheet so the caller can tap one of its
     * buttons.
     */
    private static MenuActionSheetActivity camera(MainActivityTools home) {
        tap(home, R.id.rlCamera);
        MenuActionSheetActivity sheet = next(home, MenuActionSheetActivity.class);
        return sheet;
    }

    /**
     * Taps the view with the given id, checks the class of the screen it started and returns that
     * screen's intent.
     */
    private static Intent click(Activity home, int id, Class<?> screen) {
        tap(home, id);
        return started(home, screen);
    }
}
