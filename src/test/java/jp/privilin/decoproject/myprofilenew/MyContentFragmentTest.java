/*
 * Covers the content tab of the newer my page. It switches between the owner's selfies, stamps and
 * commented selfies in one RecyclerView whose row 0 is a header holding the tabs and sort spinner,
 * so every item count is one plus the listed items. Setup posts 31 selfies and 2 stamps for the
 * owner and adds a like, a download and a comment from a second user, then signs in and opens the
 * page. The test checks paging, sorting, tapping into detail screens, clearing the unread comment
 * badge, forwarding a returned uid to a profile, and refreshing.
 */
package jp.privilin.decoproject.myprofilenew;

import static jp.privilin.decoproject.testing.ApiCall.await;
import static jp.privilin.decoproject.testing.MyPageScreens.grid;
import static jp.privilin.decoproject.testing.MyPageScreens.row;
import static jp.privilin.decoproject.testing.MyPageScreens.screen;
import static jp.privilin.decoproject.testing.MyPageScreens.started;
import static jp.privilin.decoproject.testing.MyPageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.api.artwork.IncreaseDownloadsCountApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.api.selfie.SelfieLikeApi;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.myprofile.MyHotArtworkCommentActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.testing.MyPageScreens;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MyContentFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mySelfiesStampsAndCommentsSortPageAndOpen() throws Exception {
        User me = ApiCall.newUser(), fan = ApiCall.newUser();
        // The first selfie is kept as the oldest and gets the like and the comments below.
        long oldestSelfie = MyPageScreens.selfie(me);
        for (int i = 0; i < 30; i++) {
            MyPageScreens.selfie(me);
        }
        DiyScreens.post(me.getUid(), "diy", "mine");
        DiyScreens.post(me.getUid(), "diy", "mine");
        // Fetches the owner's stamps newest first, so index 1 is the older of the two.
        List<Stamp> stamps = ApiCall.<List<Stamp>>run(callback -> new ProfileStampsApi(callback,
                new ProfileStampsApi.Parameters(me.getUid(), true, ProfileStampsApi.SortType.LATEST, 1))).data;
        ApiCall.<Void>run(callback -> new SelfieLikeApi(callback, fan.getUid(), oldestSelfie));
        ApiCall.<Void>run(callback -> new IncreaseDownloadsCountApi(callback, stamps.get(1).getArtwork().getId()));
        MyPageScreens.comment(fan, oldestSelfie, "so cute");
        MyPageScreens.signIn(me.getUid());
        MyProfileNewActivity page = MyPageScreens.myPage();
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        MyContentFragment content = MyPageScreens.page(page, MyContentFragment.class);
        RecyclerView list = grid(content);

        // The first page shows 30 of the 31 selfies.
        await(() -> list.getAdapter().getItemCount() == 1 + 30);
        // Under the initial sort, the liked selfie sits in row 1 with one like.
        assertEquals("1", text(row(list, 1), R.id.like_text_view));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.img_like).getVisibility());
        // Scrolling far past the end loads the second page, which brings the total to 31.
        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 1 + 31);
        // Tapping the tab that is already selected reloads nothing, so the count stays at 31.
        Screens.tap(row(list, 0).findViewById(R.id.tab1));
        MyPageScreens.idle();
        assertEquals(1 + 31, list.getAdapter().getItemCount());
        ((Spinner) row(list, 0).findViewById(R.id.spinner1)).setSelection(1);
        await(() -> list.getAdapter().getItemCount() == 1 + 30 && text(row(list, 30), R.id.like_text_view).equals("0"));
        assertEquals("0", text(row(list, 1), R.id.like_text_view));
        Screens.tap(row(list, 1));
        assertEquals(SelfieDetailActivity.class.getName(), screen(started(page)));

        Screens.tap(row(list, 0).findViewById(R.id.tab2));
        await(() -> list.getAdapter().getItemCount() == 1 + 2);
        // Row 1's stamp shows zero downloads, and the user row is hidden on the owner's own
        // stamps.
        assertEquals("0", text(row(list, 1), R.id.usage_text_view));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.user_layout).getVisibility());
        Screens.tap(row(list, 1));
        IntentForResult detail = started(page);
        assertEquals(StampDetailActivity.class.getName(), screen(detail));
        // The detail screen receives the tapped stamp under "stamp", and the owner is its user.
        assertEquals(me.getUid(), ((Stamp) detail.intent.getSerializableExtra("stamp")).getUser().getUid());

        Screens.tap(row(list, 0).findViewById(R.id.tab3));
        await(() -> list.getAdapter().getItemCount() == 1 + 1);
        // The header's my-comment count and row 1's comment count both read 1 for the single
        // commented selfie.
        assertEquals("1", text(row(list, 0), R.id.tv_my_comment));
        View comments = row(list, 1);
        assertEquals("1", text(comments, R.id.tv_comment_count));
        // Tapping the row clears its badge, shows the no-new-comment text and resets the signed-in
        // user's unread count to 0 before opening the thread.
        Screens.tap(comments);
        assertEquals(View.INVISIBLE, comments.findViewById(R.id.tv_comment_count).getVisibility());
        assertEquals(app.getString(R.string.no_new_comment), text(comments, R.id.tv_content));
        assertEquals(0, UserInfo.getInstance().getUser().getProfile().getUnreadCommentsCount());
        IntentForResult thread = started(page);
        assertEquals(MyHotArtworkCommentActivity.class.getName(), screen(thread));
        assertEquals(oldestSelfie, ((HotArtwork) thread.intent.getSerializableExtra("HOT_ARTWORK_KEY")).getCounterpart().getId());
        // A result carrying a uid under UID_KEY makes the page open that user's profile.
        shadowOf(page).receiveResult(thread.intent, 1, new Intent().putExtra(MyHotArtworkCommentActivity.UID_KEY, fan.getUid()));
        assertEquals(fan.getUid(), started(page).intent.getStringExtra("creator_uid"));

        MyPageScreens.comment(fan, oldestSelfie, "again");
        // After another comment, a refresh raises both the header count and the row's count to 2.
        content.onRefresh();
        await(() -> list.getAdapter().getItemCount() == 1 + 1 && text(row(list, 1), R.id.tv_comment_count).equals("2"));
        assertEquals("2", text(row(list, 0), R.id.tv_my_comment));
    }
}
