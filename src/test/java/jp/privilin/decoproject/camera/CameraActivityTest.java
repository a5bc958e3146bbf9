/*
 * Drives the camera screen under Robolectric with native graphics, a shadow camera that captures a
 * fixed picture, and LegacyMediaStore registered under the MediaStore authority. Tests tap views
 * through Screens, advance the main looper for timers and frames, and poll with ApiCall.await for
 * results that arrive later. Results are checked by sampling hues at fixed pixels of a shown or
 * saved bitmap, where 1 is red and 2 is blue. The scene is red on the left and blue on the right,
 * so each cell's top and bottom hues show how the shot was turned. The tests cover four shots
 * through the home, the tone tool and paint; nine timed shots on the back camera; a frame overlay;
 * auto selfie on a rotation sensor; and a device with no camera.
 */
package jp.privilin.decoproject.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.MenuActionSheetActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ImagePreviewActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import jp.privilin.decoproject.shadows.ShadowPhotoCamera;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.LegacyMediaStore;
import jp.privilin.decoproject.testing.Photos;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MySharePreferences;
import nl.changer.polypicker.ImagePickerActivity;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPhotoCamera.class, ShadowPhotoCamera.ShadowPreviewSurface.class})
public class CameraActivityTest {

    /** The scene both cameras see: red on its left half, blue on its right. */
    @Before
    public void cameras() {
        // The provider is registered before each test, so the saved picture's gallery row can be
        // queried afterwards.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        ShadowPhotoCamera.install(Photos.picture(640, 480, Bitmap.CompressFormat.JPEG));
    }

    @Test
    public void fourShotsMakeOnePictureThatTheHomeOpensInThePreviewsToolsForPaint() throws Exception {
        Backend.start();
        Screens.thisApp();
        // The home's thumbnails flip for as long as it runs; frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivityTools> homeScreen = Robolectric.buildActivity(MainActivityTools.class).setup();
        MainActivityTools home = homeScreen.get();
        Screens.tap(home, R.id.rlCamera);
        // The home is paused and stopped, as it would be with the sheet opened over it.
        homeScreen.pause().stop();
        MenuActionSheetActivity sheet = Photos.open(MenuActionSheetActivity.class, home);
        Screens.tap(sheet, R.id.buttonMenu01);
        Photos.answer(home, sheet);
        CameraActivity camera = Photos.open(CameraActivity.class, home);
        // Its preview surface comes with the first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        Screens.tap(camera, R.id.buttonMore);
        // More shows the layout choices; layout_4 picks the four-cell grid, so four captures fill
        // it.
        Screens.tap(camera, R.id.layout_4);
        for (int i = 0; i < 4; i++) {
            Screens.tap(camera, R.id.buttonCapture);
        }
        // The front camera mirrors and turns each shot upright: blue above red, in each of 4 cells.
        // Each shot draws its cell on its own thread, and the last may show the picture first.
        ticking(() -> camera.findViewById(R.id.photo_select_layout).getVisibility() == View.VISIBLE
                && fourCells(shown(camera, R.id.combine)).equals("2121"));
        Screens.tap(camera, R.id.done);
        // Done saves the picture and finishes the screen; ticking keeps the clock moving while the
        // test waits.
        ticking(camera::isFinishing);

        // The saved file's path comes back in the result intent under pathImage.
        String path = shadowOf(camera).getResultIntent().getStringExtra("pathImage");
        Bitmap saved = Photos.decode(path);
        assertEquals("2121", fourCells(saved));
        try (Cursor gallery = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "mime_type"}, null, null, null)) {
            gallery.moveToFirst();
            // Path and MIME type are joined into one string, so a single assertion checks both
            // columns of the first gallery row.
            assertEquals(path + " image/jpeg", gallery.getString(0) + " " + gallery.getString(1));
        }
        Photos.answer(home, camera);
        Intent shot = Photos.started(home, ImagePreviewActivity.class);
        assertEquals(path, shot.getStringExtra("PATH_IMAGE"));

        // OpenCV is ready, so the preview shows its tools rather than its notice; the tone brightens the picture.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, shot).setup().get();
        // The progress bar is gone once the preview has finished loading.
        ticking(() -> preview.findViewById(R.id.mProgressBar).getVisibility() == View.GONE);
        assertNull(shadowOf(preview).getNextStartedActivity());
        Screens.tap(preview, R.id.imageButtonTone);
        SeekBar tone = (SeekBar) preview.findViewById(R.id.discreteSeekBar);
        tone.setProgress(5);
        // setProgress fires no stop-tracking event, so the listener is called by hand to apply the
        // tone.
        shadowOf(tone).getOnSeekBarChangeListener().onStopTrackingTouch(tone);
        // The tone runs while the progress bar shows, and the wait ends once the bar is no longer
        // visible.
        ticking(() -> preview.findViewById(R.id.mProgressBar).getVisibility() != View.VISIBLE);
        Screens.tap(preview, R.id.buttonSlideDone);
        shadowOf(preview).clickMenuItem(R.id.action_next);
        ticking(preview::isFinishing);
        Bitmap painted = Photos.decode(Photos.started(preview, GirlsCameraPaintActivity.class).getStringExtra("path"));
        // The same spot is sampled in both bitmaps: (120, 40) in the saved picture, taken as 720
        // by 960, scaled to the painted size. For a 360 by 480 painted bitmap, for example, the
        // spot becomes (60, 20).
        int before = saved.getPixel(120, 40), after = painted.getPixel(120 * painted.getWidth() / 720, 40 * painted.getHeight() / 960);
        // The painted spot must be more than 1.5 times as bright as the saved spot.
        assertTrue(Color.luminance(after) > 1.5f * Color.luminance(before));
    }

    @Test
    public void theTimerTakesNineShotsOnTheBackCameraAndIgnoresTapsMeanwhile() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Switching cameras opens camera 0 and hides the auto selfie button.
        Screens.tap(camera, R.id.buttonChangeCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.autoSelfieButton).getVisibility());
        Screens.tap(camera, R.id.buttonDelay);
        // timer_3 sets a 3-second count before each shot.
        Screens.tap(camera, R.id.timer_3);
        Screens.tap(camera, R.id.buttonMore);
        Screens.tap(camera, R.id.layout_9);

        Screens.tap(camera, R.id.buttonCapture);
        // The second tap lands while the count runs and must start nothing.
        Screens.tap(camera, R.id.buttonCapture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into a 3-second count, the label reads 2.
        assertEquals("2", ((TextView) camera.findViewById(R.id.timer_label)).getText().toString());
        // Adding 26 to the 1 second already run makes 27 seconds, which covers nine shots if each
        // one waits out its own 3-second count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        // The back camera turns the scene a quarter turn: red above blue, in each of 9 cells, each
        // drawn on its own thread.
        ApiCall.await(() -> camera.findViewById(R.id.photo_select_layout).getVisibility() == View.VISIBLE
                && nineCells(shown(camera, R.id.combine)).equals("1212"));

        // Exactly nine callback buffers were added, one per shot, so the ignored tap added none.
        assertEquals(9, shadowOf(camera.camera).getAddedCallbackBuffers().size());
        Screens.tap(camera, R.id.retake_photo);
        // Retake clears the combined image and shows the footer again.
        assertNull(shown(camera, R.id.combine));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.footer_layout).getVisibility());
    }

    @Test
    public void aFrameFromTheFrameListCoversTheShotUntilItIsTappedAway() throws Exception {
        Backend.start();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Screens.tap(camera, R.id.showFrameBtn);
        // pickFrame chooses entry 1 of the frame list that the previous tap opened.
        Photos.pickFrame(camera, 1);
        Bitmap frame = shown(camera, R.id.frame_guide);

        Screens.tap(camera, R.id.buttonCapture);
        ApiCall.await(() -> camera.findViewById(R.id.photo_select_layout).getVisibility() == View.VISIBLE);
        Bitmap shown = shown(camera, R.id.combine);
        // The frame's pixel at (4, 4) is compared with the centre of the 480 by 640 shot, where
        // the frame covers the photo.
        int want = frame.getPixel(4, 4), got = shown.getPixel(240, 320);
        // Shifts of 0, 8 and 16 pick blue, green and red in turn from the ARGB int; alpha at 24 is
        // not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            // Scaling the frame onto the shot may move a channel by a few steps.
            assertEquals(want >> shift & 0xff, got >> shift & 0xff, 8);
        }

        Screens.tap(camera, R.id.retake_photo);
        Screens.tap(camera, R.id.showFrameBtn);
        // A second tap on the frame button removes the frame guide.
        assertNull(shown(camera, R.id.frame_guide));
        Screens.tap(camera, R.id.buttonCapture);
        ApiCall.await(() -> camera.findViewById(R.id.photo_select_layout).getVisibility() == View.VISIBLE);
        shown = shown(camera, R.id.combine);
        // Without a frame, the single shot reads blue at y 100 and red at y 540, blue above red as
        // the front camera turns the scene.
        assertEquals("21", "" + hue(shown, 240, 100) + hue(shown, 240, 540));
    }

    @Test
    public void autoSelfieShootsOnceThePhoneIsHeldUpright() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the screen is built, so the screen can find it when it
        // registers.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

        // s is √0.5 ≈ 0.707, so (s, 0, 0, s) is a unit quaternion for a quarter turn about the x
        // axis. That takes the phone from the flat identity (0, 0, 0, 1) to upright.
        float s = (float) Math.sqrt(0.5);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0, 0, 1}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds held flat, no countdown has started.
        assertEquals(View.GONE, camera.findViewById(R.id.timer_label).getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {s, 0, 0, s}).build());
        // Turning the phone upright shows the countdown straight away.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.timer_label).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ApiCall.await(() -> camera.findViewById(R.id.photo_select_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutACameraTheScreenSaysSoAndTheAlbumStillWorks() throws Exception {
        // With no camera info, no camera can open, and the screen shows the camera error toast.
        ShadowCamera.clearCameraInfo();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(camera.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
        Screens.tap(camera, R.id.buttonCapture);
        // A capture without a camera never shows the result layout.
        assertEquals(View.GONE, camera.findViewById(R.id.photo_select_layout).getVisibility());

        // Without OpenCV the album goes straight to the paint screen.
        ((MySharePreferences) camera.getApplication()).setEnableOpenCV(false);
        Screens.tap(camera, R.id.buttonAlbum);
        // Two photos are picked: a written 300 by 400 file and the path from Screens.photo().
        Uri[] picked = {Uri.parse(Photos.file("album.jpg", 300, 400)), Uri.parse(Screens.photo().getPath())};
        shadowOf(camera).receiveResult(Photos.started(camera, ImagePickerActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris", picked));
        // The paint screen starts later, so the test polls until some activity has been started.
        ApiCall.await(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Bitmap layout = Photos.decode(Photos.started(camera, GirlsCameraPaintActivity.class).getStringExtra("path"));
        // Two photos take the top cells of the four, the red and blue one first; the others stay empty.
        assertEquals("12", "" + hue(layout, 90, 240) + hue(layout, 270, 240));
        assertEquals(Color.MAGENTA, layout.getPixel(540, 240));
        assertEquals(0, Color.alpha(layout.getPixel(360, 720)));
    }

    /** Waits while the clock runs: with the home's frames paused, a frame comes only with time. */
    private static void ticking(BooleanSupplier done) throws InterruptedException {
        ApiCall.await(() -> {
            // Each poll advances the clock 50 ms, so frame callbacks and delayed posts run before
            // the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    private static Bitmap shown(CameraActivity camera, int id) {
        // The casts expect an ImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) camera.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The hues of the top and bottom of the first and last cells of four. */
    private static String fourCells(Bitmap bitmap) {
        // Four digits: the top and bottom of the first cell, then the top and bottom of the last
        // cell; "2121" means blue above red in both.
        return "" + hue(bitmap, 120, 40) + hue(bitmap, 120, 280) + hue(bitmap, 360, 360) + hue(bitmap, 360, 600);
    }

    /** The hues of the top and bottom of the first and last cells of nine. */
    private static String nineCells(Bitmap bitmap) {
        // On a 480 by 640 picture the nine cells are 160 by about 213. So x 80 lies in the first
        // column and x 400 in the last, y 30 and 180 in the first row, and y 460 and 610 in the
        // last row.
        return "" + hue(bitmap, 80, 30) + hue(bitmap, 80, 180) + hue(bitmap, 400, 460) + hue(bitmap, 400, 610);
    }

    private static int hue(Bitmap bitmap, int x, int y) {
        // Photos.hue turns a pixel into the 1 or 2 digit used in the strings above.
        return Photos.hue(bitmap.getPixel(x, y));
    }
}
