/*
 * Walks the older my-page screen with one follower, one commented selfie and one favourite in
 * place. It checks the header counts, the follower tab opening a profile, the favourite tab's
 * preview and back handling, and the hot-artwork tab opening the comment thread. State is set up
 * through the API and the favourites store before sign-in. The activity is then built, and each
 * tab is reached through its ViewPager position.
 */
package jp.privilin.decoproject.myprofile;

import static jp.privilin.decoproject.testing.ApiCall.await;
import static jp.privilin.decoproject.testing.MyPageScreens.screen;
import static jp.privilin.decoproject.testing.MyPageScreens.started;
import static jp.privilin.decoproject.testing.MyPageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.MyPageScreens;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MyFavorite;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOlderMyPageCountsListsAndOpensWhatIsTapped() throws Exception {
        User me = ApiCall.newUser(), fan = ApiCall.newUser();
        MyPageScreens.follow(fan, me);
        // The comment gives the owner's selfie one hot-artwork entry.
        MyPageScreens.comment(fan, MyPageScreens.selfie(me), "hi");
        MyFavorite.regist(app, Screens.photo().getPath());
        MyPageScreens.signIn(me.getUid());
        // getActivityInfo throws NameNotFoundException if the activity is not declared in the
        // manifest, so a missing declaration stops the test here rather than at launch.
        app.getPackageManager().getActivityInfo(new ComponentName(app, MyProfileActivity.class), 0);
        MyProfileActivity page = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        await(() -> text(page, R.id.follower_text_view).equals("1"));
        // The owner never set a name, so the header shows the unknown-user string.
        assertEquals(app.getString(R.string.unknown_user), text(page, R.id.name_text_view));
        for (int id : new int[] {R.id.favorite_text_view, R.id.selfie_text_view, R.id.hot_artwork_text_view}) {
            assertEquals("1", text(page, id));
        }
        // No stamps were posted, so the stamp count alone reads zero.
        assertEquals("0", text(page, R.id.stamp_text_view));
        AbsListView followers = list(MyPageScreens.page(page, MyFollowerFragment.class));
        await(() -> followers.getCount() == 1);
        // Clicking the follower opens the user profile screen with the follower's uid under
        // "creator_uid".
        followers.performItemClick(null, 0, 0);
        IntentForResult profile = started(page);
        assertEquals(UserProfileActivity.class.getName(), screen(profile));
        assertEquals(fan.getUid(), profile.intent.getStringExtra("creator_uid"));

        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        MyPageScreens.idle();
        list(MyPageScreens.page(page, MyFavoriteFragment.class)).performItemClick(null, 0, 0);
        // Clicking a favourite opens the in-page preview. The first back press only closes it and
        // leaves the activity running.
        assertEquals(View.VISIBLE, page.findViewById(R.id.preview_view_group).getVisibility());
        page.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.preview_view_group).getVisibility());
        assertFalse(page.isFinishing());

        pager.setCurrentItem(5);
        AbsListView hot = list(MyPageScreens.page(page, MyHotArtworkFragment.class));
        await(() -> hot.getCount() == 1);
        hot.performItemClick(null, 0, 0);
        IntentForResult thread = started(page);
        assertEquals(MyHotArtworkCommentActivity.class.getName(), screen(thread));
        // The thread is started for a result with request code 6.
        assertEquals(6, thread.requestCode);
        // With no preview open, back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    private static AbsListView list(Fragment tab) {
        // Every tab's list uses the same view id, so the fragment passed in decides which list is
        // read.
        return (AbsListView) tab.getView().findViewById(R.id.abs_list_view);
    }
}
