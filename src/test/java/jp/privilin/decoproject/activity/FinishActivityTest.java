/*
 * Drives the finish screen under Robolectric with native graphics. The finish helper starts the
 * screen the way the home screen does, with the saved file's path as the intent data, and each
 * test then checks what the screen shows and starts. The first test writes a real JPEG and checks
 * the decoded bitmap and the toast. It then checks that a tap on the image and the share menu item
 * send the same ACTION_SEND intent, with the menu wrapping it in a chooser. The second test passes
 * a path with no file behind it and expects an error toast and the screen finishing.
 */
package jp.privilin.decoproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.shadows.ShadowPackageMonitor;
import jp.privilin.decoproject.testing.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPackageMonitor.class)
public class FinishActivityTest {

    /** As the home screen starts it: the saved file's path as a path-only Uri. */
    private static FinishActivity finish(File saved) {
        // Only a path is set, with no scheme or authority, so the test depends on the screen
        // finding the file from that path alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class)
                .setData(new Uri.Builder().path(saved.getPath()).build());
        // setup() runs create, start, resume and visible, so the image and the toast are already
        // in place when this returns.
        return Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
    }

    @Test
    public void theSavedImageIsSharedFromATapAndFromTheMenu() throws Exception {
        // The file is 300 wide, 400 tall and all blue; the width checked below shows that this
        // very file was decoded into the view.
        File saved = MediaStoreProvider.jpeg(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "wp-1.jpg"), 300, 400, Color.BLUE);
        FinishActivity done = finish(saved);
        ImageView image = (ImageView) done.findViewById(R.id.imageView);
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("Save Complete!", ShadowToast.getTextOfLatestToast());

        image.performClick();
        // The tap starts a wrapping intent, and the share intent itself sits in its EXTRA_INTENT.
        Intent share = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("GirlsCamera Lite", share.getStringExtra(Intent.EXTRA_TEXT));

        // The options menu as the action bar builds it.
        Menu menu = new PopupMenu(done, null).getMenu();
        // The test builds the menu itself, so onCreateOptionsMenu is called by hand; it must give
        // the share item a ShareActionProvider.
        done.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_item_share).getActionProvider() instanceof ShareActionProvider);
        shadowOf(done).clickMenuItem(R.id.menu_item_share);
        Intent via = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, via.getAction());
        assertEquals("Share via", via.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // Intent has no value equality, so the toUri(0) forms are compared; this shows that the
        // menu shares the same action, type, stream and text as the tap.
        assertEquals(share.toUri(0), ((Intent) via.getParcelableExtra(Intent.EXTRA_INTENT)).toUri(0));
    }

    @Test
    public void anImageThatCannotBeReadIsToldAndTheScreenCloses() {
        // gone.jpg is never written, so there is nothing to decode.
        FinishActivity done = finish(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg"));
        assertTrue(ShadowToast.showedToast(done.getString(R.string.bitmap_select_error)));
        assertTrue(done.isFinishing());
    }
}
