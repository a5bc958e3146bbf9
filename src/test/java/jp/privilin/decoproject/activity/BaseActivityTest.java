/*
 * Tests the home screen's photo flow and its menu links. It uses the MediaStoreProvider returned
 * by CollageScreens.device and native graphics, so real JPEGs can be written and edited. setUp
 * starts a fresh home screen for each test, next pops the next started activity, and chooseSource
 * taps the camera area and then an item of the source dialog. Results are fed back with answer,
 * which plays the camera, the gallery and the editor. Without a camera app the camera area opens
 * the gallery directly. With one, it offers a choice in which item 0 is the camera and item 1 the
 * gallery.
 */
package jp.privilin.decoproject.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jp.privilin.decoproject.testing.CollageScreens.answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;
import jp.privilin.decoproject.Constants;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.testing.MediaStoreProvider;
import jp.privilin.decoproject.testing.CollageScreens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {

    /**
     * Records what was saved into the media store, so its last path can be compared with the
     * editor intent.
     */
    private MediaStoreProvider media;
    private BaseActivity home;

    @Before
    public void setUp() {
        media = CollageScreens.device();
        home = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Returns null when nothing new was started, which the cancel checks rely on.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A source dialog only appears once a camera app is installed, so this helper is called only
     * after that.
     */
    private void chooseSource(int item) {
        home.findViewById(R.id.rlCamera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aCameraPhotoIsEditedSavedAndShown() throws Exception {
        CollageScreens.installCameraApp();
        chooseSource(0);
        Intent capture = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // As a camera app would, the test writes a 600 by 800 red JPEG to the output URI the
        // capture intent named, then answers RESULT_OK with no data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        MediaStoreProvider.jpeg(home.getContentResolver().openOutputStream(output), 600, 800, Color.RED);
        answer(home, capture, Activity.RESULT_OK, null);

        Intent edit = next();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is handed the file path the media store recorded for the captured photo.
        assertEquals(media.lastPath(), edit.getData().getPath());
        String savePath = edit.getStringExtra("EDITED_PHOTO_SAVE_PATH");
        // The edited copy goes to a new file under DCIM/Camera whose name is "wp-" followed by
        // digits.
        assertTrue(savePath, savePath.matches(".*/DCIM/Camera/wp-\\d+\\.jpg"));
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        // Pending work is run before the save button is tapped.
        CollageScreens.idle();
        editor.findViewById(jp.obralia.opencameraandroid.R.id.headerMenuItemSave).performClick();
        // Saving asks for confirmation, and the positive button gives it.
        CollageScreens.tapDialog(AlertDialog.BUTTON_POSITIVE);
        // The editor's own result code and data are relayed to the home screen.
        answer(home, edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Intent finish = next();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(savePath, finish.getData().getPath());
        // A non-empty file at the promised path shows the edit was written to disk.
        assertTrue(new File(savePath).length() > 0);
    }

    @Test
    public void aGalleryPhotoGoesToTheEditorAndACancelledOrFailedStepStartsNothing() throws Exception {
        // No camera app: the gallery opens at once.
        home.findViewById(R.id.rlCamera).performClick();
        Intent pick = next();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        answer(home, pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing.
        assertNull(next());

        Uri photo = CollageScreens.galleryPhoto(media, Color.RED, 0);
        home.findViewById(R.id.rlCamera).performClick();
        answer(home, next(), Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = next();
        assertEquals(photo, edit.getData());
        // A photo chosen from the gallery is flagged as resolvable through a content provider.
        assertTrue(edit.getBooleanExtra("EDIT_PHOTO_TYPE_CONTENT_PROVIDER_RESOLVABLE", false));
        // Both result code 2 and a cancel from the editor leave the home screen without starting
        // anything.
        answer(home, edit, 2 /* the editor's FAILURE */, null);
        answer(home, edit, Activity.RESULT_CANCELED, null);
        assertNull(next());

        // Once a camera app is installed, a cancelled capture starts nothing and item 1 of the
        // source dialog opens the gallery.
        CollageScreens.installCameraApp();
        chooseSource(0);
        answer(home, next(), Activity.RESULT_CANCELED, null);
        assertNull(next());
        chooseSource(1);
        assertEquals(Intent.ACTION_GET_CONTENT, next().getAction());
    }

    @Test
    public void theSettingsOpenTheTermsThePrivacyPolicyAndAMailToSupport() {
        Intent[] started = new Intent[3];
        // Items 0 to 2 of the settings dialog open the terms page, the privacy policy and a mail
        // chooser. The dialog is opened afresh for each item.
        for (int item = 0; item < 3; item++) {
            home.findViewById(R.id.setting_button).performClick();
            CollageScreens.idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            started[item] = next();
        }

        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(Uri.parse("https://assets.company.example/assets/tos.html"), started[0].getData());
        assertEquals(Uri.parse("http://www.company.example/page/privacypolicy"), started[1].getData());
        // The mail is wrapped in a chooser, so the send intent is read from EXTRA_INTENT.
        Intent mail = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact us - Android GirlsCamera Lite", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theCoordiSnapButtonOpensItsScreenAndItsLink() {
        // The button opens its own screen, whose button in turn opens Constants.COORDISNAP_URL.
        home.findViewById(R.id.coordisnap).performClick();
        CoordiSnapScreenActivity coordiSnap = Robolectric.buildActivity(CoordiSnapScreenActivity.class, next()).setup().get();
        coordiSnap.findViewById(R.id.coordisnap_get).performClick();
        assertEquals(Uri.parse(Constants.COORDISNAP_URL), shadowOf(coordiSnap).getNextStartedActivity().getData());
    }
}
