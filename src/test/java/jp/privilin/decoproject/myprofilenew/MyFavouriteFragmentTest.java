/*
 * Covers the favourites tab of the newer my page. It lists selfies and stamps of followed users in
 * one RecyclerView whose row 0 is a header holding the tabs and sort spinner. Setup gives a
 * followed creator 31 selfies and 2 stamps, adds a like from a third user and a download on the
 * older stamp, then signs in the follower. The test checks paging, liking, tab reselection,
 * sorting, downloading to favourites, and how results from the stamp detail screen turn into a
 * profile launch or into finishing the page with a tag. The helpers read back through the API so
 * that the effects of taps can be awaited.
 */
package jp.privilin.decoproject.myprofilenew;

import static jp.privilin.decoproject.testing.ApiCall.await;
import static jp.privilin.decoproject.testing.MyPageScreens.grid;
import static jp.privilin.decoproject.testing.MyPageScreens.row;
import static jp.privilin.decoproject.testing.MyPageScreens.screen;
import static jp.privilin.decoproject.testing.MyPageScreens.started;
import static jp.privilin.decoproject.testing.MyPageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.api.FollowingSelfiesApi;
import jp.privilin.decoproject.api.artwork.IncreaseDownloadsCountApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.api.selfie.SelfieLikeApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.testing.MyPageScreens;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MyFavorite;

@RunWith(RobolectricTestRunner.class)
public class MyFavouriteFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void followedUsersSelfiesAndStampsSortAndAreLikedAndDownloaded() throws Exception {
        User me = ApiCall.newUser(), creator = ApiCall.newUser(), fan = ApiCall.newUser();
        for (int i = 0; i < 31; i++) {
            MyPageScreens.selfie(creator);
        }
        DiyScreens.post(creator.getUid(), "diy", "followed");
        DiyScreens.post(creator.getUid(), "diy", "followed");
        MyPageScreens.follow(me, creator);
        // The third user's like goes on the first selfie of page 2 of the newest-first list.
        List<Selfie> selfies = followedSelfies(me, 2);
        ApiCall.<Void>run(callback -> new SelfieLikeApi(callback, fan.getUid(), selfies.get(0).getId()));
        // Index 1 of the creator's newest-first stamps is the older stamp.
        ApiCall.<Void>run(callback -> new IncreaseDownloadsCountApi(callback, stamps(creator).get(1).getArtwork().getId()));
        MyPageScreens.signIn(me.getUid());
        MyProfileNewActivity page = MyPageScreens.myPage();
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2);
        MyFavouriteFragment favourites = MyPageScreens.page(page, MyFavouriteFragment.class);
        RecyclerView list = grid(favourites);

        // Under the initial sort, row 1 holds the selfie with the single like.
        await(() -> list.getAdapter().getItemCount() == 1 + 30);
        assertEquals("1", text(row(list, 1), R.id.like_text_view));
        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 1 + 31);
        // The like is checked on the backend: the newest followed selfie must report getLike() as
        // true for the follower.
        Screens.tap(row(list, 2).findViewById(R.id.img_like));
        await(() -> followedSelfies(me, 1).get(0).getLike());

        Screens.tap(row(list, 0).findViewById(R.id.tab2));
        await(() -> list.getAdapter().getItemCount() == 1 + 2);
        // Tapping the selected tab again does not reload the stamps.
        Screens.tap(row(list, 0).findViewById(R.id.tab2));
        MyPageScreens.idle();
        assertEquals(1 + 2, list.getAdapter().getItemCount());
        assertEquals("1", text(row(list, 1), R.id.usage_text_view));
        ((Spinner) row(list, 0).findViewById(R.id.spinner1)).setSelection(1);
        await(() -> list.getAdapter().getItemCount() == 1 + 2 && text(row(list, 1), R.id.usage_text_view).equals("0"));
        // Downloading raises the newest stamp's download count to 1, shows the favourite-added
        // toast and stores one favourite locally.
        Screens.tap(row(list, 1).findViewById(R.id.download_button));
        await(() -> stamps(creator).get(0).getArtwork().getDownloadsCount() == 1);
        assertEquals(app.getString(R.string.favoriteadded), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MyFavorite.getFavoriteStampList(app).size());

        Screens.tap(row(list, 1));
        IntentForResult detail = started(page);
        assertEquals(StampDetailActivity.class.getName(), screen(detail));
        // Result code 1 with "creator_uid" opens that user's profile.
        shadowOf(page).receiveResult(detail.intent, 1, new Intent().putExtra("creator_uid", creator.getUid()));
        IntentForResult profile = started(page);
        assertEquals(UserProfileActivity.class.getName(), screen(profile));
        assertEquals(creator.getUid(), profile.intent.getStringExtra("creator_uid"));
        // Result code 2 with a tag finishes the my page and passes the tag back under "TAG" with
        // RESULT_TAG_SELECTED.
        shadowOf(page).receiveResult(detail.intent, 2, StampDetailActivity.createFinishIntentForTagSelected("cute"));
        assertTrue(page.isFinishing());
        assertEquals(MyProfileNewActivity.RESULT_TAG_SELECTED, shadowOf(page).getResultCode());
        assertEquals("cute", shadowOf(page).getResultIntent().getStringExtra("TAG"));
    }

    private static List<Selfie> followedSelfies(User user, int page) {
        // The second parameter is left null, and page picks which page of newest-first selfies is
        // read.
        return read(() -> ApiCall.<List<Selfie>>run(callback -> new FollowingSelfiesApi(callback,
                new FollowingSelfiesApi.Parameters(user.getUid(), null, FollowingSelfiesApi.SortType.LATEST, page))).data);
    }

    private static List<Stamp> stamps(User user) {
        return read(() -> ApiCall.<List<Stamp>>run(callback -> new ProfileStampsApi(callback,
                new ProfileStampsApi.Parameters(user.getUid(), true, ProfileStampsApi.SortType.LATEST, 1))).data);
    }

    /**
     * Wraps checked exceptions in AssertionError so the helpers need no throws clause and can be
     * called inside await conditions. Any failure fails the test.
     */
    private static <T> T read(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
