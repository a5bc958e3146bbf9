/*
 * Drives the two home screens through HomeScreens. The first test launches the app, reaches
 * MainActivityWithNoDrawer from the tools home and taps through the feed. The others build the
 * feed or the older MainActivity directly, for the offline cache, a stamp card without an image,
 * and the drawer, search and exit flows. HomeScreens.started consumes the next started intent, so
 * every tap that opens a screen is followed by a started or next call for exactly that screen, in
 * order. The feed's response cached under "home_api_result" is shared state: the first test checks
 * that it is written, and the offline test writes it itself.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.DiyMainActivity;
import jp.privilin.decoproject.DiyStampActivity;
import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.MenuActionSheetActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.api.HomeApi;
import jp.privilin.decoproject.api.selfie.SelfieApi;
import jp.privilin.decoproject.jackson.Home;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.myprofilenew.MyProfileNewActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.GuideActivity;
import jp.privilin.decoproject.new_girlscamera.utils.TutorialActivity;
import jp.privilin.decoproject.selfie.SelfieMainActivity;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.view.SelfieView;
import jp.privilin.decoproject.view.StampView;

/** The two other homes: the HomeApi feed of MainActivityWithNoDrawer (from the home's GC2 tool) and the older MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Runs after each test to pause the home controllers that next kept, so their flipping
     * thumbnails stop posting frames into the following test.
     */
    @After
    public void leave() {
        HomeScreens.leave();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, where the feed keeps its last HomeApi response.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void theFeedOpensWhatIsTappedLikesAndKeepsStamps() throws Exception {
        // The user must be signed in before launch, because the launcher entry reads the stored
        // uid.
        User user = HomeScreens.signedIn();
        MainActivityTools home = launch();
        tap(home, R.id.rlGC2);
        MainActivityWithNoDrawer feed = next(home, MainActivityWithNoDrawer.class);
        // The feed starts its guide first; consuming that intent here lets the later started calls
        // see the feed's own taps.
        started(feed, GuideActivity.class);
        SelfieView hot = (SelfieView) feed.findViewById(R.id.popular_selfie_1);
        StampView stamp = (StampView) feed.findViewById(R.id.random_diy_1);
        // Both cards are filled by the HomeApi load on another thread; await keeps idling the
        // clock until both are bound.
        await(() -> hot.getSelfie() != null && stamp.getStamp() != null);
        // The loaded response has been cached, which is what the offline test depends on.
        assertNotNull(prefs.getString("home_api_result", null));

        tap(hot);
        // The detail screen must receive the same selfie that the card shows, under SELFIE_KEY.
        assertEquals(hot.getSelfie().getId(), ((Selfie) started(feed, SelfieDetailActivity.class).getExtras().get(SelfieDetailActivity.SELFIE_KEY)).getId());
        tap(hot.findViewById(R.id.like_button));
        SelfieApi.Parameters liked = new SelfieApi.Parameters(user.getUid(), hot.getSelfie().getId());
        // The like is checked on the server by asking SelfieApi for this user and selfie until
        // getLike turns true.
        await(() -> get(new SelfieApi(null, liked)).getData().getLike());
        tap(stamp);
        started(feed, StampDetailActivity.class);
        tap(stamp.findViewById(R.id.download_button));
        // Downloading a stamp reports success only through the favoriteadded toast.
        await(() -> app.getString(R.string.favoriteadded).equals(ShadowToast.getTextOfLatestToast()));
        tap(feed, R.id.recoomend_official_user);
        // The recommended official user opens a profile with the fixed uid "official".
        assertEquals("official", started(feed, UserProfileActivity.class).getStringExtra("creator_uid"));
        tap(((ViewGroup) feed.findViewById(R.id.user_ranking_container)).getChildAt(0));
        started(feed, UserProfileActivity.class);

        // click returns the "tab" extra, or -1 when it is missing, so each "more" button is
        // checked for the tab it selects on its target screen.
        assertEquals(1, click(feed, R.id.more_random_selfie, SelfieMainActivity.class));
        assertEquals(5, click(feed, R.id.more_random_diy, DiyMainActivity.class));
        assertEquals(1, click(feed, R.id.more_official_user, DiyMainActivity.class));
        tap(feed, R.id.button_draw_stamp);
        MenuActionSheetActivity sheet = next(feed, MenuActionSheetActivity.class);
        // The second sheet button finishes the sheet with a result; answer hands it back to the
        // feed, which then starts paint in quick mode.
        tap(sheet, R.id.buttonMenu02);
        answer(feed, sheet);
        assertTrue(started(feed, GirlsCameraPaintActivity.class).getBooleanExtra("quick", false));
        feed.onBackPressed();
        // Back on the feed closes it rather than going to another screen.
        assertTrue(feed.isFinishing());
    }

    @Test
    public void offlineTheFeedAlertsAndShowsWhatItKept() throws Exception {
        User user = HomeScreens.signedIn();
        // Fetches a real Home once through HomeApi, in "ja", so the cache holds data the feed can
        // bind.
        Home kept = get(new HomeApi(null, new HomeApi.Parameters(user.getUid(), "ja"))).getData();
        // commit writes synchronously, so the cache is in place before the activity is built.
        prefs.edit().putString("home_api_result", new ObjectMapper().writeValueAsString(kept)).commit();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the feed must alert and fall back to the cache.
        shadowOf(network).setActiveNetworkInfo(null);

        MainActivityWithNoDrawer feed = HomeScreens.show(Robolectric.buildActivity(MainActivityWithNoDrawer.class).setup().get());

        assertTrue(DiyScreens.shows(feed.getWindow().getDecorView(), app.getString(R.string.check_network_message)));
        // The first hot selfie on screen is the one from the cached Home, not a fresh load.
        assertEquals(kept.getHotSelfies().get(0).getId(), ((SelfieView) feed.findViewById(R.id.popular_selfie_1)).getSelfie().getId());
    }

    @Test
    public void aStampWithNoImageLaysOutWithNothingLeftOfTheCardsLastStamp() throws Exception {
        HomeScreens.signedIn();
        MainActivityWithNoDrawer feed = HomeScreens.show(Robolectric.buildActivity(MainActivityWithNoDrawer.class).setup().get());
        StampView card = (StampView) feed.findViewById(R.id.random_diy_1);
        StampView other = (StampView) feed.findViewById(R.id.random_diy_2);
        await(() -> card.getStamp() != null && other.getStamp() != null);
        // The first card starts with a name, so the check below can tell a cleared name from one
        // that was never set.
        assertFalse(card.getViewHolder().mNameTextView.getText().toString().isEmpty());

        Stamp bare = other.getStamp();
        bare.setImage(null);
        // The second card's stamp, stripped of its image, replaces the first card's stamp; binding
        // it must not leave the old name behind.
        card.setStamp(bare);
        card.requestLayout();
        // requestLayout only schedules work; show lets the paused frames run so the new layout is
        // applied.
        HomeScreens.show(feed);

        assertEquals("", card.getViewHolder().mNameTextView.getText().toString());
    }

    @Test
    public void theOlderHomeHasTheFeedTheDrawerTheSearchAndTheExitDialog() throws Exception {
        HomeScreens.signedIn();
        MainActivity older = HomeScreens.show(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The first-run guide, then the set-icon question, then the tutorial's four steps.
        GuideActivity guide = next(older, GuideActivity.class);
        tap(guide, R.id.done_button);
        answer(older, guide);
        // The negative button declines the set-icon question, after which the tutorial starts.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        HomeScreens.show(older);
        TutorialActivity tutorial = next(older, TutorialActivity.class);
        // Back moves the tutorial through its steps: it must still be open before each of the four
        // presses and finished only after the fourth.
        for (int step = 1; step <= 4; step++) {
            assertFalse(tutorial.isFinishing());
            tutorial.onBackPressed();
        }
        assertTrue(tutorial.isFinishing());
        SelfieView hot = (SelfieView) older.findViewById(R.id.popular_selfie_1);
        await(() -> hot.getSelfie() != null);
        tap(hot);
        started(older, SelfieDetailActivity.class);

        RecyclerView rows = (RecyclerView) older.findViewById(R.id.RecyclerView);
        // The drawer has a row for each of the five titles the homes share (its last three cases have none).
        Class<?>[] screens = {MyProfileNewActivity.class, SelfieMainActivity.class, DiyMainActivity.class, MyProfileNewActivity.class,
                DiyStampActivity.class, GirlsCameraPaintActivity.class};
        // Each drawer row must start the screen at the same index in the array, tapped with a real
        // touch through tapRow.
        for (int row = 0; row < screens.length; row++) {
            tapRow(rows, row);
            started(older, screens[row]);
        }
        shadowOf(older).clickMenuItem(R.id.action_search_button);
        started(older, SearchResultActivity.class);

        // Back on the older home does not finish it at once; it opens the exit dialog, and only
        // its OK result finishes the home.
        older.onBackPressed();
        AdsDialogActivity exit = next(older, AdsDialogActivity.class);
        tap(exit, R.id.okBtn);
        answer(older, exit);
        assertTrue(older.isFinishing());
    }

    /**
     * Taps the view with this id, expects it to start the given screen, and returns that intent's
     * "tab" extra, or -1 when the extra is missing.
     */
    private static int click(Activity feed, int id, Class<?> screen) {
        tap(feed, id);
        return started(feed, screen).getIntExtra("tab", -1);
    }
}
