/*
 * Walks the DIY stamp area against the server reached through ApiCall, with a fresh user made and
 * signed in before each test. The first test posts 22 stamps, follows "official", opens the DIY
 * screen from the home screen, and checks each tab's grid count and what tapping an item opens.
 * The second opens a stamp's detail, adds it to favourites, and feeds its creator and tag results
 * back into the DIY screen. The third searches by word, by tag and with characters a URI does not
 * allow raw. The helpers page, grid and tap turn the pager and idle the main looper so fragments
 * exist before their views are read.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jp.privilin.decoproject.api.PostListApi;
import jp.privilin.decoproject.api.artwork.ArtworkShowApi;
import jp.privilin.decoproject.api.profile.AbstractProfileFriendshipApi;
import jp.privilin.decoproject.api.profile.ProfileFollowApi;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.api.stamp.StampsTagsApi;
import jp.privilin.decoproject.jackson.ArtworkWithCounterpart;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.jackson.base.StampTag;
import jp.privilin.decoproject.model.FavoriteStamp;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.StampTagAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiyMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private User user;

    /**
     * Each test gets its own new user, so posts and follows do not carry over between tests.
     */
    @Before
    public void signIn() throws Exception {
        user = ApiCall.newUser();
        DiyScreens.signIn(user.getUid());
    }

    @Test
    public void theHomeOpensTheTabsWhoseListsPageAndOpenWhatIsTapped() throws Exception {
        // The 22 posts add to whatever the server already holds, so the popular tab's expected
        // count is measured from the server below instead of assumed.
        for (int n = 0; n < 22; n++) {
            DiyScreens.post(user.getUid(), "diy", "page");
        }
        User official = official();
        // The follow is made before the DIY screen opens, so its tabs load after it exists.
        ApiCall.<User>run(callback -> new ProfileFollowApi(callback, new AbstractProfileFriendshipApi.Parameters(official, user.getUid())));
        MainActivityTools home = Robolectric.buildActivity(MainActivityTools.class).create().get();
        home.findViewById(R.id.rlDIY).performClick();
        // The DIY screen opened from home starts on tab 0.
        DiyMainActivity diy = DiyScreens.open(DiyMainActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(0, pager(diy).getCurrentItem());

        int all = 0;
        // Pages of the HOTTEST list are fetched from page 1 until one comes back empty, and their
        // sizes are summed.
        for (int page = 1, size; (size = posts(page).size()) > 0; page++) {
            all += size;
        }
        // The loop changes all, so a final copy is needed for the lambdas below to capture.
        int stamps = all;
        assertTrue(stamps > 30);
        GridView posts = grid(diy, 2, R.id.gridView);
        // await polls until the count matches; tab 2 is the popular list, as its title check
        // confirms.
        ApiCall.await(() -> posts.getCount() == stamps);
        assertEquals("Popular posts", pager(diy).getAdapter().getPageTitle(2));
        GridView officialStamps = grid(diy, 3, R.id.gridView);
        // Tabs 3 and 4 must settle at exactly 10 items, and tab 5 at 30 or more.
        ApiCall.await(() -> officialStamps.getCount() == 10);
        GridView following = grid(diy, 4, R.id.gridView);
        ApiCall.await(() -> following.getCount() == 10);
        GridView random = grid(diy, 5, R.id.gridView);
        ApiCall.await(() -> random.getCount() >= 30);

        // Tab 1 lists one creator; the view its adapter builds for position 0 is clicked directly,
        // and the started screen must carry creator uid "official".
        GridView officials = grid(diy, 1, R.id.gridView);
        ApiCall.await(() -> officials.getCount() == 1);
        officials.getAdapter().getView(0, null, officials).performClick();
        assertEquals("official", shadowOf(diy).getNextStartedActivity().getStringExtra("creator_uid"));

        // Position 3 of the popular grid opens the stamp detail with that stamp as an extra,
        // matched by id.
        Intent detail = tap(diy, grid(diy, 2, R.id.gridView), 3);
        assertEquals(StampDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Stamp) posts.getItemAtPosition(3)).getId(), ((Stamp) detail.getSerializableExtra("stamp")).getId());
    }

    @Test
    public void theStampDetailSavesAFavouriteAndHandsBackItsCreatorAndTags() throws Exception {
        // createIntent with 3 opens the DIY screen straight onto tab 3.
        DiyMainActivity diy = DiyScreens.open(DiyMainActivity.class, DiyMainActivity.createIntent(app, 3));
        GridView stamps = grid(diy, 3, R.id.gridView);
        ApiCall.await(() -> stamps.getCount() == 10);
        // The stamp extra is read back so the detail checks know which stamp is shown.
        Intent open = tap(diy, stamps, 0);
        Stamp stamp = (Stamp) open.getSerializableExtra("stamp");
        StampDetailActivity detail = DiyScreens.open(StampDetailActivity.class, open);
        // The creator name and the first tag label come from the stamp, and tags are shown with a
        // leading "#".
        assertEquals("Deco Official", ((TextView) detail.findViewById(R.id.creator_name)).getText().toString());
        ViewGroup tags = (ViewGroup) detail.findViewById(R.id.tags_layout);
        assertEquals("#" + stamp.getArtwork().getTags().get(0), ((TextView) tags.getChildAt(0)).getText().toString());

        // The favourite is saved asynchronously: the test waits for the toast, then checks that
        // the stored entry names the artwork, that its file is non-empty, and that the server's
        // download count rose by one.
        detail.findViewById(R.id.favorite_button).performClick();
        ApiCall.await(() -> app.getString(R.string.favoriteadded).equals(ShadowToast.getTextOfLatestToast()));
        FavoriteStamp favorite = MyFavorite.getFavoriteStampList(app).get(0);
        assertEquals(stamp.getArtwork().getId(), (long) favorite.getArtworkId());
        assertTrue(new File(favorite.getPath()).length() > 0);
        ApiCall.await(() -> downloads(stamp) == stamp.getArtwork().getDownloadsCount() + 1);

        // Tapping the creator gives the detail a result; passing it to the DIY screen makes it
        // start the profile for "official".
        detail.findViewById(R.id.creator_layout).performClick();
        shadowOf(diy).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Intent profile = shadowOf(diy).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("official", profile.getStringExtra("creator_uid"));

        // A fresh detail screen from the same intent; its first tag returns RESULT_TAG, and the
        // DIY screen answers by turning to search tab 0 and listing 10 matches.
        detail = DiyScreens.open(StampDetailActivity.class, open);
        ((ViewGroup) detail.findViewById(R.id.tags_layout)).getChildAt(0).performClick();
        assertEquals(StampDetailActivity.RESULT_TAG, shadowOf(detail).getResultCode());
        shadowOf(diy).receiveResult(open, StampDetailActivity.RESULT_TAG, shadowOf(detail).getResultIntent());
        assertEquals(0, pager(diy).getCurrentItem());
        GridView found = grid(diy, 0, R.id.search_stamp_grid_view);
        ApiCall.await(() -> found.getCount() == 10);
    }

    @Test
    public void searchFindsStampsByWordAndByTagAndSaysWhenItCannot() throws Exception {
        // The server's tags for the current locale, page 1, reduced to strings for comparison with
        // the tag grid's adapter.
        List<String> served = ApiCall.<List<StampTag>>run(callback -> new StampsTagsApi(callback,
                new StampsTagsApi.Parameters(null, null, LocaleUtils.getLocale(), null, 1))).data.stream().map(StampTag::getTag).toList();
        DiyMainActivity diy = DiyScreens.open(DiyMainActivity.class, DiyMainActivity.createIntent(app, 0));
        View search = page(diy, 0).getView();
        EditText word = (EditText) search.findViewById(R.id.search_edit_text);
        GridView found = (GridView) search.findViewById(R.id.search_stamp_grid_view);
        GridView tags = (GridView) search.findViewById(R.id.tag_grid_view);
        // The tag grid lists the stand-in's tags once the screen has fetched them.
        ApiCall.await(() -> served.equals(((StampTagAdapter) tags.getAdapter()).getStampTags()));

        // An empty search keeps the tag group visible and the progress bar hidden.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // idle runs posted main-thread work before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tag_view_group).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());

        word.setText("official");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ApiCall.await(() -> found.getCount() == 10);
        View latest = search.findViewById(R.id.latest_sort_tab_button);
        // The latest-sort tab is clicked again until it reports not clickable; the reloaded list
        // must then have 10 stamps with a larger id at position 0 than at 5.
        ApiCall.await(() -> {
            latest.performClick();
            return !latest.isClickable();
        });
        ApiCall.await(() -> found.getCount() == 10);
        assertTrue(((Stamp) found.getItemAtPosition(0)).getId() > ((Stamp) found.getItemAtPosition(5)).getId());

        search.findViewById(R.id.clear_button).performClick();
        // The tag is located by its index in the served list; tapping it fills the search field
        // with the tag and lists 3 stamps.
        tags.performItemClick(null, served.indexOf("pop"), 0);
        assertEquals("pop", word.getText().toString());
        ApiCall.await(() -> found.getCount() == 3);

        // A word that a URI does not allow as it is still reaches the server.
        DiyScreens.post(ApiCall.newUser().getUid(), "diy", "<3");
        // Searching for this text must then find exactly the one post just made.
        word.setText("<3");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ApiCall.await(() -> found.getCount() == 1);
    }

    private static ViewPager pager(DiyMainActivity diy) {
        return (ViewPager) diy.findViewById(R.id.view_pager);
    }

    /** The tab's page, turned to. */
    private static Fragment page(DiyMainActivity diy, int tab) {
        // Turning to the tab and idling lets the pager create the fragment, and instantiateItem
        // then hands back that fragment with its view already built.
        ViewPager pager = pager(diy);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, tab);
    }

    private static GridView grid(DiyMainActivity diy, int tab, int id) {
        return (GridView) page(diy, tab).getView().findViewById(id);
    }

    /** Taps a stamp of a grid and returns the screen it opened. */
    private static Intent tap(DiyMainActivity diy, GridView grid, int position) throws Exception {
        // Waits for the grid to hold the position, clicks with an id equal to the position, then
        // waits for the next screen to start before taking its intent.
        ApiCall.await(() -> grid.getCount() > position);
        grid.performItemClick(null, position, position);
        ApiCall.await(() -> shadowOf(diy).peekNextStartedActivity() != null);
        return shadowOf(diy).getNextStartedActivity();
    }

    /**
     * One page of the HOTTEST post list with no other filters.
     */
    private static List<Stamp> posts(int page) throws Exception {
        return ApiCall.<List<Stamp>>run(callback -> new PostListApi(callback,
                new PostListApi.Parameters(null, null, PostListApi.SortType.HOTTEST, page))).data;
    }

    private static User official() throws Exception {
        return ApiCall.<User>run(callback -> new ProfileShowApi(callback, new ProfileShowApi.Parameters("official", 0, 0, null))).data;
    }

    private static int downloads(Stamp stamp) {
        try {
            // The checked exception is wrapped as an AssertionError so the method can be called
            // inside an await condition.
            return ApiCall.<ArtworkWithCounterpart>run(callback -> new ArtworkShowApi(callback, stamp.getArtwork().getId()))
                    .data.getDownloadsCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
