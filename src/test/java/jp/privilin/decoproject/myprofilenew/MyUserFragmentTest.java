/*
 * Checks the user list on the signed-in user's page and one row of it. The first test builds users
 * with ApiCall, links them with MyPageScreens.follow, signs one in and opens MyUserFragment. Row 0
 * of its list holds the counts and the tab button, and the rows after it are users, so every
 * expected item count is 1 plus the users shown. The second test binds a single UserViewHolder
 * straight from JSON, with no page around it.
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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.UserViewHolder;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.MyPageScreens;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MyUserFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void followersAndFollowingLoadPageByPageAndATapOpensTheUser() throws Exception {
        User me = ApiCall.newUser(), star = ApiCall.newUser();
        // 31 users follow me, one more than the 30 rows the first await expects, so the 31st can
        // only come from a second page.
        for (int i = 0; i < 31; i++) {
            MyPageScreens.follow(ApiCall.newUser(), me);
        }
        // me follows star, which makes star the one user on the following side and gives the "1"
        // in the count below.
        MyPageScreens.follow(me, star);
        MyPageScreens.signIn(me.getUid());
        MyProfileNewActivity page = MyPageScreens.myPage();
        MyUserFragment users = MyPageScreens.page(page, MyUserFragment.class);
        RecyclerView list = grid(users);

        // Row 0 plus the first 30 followers.
        await(() -> list.getAdapter().getItemCount() == 1 + 30);
        MyPageScreens.idle();
        // Scrolling 5000 px moves past the last row, which should ask for the next page and bring
        // the count to 1 + 31.
        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 1 + 31);
        // Each count reads as the number, a space, then the localized description.
        assertEquals("31 " + app.getString(R.string.follower_description), text(row(list, 0), R.id.tv_user_follower));
        assertEquals("1 " + app.getString(R.string.following_description), text(row(list, 0), R.id.tv_user_following));

        // Switching to the following tab replaces the 31 followers with star's single row.
        Screens.tap(row(list, 0).findViewById(R.id.tab2));
        await(() -> list.getAdapter().getItemCount() == 1 + 1);
        // Tapping the tab that is already shown must not reload or duplicate rows, so the count
        // stays at 1 + 1 after the main thread idles.
        Screens.tap(row(list, 0).findViewById(R.id.tab2));
        MyPageScreens.idle();
        assertEquals(1 + 1, list.getAdapter().getItemCount());

        // A second followed user exists only on the server until onRefresh reloads the list.
        MyPageScreens.follow(me, ApiCall.newUser());
        users.onRefresh();
        await(() -> list.getAdapter().getItemCount() == 1 + 2);
        // Row 1, the first user row, is expected to be star, whose uid must reach the profile
        // screen as "creator_uid".
        Screens.tap(row(list, 1));
        IntentForResult profile = started(page);
        assertEquals(UserProfileActivity.class.getName(), screen(profile));
        assertEquals(star.getUid(), profile.intent.getStringExtra("creator_uid"));
        // The profile answers with a tag-selected finish intent for "pop"; the page must then
        // finish itself and pass the tag on under "TAG".
        shadowOf(page).receiveResult(profile.intent, 11, StampDetailActivity.createFinishIntentForTagSelected("pop"));
        assertTrue(page.isFinishing());
        assertEquals("pop", shadowOf(page).getResultIntent().getStringExtra("TAG"));
    }

    @Test
    public void aRowShowsTheNameOfAUserWithoutAnImageOrFlag() throws Exception {
        UserViewHolder row = new UserViewHolder(LayoutInflater.from(app).inflate(R.layout.my_page_user_item, null));
        // The JSON has only a uid and a profile name, with no image or flag fields, and the row
        // must still bind and show the name.
        row.bindData(new ObjectMapper().readValue("{\"uid\":\"u1\",\"profile\":{\"name\":\"Ann\"}}", User.class));
        assertEquals("Ann", text(row.itemView, R.id.name_text_view));
    }
}
