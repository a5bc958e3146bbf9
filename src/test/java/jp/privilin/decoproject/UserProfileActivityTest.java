/*
 * Exercises the user profile screen from three sides: a signed-in viewer on another user's page, a
 * signed-in user on their own page, and a device with no account. Every screen is built through
 * open, which passes the creator, the current uid from UserInfo and a category to createIntent.
 * The tests poll with ApiCall.await because the profile and its list load asynchronously. The
 * first test covers the selfie list, opening a selfie, and following and unfollowing. The second
 * covers the edit menu, the avatar, the follower picker and showing the chosen user. The third
 * covers the register prompt, the web view and a user the server lacks.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity;
import jp.privilin.decoproject.new_girlscamera.utils.RegistUserDialogActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.UserProfileSelfieListAdapter;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Test
    public void aViewerFollowsAndUnfollowsACreatorAndOpensHerSelfie() throws Exception {
        // The owner is a fresh user with two posted selfies, so the list has at least two items to
        // tap.
        String owner = ApiCall.newUser().getUid();
        Screens.postSelfie(owner);
        Screens.postSelfie(owner);
        // Signing in under a different uid from the owner is what hides the edit button checked
        // below.
        Screens.signIn("creator");
        UserProfileActivity profile = open(owner, UserProfileActivity.SELFIE);
        ListView list = (ListView) profile.findViewById(R.id.stamp_list_view);
        // The sort spinner's first report may come after the first page and load it once more.
        ApiCall.await(() -> selfies(list).size() >= 2);
        // The fresh owner has no name set, so the screen shows the unknown-user string.
        assertEquals(profile.getString(R.string.unknown_user), text(profile, R.id.textViewName));
        assertEquals(View.GONE, profile.findViewById(R.id.buttonEdit).getVisibility());

        // The list carries a header view, which is why its adapter is a HeaderViewListAdapter, so
        // tapping child 1 opens data item 0, the first selfie.
        long first = selfies(list).get(0).getId();
        Screens.tap(list.getChildAt(1).findViewById(R.id.toastImageView));
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertEquals(SelfieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, ((Selfie) detail.getSerializableExtra("selfie_key")).getId());
        // Each pass taps once. The first pass follows, so the count becomes 1, the button offers
        // unfollow and the server reports the owner as followed. The second pass undoes all three,
        // while the follower button reads "0" both times.
        for (String followers : new String[] {"1", "0"}) {
            Screens.tap(profile, R.id.buttonFollow);
            // The trailing space keeps a count such as 10 from matching 1.
            ApiCall.await(() -> text(profile, R.id.textViewViewCount).startsWith(followers + " "));
            assertEquals("0", text(profile, R.id.buttonFollower));
            assertEquals(profile.getString(followers.equals("1") ? R.string.unfollow : R.string.followadd), text(profile, R.id.buttonFollow));
            assertEquals(followers.equals("1"), Screens.profile(owner, "creator").getProfile().getFollowed());
        }
        shadowOf(profile).clickMenuItem(R.id.action_web);
        // This owner has no web page, so the web menu only shows a message.
        ApiCall.await(() -> DiyScreens.shows(profile.getWindow().getDecorView(), "No web page available for this user"));
    }

    @Test
    public void theOwnProfileOpensItsEditorsPhotoAndFollowingsAndShowsTheOneChosen() throws Exception {
        Screens.signIn("creator");
        UserProfileActivity profile = open("creator", UserProfileActivity.DIY);
        ListView list = (ListView) profile.findViewById(R.id.stamp_list_view);
        // getCount includes the header row, so a count above one means at least one item has
        // loaded.
        ApiCall.await(() -> list.getCount() > 1);
        // Items 0, 1 and 2 of the edit dialog open these three screens in this order, each for a
        // result.
        Class<?>[] editors = {ProfileFormActivity.class, LoginActivity.class, ServiceUseSettingActivity.class};
        for (int i = 0; i < editors.length; i++) {
            Screens.tap(profile, R.id.buttonEdit);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(editors[i].getName(), shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        Screens.tap(profile, R.id.imageViewAvatar);
        // Tapping the avatar starts a screen given the avatar image URL, which ends in the user's
        // png path.
        assertTrue(shadowOf(profile).getNextStartedActivity().getStringExtra("image_url").endsWith("/users/creator.png"));

        Screens.tap(profile, R.id.buttonFollower);
        Intent friends = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The follow grid is built from the very intent the profile started, and its first user is
        // tapped.
        FollowListGridViewActivity grid = Robolectric.buildActivity(FollowListGridViewActivity.class, friends).setup().get();
        GridView users = (GridView) grid.findViewById(R.id.follow_grid);
        ApiCall.await(() -> users.getCount() > 0);
        users.performItemClick(users.getChildAt(0), 0, 0);
        // Choosing a user finishes the grid and returns that user's uid under FRIENDSHIP_KEY.
        assertTrue(grid.isFinishing());
        Intent chosen = shadowOf(grid).getResultIntent();
        String uid = chosen.getStringExtra(FollowListGridViewActivity.FRIENDSHIP_KEY);
        String name = Screens.profile(uid, null).getProfile().getName();
        // Handing the grid's result back makes the profile show the chosen user. The expected name
        // is looked up on the server, falling back to the unknown-user string when it is unset.
        shadowOf(profile).receiveResult(friends, Activity.RESULT_OK, chosen);
        ApiCall.await(() -> text(profile, R.id.textViewName).equals(name == null ? profile.getString(R.string.unknown_user) : name));
        // The page now shows another user, so the edit button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.buttonEdit).getVisibility());
    }

    @Test
    public void aGuestIsAskedToRegisterAndReadsTheOfficialPageButAMissingUserShowsNothing() throws Exception {
        Screens.newDevice();
        UserProfileActivity official = open("official", UserProfileActivity.SELFIE);
        ApiCall.await(() -> text(official, R.id.textViewName).equals("Deco Official"));
        Screens.tap(official, R.id.buttonFollow);
        // With no signed-in account on the new device, tapping follow starts the register dialog
        // instead of following.
        assertEquals(RegistUserDialogActivity.class.getName(), shadowOf(official).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(official).clickMenuItem(R.id.action_web);
        // For this user the web menu opens an in-screen WebView that loads the profile's URL,
        // instead of showing a message.
        assertEquals(View.VISIBLE, official.findViewById(R.id.official_web_view_base).getVisibility());
        assertEquals(Screens.profile("official", null).getProfile().getUrl(),
                shadowOf((WebView) official.findViewById(R.id.official_web_view)).getLastLoadedUrl());
        // Back first hides the web view and leaves the screen open.
        official.onBackPressed();
        assertEquals(View.GONE, official.findViewById(R.id.official_web_view_base).getVisibility());
        assertFalse(official.isFinishing());

        UserProfileActivity missing = open("nobody", UserProfileActivity.SELFIE);
        // For a missing user, the hidden progress bar signals that loading ended. The list then
        // holds only its header row, and the name stays empty.
        ApiCall.await(() -> missing.findViewById(R.id.comment_progress_bar).getVisibility() == View.GONE);
        assertEquals(1, ((ListView) missing.findViewById(R.id.stamp_list_view)).getCount());
        assertEquals("", text(missing, R.id.textViewName));
    }

    /**
     * createIntent takes the creator to show, the viewer's uid and the category to list.
     */
    private static UserProfileActivity open(String creator, int category) {
        return Robolectric.buildActivity(UserProfileActivity.class, UserProfileActivity.createIntent(
                RuntimeEnvironment.getApplication(), creator, UserInfo.getUid(), category)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Unwraps the header adapter to reach the selfie adapter's own items, so the counts taken from
     * it leave out the header row.
     */
    private static List<Selfie> selfies(ListView list) {
        return ((UserProfileSelfieListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
    }
}
