/*
 * Checks following, unfollowing and comments against the server through ApiCall.run, with fresh
 * users from ApiCall.newUser in each test. Follow and unfollow take the followed user and the
 * follower's uid. The tests then read the counts back through show, which fetches a profile by
 * uid, and read the follower list by page. The comment test adds a comment to an item named by a
 * type string and an id, then lists that item's comments oldest first and checks the last one.
 */
package jp.privilin.decoproject.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;

import jp.privilin.decoproject.api.profile.AbstractProfileFriendshipApi;
import jp.privilin.decoproject.api.profile.ProfileFollowApi;
import jp.privilin.decoproject.api.profile.ProfileFollowersApi;
import jp.privilin.decoproject.api.profile.ProfileFriendshipsParameters;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.api.profile.ProfileUnfollowApi;
import jp.privilin.decoproject.jackson.Comment;
import jp.privilin.decoproject.jackson.FollowersResult;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityApiTest {

    @Test
    public void followingAddsTheFollowerToTheCountAndTheList() throws Exception {
        User fan = ApiCall.newUser(), star = ApiCall.newUser();

        // The followed user is passed whole and the follower only by uid; the call returns a user
        // whose profile carries the followed flag.
        User followed = ApiCall.<User>run(callback -> new ProfileFollowApi(callback,
                new AbstractProfileFriendshipApi.Parameters(star, fan.getUid()))).data;

        assertTrue(followed.getProfile().getFollowed());
        // The follower count sits on the followed user's profile, while the followee count on the
        // next line is read from the user itself.
        assertEquals(1, show(star).getProfile().getFollowersCount());
        assertEquals(1, show(fan).getFolloweesCount());
        List<User> followers = ApiCall.<FollowersResult>run(callback -> new ProfileFollowersApi(callback,
                new ProfileFriendshipsParameters(star.getUid(), 1))).data.getFollowers();
        assertEquals(fan.getUid(), followers.get(0).getUid());
    }

    @Test
    public void unfollowingTakesTheFollowerBack() throws Exception {
        User fan = ApiCall.newUser(), star = ApiCall.newUser();
        // The follow comes first, so the unfollow has something to undo.
        ApiCall.<User>run(callback -> new ProfileFollowApi(callback, new AbstractProfileFriendshipApi.Parameters(star, fan.getUid())));

        User unfollowed = ApiCall.<User>run(callback -> new ProfileUnfollowApi(callback,
                new AbstractProfileFriendshipApi.Parameters(star, fan.getUid()))).data;

        assertFalse(unfollowed.getProfile().getFollowed());
        // The count drops back from 1 to 0.
        assertEquals(0, show(star).getProfile().getFollowersCount());
    }

    @Test
    public void anAddedCommentIsReadBack() throws Exception {
        User user = ApiCall.newUser();
        // Every run comments on the same item, type Stamp with id 1, so older comments may already
        // exist; that is why the test sorts oldest first and checks only the last entry.
        long stamp = 1;

        ApiCall<Void> added = ApiCall.run(callback -> new CommentAddApi(callback,
                new CommentAddApi.Parameters(user.getUid(), "Stamp", stamp, "ja", "かわいい!", null)));
        List<Comment> comments = ApiCall.<List<Comment>>run(callback -> new CommentsApi(callback, new CommentsApi.Parameters(
                user.getUid(), "Stamp", stamp, CommentsApi.SortType.OLDEST, CommentsApi.LoadMode.FIRST, null, null, null))).data;

        assertEquals(0, added.failure);
        Comment last = comments.get(comments.size() - 1);
        assertEquals("かわいい!", last.getContent());
        assertEquals(user.getUid(), last.getUser().getUid());
        // parse throws, and so fails the test, if the creation time does not begin in this
        // pattern.
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last.getCreatedAt());
    }

    private static User show(User user) throws Exception {
        // The two zeros and the null are passed as given; only the returned profile and its counts
        // are read.
        return ApiCall.<User>run(callback -> new ProfileShowApi(callback,
                new ProfileShowApi.Parameters(user.getUid(), 0, 0, null))).data;
    }
}
