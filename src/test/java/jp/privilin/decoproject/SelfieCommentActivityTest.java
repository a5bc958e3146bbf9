/*
 * Checks the comment thread screen of a selfie. One test posts a selfie and a first comment
 * through CommentAddApi, opens the thread and waits for that comment. It then adds a second
 * comment through the screen and reopens the thread to see both. The other test negates a selfie
 * id so that loading fails with a toast. Each screen is built through
 * SelfieCommentActivity.createIntent, so it receives the selfie the way the app passes it.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.privilin.decoproject.api.CommentAddApi;
import jp.privilin.decoproject.jackson.Comment;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SelfieCommentActivityTest {

    @Test
    public void theThreadListsTheCommentsAndTakesANewOne() throws Exception {
        String owner = ApiCall.newUser().getUid();
        Selfie selfie = Screens.postSelfie(owner);
        ApiCall.<Void>run(callback -> new CommentAddApi(callback,
                new CommentAddApi.Parameters(owner, "Selfie", selfie.getId(), "ja", "First!", null)));
        Screens.newDevice();
        SelfieCommentActivity thread = open(selfie);
        ListView list = (ListView) thread.findViewById(R.id.list_view_comment);
        // Comments load asynchronously, so the count is polled rather than read once.
        ApiCall.await(() -> list.getCount() == 1);

        // This first tap comes before any text is typed, and the list must still hold one comment
        // afterwards, because the next wait expects exactly two.
        Screens.tap(thread, R.id.button_comment);
        Screens.type(thread, R.id.edit_text_comment, "So cute", false);
        Screens.tap(thread, R.id.button_comment);
        ApiCall.await(() -> list.getCount() == 2);

        assertEquals("First!", ((Comment) list.getItemAtPosition(0)).getContent());
        assertEquals("So cute", ((Comment) list.getItemAtPosition(1)).getContent());
        // The input field is cleared once the comment has been posted.
        assertEquals("", ((EditText) thread.findViewById(R.id.edit_text_comment)).getText().toString());
        // A second, freshly built screen reading two comments shows that the new comment reached
        // the server and not only the local list.
        ListView again = (ListView) open(selfie).findViewById(R.id.list_view_comment);
        ApiCall.await(() -> again.getCount() == 2);
    }

    @Test
    public void theThreadOfADeletedSelfieCannotLoad() throws Exception {
        Selfie selfie = Screens.postSelfie(Screens.newDevice().getString("uid", null));
        // Negating the id points the screen at a selfie that does not exist, so the comment load
        // fails.
        selfie.setId(-selfie.getId());

        open(selfie);

        Screens.awaitToast(R.string.comment_load_error);
    }

    /**
     * Builds and fully sets up a thread screen for the given selfie, and each call makes a new
     * activity.
     */
    private static SelfieCommentActivity open(Selfie selfie) {
        return Robolectric.buildActivity(SelfieCommentActivity.class,
                SelfieCommentActivity.createIntent(RuntimeEnvironment.getApplication(), selfie)).setup().get();
    }
}
