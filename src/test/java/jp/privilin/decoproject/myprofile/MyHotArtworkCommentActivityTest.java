/*
 * Exercises the comment thread screen for a selfie. The first test covers loading the newest page
 * of comments, pulling older ones with refresh, translating, posting, replying and handing a
 * commenter's uid back to the caller. The second test opens a thread whose selfie has been
 * deleted. The constructor creates fresh users and a selfie, and open and hotArtwork sign in as
 * the selfie's owner and fetch the thread the way the my-page comment list does. The helpers read
 * the adapter items and laid-out rows of the comment ListView, scrolling first so a row exists
 * before it is returned.
 */
package jp.privilin.decoproject.myprofile;

import static jp.privilin.decoproject.testing.ApiCall.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.artwork.ArtworksHotApi;
import jp.privilin.decoproject.api.selfie.DeleteSelfieApi;
import jp.privilin.decoproject.jackson.Comment;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.MyPageScreens;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MyHotArtworkCommentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final User me, fan;
    private final long selfie;

    /**
     * JUnit builds a new instance per test, so each test gets its own two users and selfie on the
     * backend.
     */
    public MyHotArtworkCommentActivityTest() throws Exception {
        me = ApiCall.newUser();
        fan = ApiCall.newUser();
        selfie = MyPageScreens.selfie(me);
    }

    @Test
    public void theThreadLoadsOlderOnRefreshAndShowsPostsAndRepliesAsTheyLand() throws Exception {
        MyPageScreens.signUp(fan, "Rin");
        // 21 comments is one more than the first page holds, so a refresh has exactly one older
        // comment to fetch.
        for (int i = 1; i <= 21; i++) {
            MyPageScreens.comment(fan, selfie, "c" + i);
        }
        MyHotArtworkCommentActivity thread = open();
        ListView list = (ListView) thread.findViewById(R.id.list_view_comment);
        EditText text = (EditText) thread.findViewById(R.id.edit_text_comment);
        View send = thread.findViewById(R.id.button_comment), progress = thread.findViewById(R.id.comment_progress_bar);

        // The first page holds the newest 20 of the 21 comments with the oldest at the top, so it
        // starts with c2 rather than c1.
        await(() -> list.getCount() == 20);
        assertEquals("c2", comment(list, 0).getContent());
        thread.onRefresh();
        await(() -> list.getCount() == 21 && progress.getVisibility() == View.GONE);
        assertEquals("c1", comment(list, 0).getContent());
        // With nothing older left, a second refresh disables the swipe-to-refresh layout.
        thread.onRefresh();
        await(() -> !thread.findViewById(R.id.swipe_refresh_layout).isEnabled());
        Comment shown = comment(list, 0);
        Screens.tap(thread, R.id.toggle_button_translate);
        // Translating replaces the list items, so the test waits for a different object at
        // position 0 while the count stays at 21.
        await(() -> comment(list, 0) != shown && progress.getVisibility() == View.GONE);
        assertEquals(21, list.getCount());

        // Sending with an empty text box posts nothing and never shows the progress bar.
        Screens.tap(send);
        assertEquals(View.GONE, progress.getVisibility());
        // Moves the top comment's creation time back to set up the time-label checks below: row 1
        // must show its time and row 2 must not.
        ReflectionHelpers.setField(comment(list, 0), "createdAt", "2020-01-01 00:00:00");
        text.setText("thanks");
        Screens.tap(send);
        await(() -> list.getCount() == 22);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.time_text_view).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.time_text_view).getVisibility());
        // A posted comment lands at the bottom, credited to the signed-in owner.
        assertEquals("thanks", comment(list, 21).getContent());
        assertEquals(me.getUid(), comment(list, 21).getUser().getUid());

        // Tapping a comment starts a reply. The text box is prefilled with the commenter's name
        // and the default text, and the reply bar appears.
        Screens.tap(row(list, 0).findViewById(R.id.comment_view_group));
        View reply = thread.findViewById(R.id.reply_view_group);
        assertEquals("To:Rin\n" + app.getString(R.string.default_comment), text.getText().toString());
        assertEquals(View.VISIBLE, reply.getVisibility());
        // Tapping the reply bar cancels the reply and clears the text.
        Screens.tap(reply);
        assertEquals(View.GONE, reply.getVisibility());
        assertEquals("", text.getText().toString());
        Screens.tap(row(list, 1).findViewById(R.id.comment_view_group));
        // The prefilled reply text is sent as it is, and the reply bar hides once the post lands.
        Screens.tap(send);
        await(() -> list.getCount() == 23);
        assertEquals(View.GONE, reply.getVisibility());

        // Tapping an avatar finishes the screen with the profile result and the commenter's uid
        // for the caller to open.
        Screens.tap(row(list, 0).findViewById(R.id.avator_image_view));
        assertTrue(thread.isFinishing());
        assertEquals(MyHotArtworkCommentActivity.RESULT_PROFILE_SELECTED, shadowOf(thread).getResultCode());
        assertEquals(fan.getUid(), shadowOf(thread).getResultIntent().getStringExtra(MyHotArtworkCommentActivity.UID_KEY));
    }

    @Test
    public void aThreadWhoseArtworkIsGoneSaysSoOnLoadAndOnPost() throws Exception {
        MyPageScreens.comment(fan, selfie, "hello");
        HotArtwork artwork = hotArtwork();
        ApiCall.<Selfie>run(callback -> new DeleteSelfieApi(callback, new DeleteSelfieApi.Parameters(me.getUid(), selfie)));
        MyHotArtworkCommentActivity thread = Robolectric.buildActivity(MyHotArtworkCommentActivity.class,
                MyHotArtworkCommentActivity.createIntent(app, artwork)).setup().get();

        // Loading comments for the deleted selfie fails with the load error toast. Posting then
        // fails with the post error toast, and the list stays empty.
        await(() -> app.getString(R.string.comment_load_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) thread.findViewById(R.id.edit_text_comment)).setText("still there?");
        Screens.tap(thread, R.id.button_comment);
        await(() -> app.getString(R.string.comment_post_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) thread.findViewById(R.id.list_view_comment)).getCount());
    }

    private MyHotArtworkCommentActivity open() throws Exception {
        return Robolectric.buildActivity(MyHotArtworkCommentActivity.class,
                MyHotArtworkCommentActivity.createIntent(app, hotArtwork())).setup().get();
    }

    /** The thread as my page's comment list hands it over. */
    private HotArtwork hotArtwork() throws Exception {
        // Signs in as the owner before the fetch, so the owner is also the signed-in user when the
        // screen opens.
        MyPageScreens.signIn(me.getUid());
        return ApiCall.<List<HotArtwork>>run(callback -> new ArtworksHotApi(callback, new ArtworksHotApi.Parameters(me.getUid(), 1))).data.get(0);
    }

    private static Comment comment(ListView list, int position) {
        return (Comment) list.getItemAtPosition(position);
    }

    private static View row(ListView list, int position) {
        // setSelection scrolls the row into view and idling lets the list lay it out. The child
        // index is counted from the first visible position, because a ListView holds children only
        // for the rows on screen.
        list.setSelection(position);
        MyPageScreens.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
