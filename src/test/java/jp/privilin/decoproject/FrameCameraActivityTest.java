/*
 * Runs FrameCameraActivity with ShadowPhotoCamera installed, so every shot the camera takes yields
 * the bytes of scene. openTheCamera builds the camera screen and then, through Photos.open, the
 * FrameCameraFolow controls that sit on top of it. The tests press buttons on the controls and
 * read the camera screen's result once it finishes, with the saved picture's path in "pathImage".
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.privilin.decoproject.shadows.ShadowPhotoCamera;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Photos;
import jp.privilin.decoproject.testing.Screens;
import nl.changer.polypicker.ImagePickerActivity;
import standin.Backend;

/**
 * NATIVE graphics lets the saved pictures be decoded and their pixels read; the two shadows
 * replace the platform camera and its preview surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPhotoCamera.class, ShadowPhotoCamera.ShadowPreviewSurface.class})
public class FrameCameraActivityTest {

    // A 640 by 480 JPEG, built for each test instance, that the shadow camera hands out as every
    // captured frame.
    private final byte[] scene = Photos.picture(640, 480, Bitmap.CompressFormat.JPEG);
    private FrameCameraActivity camera;
    private FrameCameraFolow controls;

    /** The camera screen as the homes start it, with its controls on top. */
    @Before
    public void openTheCamera() {
        ShadowPhotoCamera.install(scene);
        camera = Robolectric.buildActivity(FrameCameraActivity.class, new Intent()).setup().get();
        controls = Photos.open(FrameCameraFolow.class, camera);
    }

    @Test
    public void theSelfieIsSavedMirroredAndTheChosenFrameGoesBack() throws Exception {
        // Unlike the other tests, this one starts the backend before picking a frame.
        Backend.start();
        Screens.tap(controls, R.id.buttonMore);
        Photos.pickFrame(controls, 1);
        Screens.tap(controls, R.id.showFrameBtn);
        assertEquals(View.INVISIBLE, controls.findViewById(R.id.imageViewFrame).getVisibility());
        // The frame button toggles visibility, so the second tap restores it.
        Screens.tap(controls, R.id.showFrameBtn);
        assertEquals(View.VISIBLE, controls.findViewById(R.id.imageViewFrame).getVisibility());

        Screens.tap(controls, R.id.buttonCapture);
        ApiCall.await(camera::isFinishing);

        Intent result = shadowOf(camera).getResultIntent();
        // Defaults of -1 and true make a missing extra fail the comparison; the frame chosen as 1
        // comes back with group 0.
        assertEquals("1 0 false", result.getIntExtra("positionFrame", -1) + " " + result.getIntExtra("groupFrame", -1)
                + " " + result.getBooleanExtra("onOffFrame", true));
        Bitmap photo = Photos.decode(result.getStringExtra("pathImage"));
        // x = 100 and x = 540 are near-mirror columns of the 640-wide picture's middle row, so a
        // flipped save swaps their hues; the string joins the two Photos.hue values, left first.
        assertEquals("21", "" + Photos.hue(photo.getPixel(100, 240)) + Photos.hue(photo.getPixel(540, 240)));
    }

    @Test
    public void theBackCameraZoomsAndItsTimedShotIsKeptAsTaken() throws Exception {
        Screens.tap(controls, R.id.buttonChangeCamera);
        // After the switch the preview holds the back camera; zoom support and a maximum of 30 are
        // set on it so the zoom key has a range to step through.
        Camera back = camera.preview_add.camera;
        Camera.Parameters zoom = back.getParameters();
        zoom.set("zoom-supported", "true");
        zoom.set("max-zoom", "30");
        back.setParameters(zoom);
        controls.onKeyDown(KeyEvent.KEYCODE_ZOOM_IN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_IN));
        // The zoom key's change is applied on the main looper, so the looper is idled before the
        // zoom is read, which finds 1 after one step.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, back.getParameters().getZoom());

        Screens.tap(controls, R.id.buttonDelay);
        // While the timer runs, capture is disabled so a second shot cannot start.
        assertFalse(controls.findViewById(R.id.buttonCapture).isClickable());
        // Seven seconds of looper time lets the timer run out and take the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ApiCall.await(camera::isFinishing);

        Path photo = Path.of(shadowOf(camera).getResultIntent().getStringExtra("pathImage"));
        // The back camera's shot is written without flipping or re-encoding: the file equals scene
        // byte for byte.
        assertArrayEquals(scene, Files.readAllBytes(photo));
    }

    @Test
    public void theAlbumOpensThePickerAndBackClosesTheCamera() {
        Screens.tap(controls, R.id.buttonAlbum);
        assertNotNull(Photos.started(controls, ImagePickerActivity.class));
        controls.onBackPressed();
        // Back on the controls finishes them, and their result reaches the camera screen, which
        // closes as cancelled.
        Photos.answer(camera, controls);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
