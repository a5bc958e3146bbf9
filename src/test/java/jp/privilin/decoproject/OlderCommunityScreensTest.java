/*
 * Exercises three older XML screens under Robolectric against backend calls made through ApiCall:
 * the creator stamp grid reached from the post list, the photo campaign grid reached from the home
 * banner, and the share screen. Server data is set up with DiyScreens.post and ApiCall.run, and
 * screens are opened with DiyScreens.open. Views are read only after ApiCall.await or
 * Screens.until, because loads finish on other threads. The helpers read view text, the JSON
 * arrays the screens save in SharedPreferences and an entry's preview count from the campaign list
 * XML. They also press a button on the latest dialog and then idle the main looper so the click's
 * posted work runs.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.net.URL;
import java.util.List;
import java.util.StringJoiner;

import jp.privilin.decoproject.api.artwork.IncreaseDownloadsCountApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MySharePreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older XML screens: a creator's stamp grid, the photo campaign grid and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderCommunityScreensTest {

    /**
     * Used for preferences, strings and the package manager, and cast to MySharePreferences to
     * give the share screen its image path.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void creatorGridFromThePostListKeepsAFavouriteOnceAndFollowsOnce() throws Exception {
        // Two accounts, so the viewer favourites and follows someone else's stamps.
        String creator = ApiCall.newUser().getUid(), viewer = ApiCall.newUser().getUid();
        DiyScreens.post(creator, "diy", "heart");
        DiyScreens.post(creator, "diy", "star");
        DiyScreens.signIn(viewer);
        DiyStampActivityGridViewActivity posts = DiyScreens.open(DiyStampActivityGridViewActivity.class, null);
        GridView postGrid = (GridView) posts.findViewById(R.id.gridview);
        ApiCall.await(() -> postGrid.getCount() > 0);
        DiyScreens.settled(posts);
        // Tapping the first post opens a dialog. Its neutral button must start the creator's
        // profile with creator_uid set.
        postGrid.performItemClick(null, 0, 0);
        answer(DialogInterface.BUTTON_NEUTRAL);
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(creator, open.getStringExtra("creator_uid"));

        ActivityController<UserProfileGridViewActivity> first = Robolectric.buildActivity(UserProfileGridViewActivity.class, open).setup();
        UserProfileGridViewActivity profile = first.get();
        GridView stamps = (GridView) profile.findViewById(R.id.gridview);
        // Waits until both the grid and the header count reflect the two posts before reading
        // anything else.
        ApiCall.await(() -> stamps.getCount() == 2 && text(profile, R.id.profile_stamp_post_count).equals("2"));
        DiyScreens.settled(profile);
        assertEquals("unknowuser_" + creator, text(profile, R.id.profile_name));
        assertEquals(profile.getString(R.string.followadd), text(profile, R.id.profile_add_to_follow_bt));
        // Favouriting the same first stamp twice must leave one entry in UserFavorateDetails, so a
        // repeat adds no duplicate.
        for (int i = 0; i < 2; i++) {
            stamps.performItemClick(null, 0, 0);
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(1, saved("UserFavorateDetails").length());

        // Two taps on follow must still show followed and store one entry in UserFollowDetails; a
        // second tap neither unfollows nor duplicates.
        for (int i = 0; i < 2; i++) {
            Screens.tap(profile, R.id.profile_add_to_follow_bt);
        }
        assertEquals(profile.getString(R.string.followed), text(profile, R.id.profile_add_to_follow_bt));
        assertEquals(1, saved("UserFollowDetails").length());
        // The follow must also reach the server; this polls until the creator's profile, as seen
        // by the viewer, reports followed.
        Screens.until(() -> Screens.profile(creator, viewer).getProfile().getFollowed());
        Screens.tap(profile, R.id.user_profile_close);
        assertTrue(profile.isFinishing());

        // The follow list opened from the post screen must show the creator first, and that cell
        // opens a profile already marked followed.
        Screens.tap(posts, R.id.following_bt);
        FollowListGridViewActivity follows = DiyScreens.open(FollowListGridViewActivity.class, shadowOf(posts).getNextStartedActivity());
        ((GridView) follows.findViewById(R.id.follow_grid)).performItemClick(null, 0, 0);
        ActivityController<UserProfileGridViewActivity> second = Robolectric.buildActivity(UserProfileGridViewActivity.class,
                shadowOf(follows).getNextStartedActivity()).setup();
        ApiCall.await(() -> text(second.get(), R.id.profile_add_to_follow_bt).equals(second.get().getString(R.string.followed)));
        DiyScreens.settled(second.get());
        DiyScreens.settled(posts);
        // Both profile controllers are destroyed so their activities end after the checks.
        first.destroy();
        second.destroy();
    }

    @Test
    public void anUnknownCreatorLeavesTheHeaderAndGridEmpty() throws Exception {
        DiyScreens.signIn(ApiCall.newUser().getUid());
        UserProfileGridViewActivity profile = DiyScreens.open(UserProfileGridViewActivity.class,
                new Intent(app, UserProfileGridViewActivity.class).putExtra("creator_uid", "nobody"));
        // Waits until the latest dialog is no longer showing, then expects no name and no stamps
        // for a uid that does not exist.
        ApiCall.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("", text(profile, R.id.profile_name));
        assertEquals(0, ((GridView) profile.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void campaignGridSortsACategoryPreviewsAnEntryAndCountsItUp() throws Exception {
        String uid = ApiCall.newUser().getUid();
        DiyScreens.post(uid, "spring_campaign_2015", "older");
        DiyScreens.post(uid, "spring_campaign_2015", "newer");
        // Lists the uid's stamps sorted by LATEST. Index 1 is the earlier post, so its id is the
        // one named older.
        long older = ApiCall.<List<Stamp>>run(callback -> new ProfileStampsApi(callback,
                new ProfileStampsApi.Parameters(uid, true, ProfileStampsApi.SortType.LATEST, 1))).data.get(1).getId();
        // One extra download on the older entry is what lets the popular sort put it first below.
        ApiCall.<Void>run(callback -> new IncreaseDownloadsCountApi(callback, older));
        GirlsCameraActivity home = DiyScreens.open(GirlsCameraActivity.class, null);
        Screens.tap(home, R.id.campaignBanner);
        PhotoCampaignListActivity campaign = DiyScreens.open(PhotoCampaignListActivity.class, shadowOf(home).getNextStartedActivity());
        // Before a category is chosen the grid shows no titles.
        assertEquals("", titles(campaign));
        View root = campaign.findViewById(R.id.root), menu = campaign.findViewById(R.id.relativeLayoutCategory);

        Screens.tap(button(root, R.string.campaign_category));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Back first closes the category menu instead of the screen.
        campaign.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        Screens.tap(button(root, R.string.campaign_category));
        Screens.tap(button(root, R.string.campaign_spring_2015));
        // The default order is newest first; popular reverses it here only because of the download
        // added above.
        assertEquals("newer,older", titles(campaign));
        Screens.tap(campaign, R.id.button_sort_tab_popular);
        assertEquals("older,newer", titles(campaign));

        ((GridView) campaign.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Tapping an entry shows the preview, and the server's preview count for it must rise to
        // 1.
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.relativeLayoutPreview).getVisibility());
        Screens.until(() -> hits(older) == 1);
        campaign.onBackPressed();
        // Back hides the preview with INVISIBLE and keeps the screen open. Only a back press with
        // neither preview nor menu open finishes it.
        assertEquals(View.INVISIBLE, campaign.findViewById(R.id.relativeLayoutPreview).getVisibility());
        assertFalse(campaign.isFinishing());

        // Each of two taps must start WebViewActivity with the agreement page URL for the en
        // locale.
        for (int i = 0; i < 2; i++) {
            Screens.tap(button(root, R.string.campaign_how_to));
            Intent page = shadowOf(campaign).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").endsWith("/smt/campaign_masters/agree?name=null&locale=en"));
        }
        campaign.onBackPressed();
        assertTrue(campaign.isFinishing());
    }

    @Test
    public void shareScreenHandsTheSavedImageToTheChooserAndEachAppAndGoesOnAfterTheSdks() throws Exception {
        // The image path is stored under imgPath before opening, so the screen has a file to
        // share.
        String image = Screens.photo().getPath();
        ((MySharePreferences) app).setImagePath("imgPath", image);
        ShareInfomationActivity share = DiyScreens.open(ShareInfomationActivity.class,
                new Intent(app, ShareInfomationActivity.class).putExtra("from", "GirlsCameraPaintActivity"));

        Screens.tap(share, R.id.imageViewShareInfomationMore);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, chooser.getAction());
        assertEquals(Uri.parse("file://" + image), chooser.getParcelableExtra(Intent.EXTRA_STREAM));

        // With the app not installed, the screen only toasts. After install() registers the
        // package, the same tap targets it.
        Screens.tap(share, R.id.imageViewShareInfomationInstagram);
        assertEquals(app.getString(R.string.not_installed_instagram), ShadowToast.getTextOfLatestToast());
        install("com.instagram.android");
        install("jp.naver.line.android");
        Screens.tap(share, R.id.imageViewShareInfomationInstagram);
        assertEquals("com.instagram.android", shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
        Screens.tap(share, R.id.imageViewShareInfomationLineApp);
        // This app is reached through a URL scheme with the image path appended.
        assertEquals("line://msg/image/" + image, shadowOf(share).getNextStartedActivity().getDataString());

        Screens.tap(share, R.id.imageViewShareInfomationTwitter);
        assertEquals("Complete", ShadowToast.getTextOfLatestToast());
        Screens.tap(share, R.id.imageViewShareInfomationFacebook);
        assertEquals(0, shadowOf(share).getResultCode());
        Screens.tap(share, R.id.imageViewShareInfomationMixi);
        // This button starts its authorize page from another thread, hence the wait before reading
        // it.
        ApiCall.await(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent mixi = shadowOf(share).getNextStartedActivity();
        assertTrue(mixi.getStringExtra("URL").startsWith("https://mixi.jp/connect_authorize.pl?"));
        // An empty JSON object as the authorize result makes the screen toast an error and stay
        // open.
        shadowOf(share).receiveResult(mixi, android.app.Activity.RESULT_OK, new Intent().putExtra("JSON_STRING", "{}"));
        assertEquals("Mixi error !", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        Screens.tap(share, R.id.imageViewShareInfomationClose);
        // The close button finishes with result code 30.
        assertEquals(30, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareScreenAsksForTheMailAddressUntilOneIsGivenAndNeedsTheNetwork() throws Exception {
        String image = Screens.photo().getPath();
        ((MySharePreferences) app).setImagePath("imgPath", image);
        ShareInfomationActivity share = DiyScreens.open(ShareInfomationActivity.class, null);
        // A blank answer, then an address padded with spaces. Each time the screen toasts saved,
        // and the prompt still appears after the blank one.
        for (String typed : new String[] {"  ", " me@ameba.example "}) {
            Screens.tap(share, R.id.imageViewShareInfomationAmeba);
            AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(prompt).getView()).setText(typed);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(app.getString(R.string.share_info_saved), ShadowToast.getTextOfLatestToast());
        }
        Screens.tap(share, R.id.imageViewShareInfomationAmeba);
        // Once an address is saved, the tap starts a chooser wrapping a mail intent whose
        // recipient is the trimmed address, and the screen finishes.
        Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("me@ameba.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(share.isFinishing());

        ShareInfomationActivity offline = DiyScreens.open(ShareInfomationActivity.class, null);
        // With no active network, this button shows the check-network dialog instead of sharing.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.tap(offline, R.id.imageViewShareInfomationPrcm);
        assertEquals(app.getString(R.string.check_network_message),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An uploadWeibo extra makes the screen finish as soon as it opens.
        assertTrue(DiyScreens.open(ShareInfomationActivity.class, new Intent(app, ShareInfomationActivity.class)
                .putExtra("uploadWeibo", "uploadWeibo")).isFinishing());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JSONArray saved(String name) throws Exception {
        // Each screen keeps a JSON array string under a key equal to its file name. A missing key
        // reads as "[]", which has length 0.
        return new JSONArray(app.getSharedPreferences(name, 0).getString(name, "[]"));
    }

    /**
     * The titles the grid shows once the screen's load has ended: its loader thread adds to the
     * list and then posts the callback that hides the progress, and the grid lays out a cell for
     * each entry. Read from the cells, never from the list a loader may be adding to.
     */
    private static String titles(PhotoCampaignListActivity campaign) throws InterruptedException {
        GridView grid = (GridView) campaign.findViewById(R.id.gridview);
        ApiCall.await(() -> campaign.findViewById(R.id.mProgressBar).getVisibility() != View.VISIBLE
                && grid.getChildCount() == grid.getCount());
        StringJoiner shown = new StringJoiner(",");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cells are read in display order, so the joined string shows the sort, for example
            // "newer,older".
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.category)).getText());
        }
        return shown.toString();
    }

    /** The stand-in's count of previews for a campaign entry, as its XML list gives it. */
    private static int hits(long id) throws Exception {
        // Fetches page 1 of the campaign's entry list as raw XML.
        String list = new String(new URL("http://www.photo-service.example/api/campaign_masters/spring_campaign_2015/entries.xml?page=1")
                .openStream().readAllBytes());
        // Cutting from the entry's id tag makes the next hits tag the one belonging to that entry.
        String entry = list.substring(list.indexOf("<id>" + id + "</id>"));
        // The 6 is the length of "<hits>", so "<hits>1</hits>" parses to 1.
        return Integer.parseInt(entry.substring(entry.indexOf("<hits>") + 6, entry.indexOf("</hits>")));
    }

    private void install(String name) {
        // Both package names are set so the shadow package manager registers an app the share
        // screen can find by name.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static View button(View root, int text) {
        // Depth-first search that returns the first Button whose text equals the string resource,
        // or null if none matches.
        if (root instanceof Button && ((Button) root).getText().toString().equals(root.getContext().getString(text))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling runs what the click posted to the main thread, so its effects are visible before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
