package jp.privilin.decoproject.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

/** What the stamp and DIY screen tests share: a fresh device, stamps posted as utils.PostImage posts them, screens. */
public final class DiyScreens {

    /**
     * Keeps the uid (none when null) where the app reads it, on a device as fresh as a new process:
     * statics that outlive a test start again (the app's, as Screens.thisApp restarts them, and
     * ButterKnife's click gate, which a tap left closed if its screen was never idled again).
     */
    public static void signIn(String uid) {
        Screens.thisApp();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("uid", uid).commit();
    }

    /** Posts a stamp of the user under the category, with the tags (space separated). */
    public static void post(String uid, String category, String tags) throws Exception {
        Backend.start();
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("stamp", new ByteArrayBody(new byte[] {1}, "image/png", "stamp.png"));
        entity.addPart("title", new StringBody(tags));
        entity.addPart("uid", new StringBody(uid));
        entity.addPart("category", new StringBody(category));
        entity.addPart("tags", new StringBody(tags));
        HttpPost post = new HttpPost("http://www.stamp-upload.example/api/stamps/create");
        post.setEntity(entity);
        assertEquals(200, new DefaultHttpClient().execute(post).getStatusLine().getStatusCode());
    }

    /** Builds the screen as the system starts it (intent may be null) and shows it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until an older grid screen loads no page: its "please wait" dialog shows from the start
     * of each page load until that page is in its list. The grids' loaders share the parser's
     * static list, so one screen's loads end before another screen's start or a test reads it.
     */
    public static void settled(Activity grid) throws InterruptedException {
        ProgressDialog wait = ReflectionHelpers.getField(grid, "m_ProgressDialog");
        ApiCall.await(() -> !wait.isShowing());
    }

    /** The class name of the next screen the activity started. */
    public static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Whether a text view under the root shows the text (an AppMsg banner is one). */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
