/*
 * Drives GirlsCameraDragDropImageActivity through its openModes. In each picker mode the screen
 * starts a list screen during setup, the test picks an item there, and answer() returns the list's
 * result so the screen adds the chosen picture as a layer. open() builds the screen, layers()
 * reads the PhotoSortrView's current layer list, and handBack() closes the screen and returns the
 * last ACTION_DRAG_DROP broadcast, whose "arraydragdrop" list is what the paint screen receives.
 * Before each test, freshDevice starts the backend and runs the sign-in helper, so stamp lists and
 * artwork lookups get answers.
 */
package jp.privilin.decoproject;

import static jp.privilin.decoproject.testing.PickerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.privilin.decoproject.api.artwork.ArtworkShowApi;
import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.draw.symbol.PhotoSortrView;
import jp.privilin.decoproject.game.diy.DiyListActivity;
import jp.privilin.decoproject.game.stamp.StampListActivity;
import jp.privilin.decoproject.game.template.TemplateListActivity;
import jp.privilin.decoproject.game.text.TextListActivity;
import jp.privilin.decoproject.jackson.ArtworkWithCounterpart;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.Preferences;
import standin.Backend;

/** The drag-and-drop layer screen, opened in each mode the paint screen opens it, handing its layers back by broadcast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragDropImageActivityTest {

    /**
     * Robolectric's application; its shadow keeps every broadcast sent during a test, which
     * handBack and the cancel test read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDevice() throws Exception {
        Backend.start();
        DiyScreens.signIn(null);
    }

    private GirlsCameraDragDropImageActivity open(Intent extras) {
        // Every opening adds scale 1 and zero x and y offsets after setClass, so the tests differ
        // only in openMode and that mode's own extras; the caller's intent is changed in place and
        // used as the launch intent.
        extras.setClass(app, GirlsCameraDragDropImageActivity.class).putExtra("scale", 1f).putExtra("tranX", 0f).putExtra("tranY", 0f);
        // setup() runs create, start and resume, so a mode that opens a picker has already started
        // it when this returns, and next() can read it at once.
        return Robolectric.buildActivity(GirlsCameraDragDropImageActivity.class, extras).setup().get();
    }

    /** The layers as the view last drew them. */
    private static List<ImgUndo> layers(GirlsCameraDragDropImageActivity screen) {
        PhotoSortrView view = screen.findViewById(R.id.photoSortView);
        // Drawing into a scratch bitmap of the view's size runs the view's draw pass, which is
        // where the layer bounds (minX to maxY) that the tests compare are brought up to date
        // after taps and strokes.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view.getmImageUndos();
    }

    /** Closes the screen with its close button and gives the layers the paint screen receives. */
    private Intent handBack(GirlsCameraDragDropImageActivity screen) throws Exception {
        Screens.tap(screen, R.id.imageViewMenu5Close);
        // The screen may finish after a delay, so the broadcast is read only once isFinishing is
        // true.
        ApiCall.await(screen::isFinishing);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Broadcasts build up over a whole test, and the second test hands back twice, so only the
        // newest one belongs to this screen.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("ACTION_DRAG_DROP", broadcast.getAction());
        return broadcast;
    }

    @Test
    public void aServerStampIsAddedMovedScaledAndHandedBack() throws Exception {
        // A stamp is posted first so the stamp list has an entry to pick.
        postStamp("heart", Color.RED);
        GirlsCameraDragDropImageActivity screen = open(new Intent().putExtra("openMode", "localStamp"));
        StampListActivity list = next(screen, StampListActivity.class);
        assertEquals("stamp", list.getIntent().getStringExtra("MODE"));
        // Taps the first entry of grid 1; picking finishes the list with a result holding
        // "pathImageDragDrop" and the "stamp".
        tap(grid(list, 1), 0);
        ApiCall.await(list::isFinishing);
        // Hands the list's result to the drag-and-drop screen's onActivityResult, which turns the
        // path into layer 0.
        answer(screen, list);
        ImgUndo layer = layers(screen).get(0);
        String path = shadowOf(list).getResultIntent().getStringExtra("pathImageDragDrop");
        assertEquals(path, layer.pathImage);
        // The same path is also saved as the first element of the recent-stamp JSON array in
        // preferences.
        assertEquals(path, new JSONArray(Preferences.getString("RECENT_STAMP_LIST")).getString(0));
        Stamp stamp = (Stamp) shadowOf(list).getResultIntent().getSerializableExtra("stamp");
        // The usage count is raised on the server asynchronously, so the artwork is fetched again
        // until it reads 1.
        Screens.until(() -> ApiCall.<ArtworkWithCounterpart>run(callback -> new ArtworkShowApi(callback,
                stamp.getArtwork().getId())).data.getUsageCount() == 1);

        // The left edge and width are saved before the buttons act, so they can be compared after
        // scaling.
        float left = layer.minX, width = layer.maxX - layer.minX;
        Screens.tap(screen, R.id.moveRight);
        Screens.tap(screen, R.id.scaleUp);
        layer = layers(screen).get(0);
        assertTrue(layer.maxX - layer.minX > width);
        float x = (layer.minX + layer.maxX) / 2, y = (layer.minY + layer.maxY) / 2;
        // Presses at the layer's centre and moves 40 px right and down in two 20 px steps; a press
        // inside a layer drags it.
        stroke(screen.findViewById(R.id.photoSortView), x, y, x + 20, y + 20, x + 40, y + 40);
        layer = layers(screen).get(0);
        // The centre follows the finger to x + 40, allowing 2 px for rounding.
        assertEquals(x + 40, (layer.minX + layer.maxX) / 2, 2);

        Intent broadcast = handBack(screen);
        List<ImgUndo> back = broadcast.getParcelableArrayListExtra("arraydragdrop");
        assertEquals(1, back.size());
        assertEquals(path, back.get(0).pathImage);
        // The handed-back bounds equal the drawn bounds within 0.01, so the broadcast carries the
        // layer as last moved and scaled.
        assertEquals(layer.minX, back.get(0).minX, 0.01);
        assertNull(broadcast.getStringExtra("localFramePath"));
        // The default of -1 makes a missing extra fail; a session without a template sends 0.
        assertEquals(0, broadcast.getIntExtra("templateFrameId", -1));
    }

    @Test
    public void aPhotoTextDiyStampOrTemplateBecomesLayers() throws Exception {
        String photo = picture("photo.png", 120, 160, Color.BLUE).getPath();
        // addPhoto needs no picker: the file at pathPhoto becomes layer 0 directly.
        GirlsCameraDragDropImageActivity screen = open(new Intent().putExtra("openMode", "addPhoto").putExtra("pathPhoto", photo));
        assertEquals(photo, layers(screen).get(0).pathImage);
        assertEquals(1, ((List<?>) handBack(screen).getParcelableArrayListExtra("arraydragdrop")).size());

        screen = open(new Intent().putExtra("openMode", "drawText"));
        TextListActivity text = next(screen, TextListActivity.class);
        // drawText starts the text list with black as its text colour.
        assertEquals(Color.BLACK, text.getIntent().getIntExtra("textColor", 0));
        Screens.tap(page(text, 0).findViewById(R.id.buttonDone));
        ApiCall.await(text::isFinishing);
        answer(screen, text);
        // The text list's rendered picture comes back as "pathPhoto" and becomes the layer's
        // image.
        assertEquals(shadowOf(text).getResultIntent().getStringExtra("pathPhoto"), layers(screen).get(0).pathImage);

        // A DIY item from a new user is posted so the list reached through rankStamp has an entry
        // in grid 3.
        DiyScreens.post(ApiCall.newUser().getUid(), "diy", "mine");
        screen = open(new Intent().putExtra("openMode", "rankStamp"));
        DiyListActivity diy = next(screen, DiyListActivity.class);
        tap(grid(diy, 3), 0);
        ApiCall.await(diy::isFinishing);
        answer(screen, diy);
        assertEquals(shadowOf(diy).getResultIntent().getStringExtra("pathImageDragDrop"), layers(screen).get(0).pathImage);

        screen = open(new Intent().putExtra("openMode", "template"));
        TemplateListActivity templates = next(screen, TemplateListActivity.class);
        tap(grid(templates, 0), 0);
        // Picking a template asks for confirmation; accepting it finishes the list.
        confirm(templates, true);
        ApiCall.await(templates::isFinishing);
        answer(screen, templates);
        List<ImgUndo> stamps = handBack(screen).getParcelableArrayListExtra("arraydragdrop");
        // Each stamp of the chosen template arrives as its own layer and keeps its templateStamp
        // placement.
        assertEquals(2, stamps.size());
        assertEquals(0.3f, stamps.get(0).templateStamp.getCenterX(), 0.001);
    }

    @Test
    public void aCancelledPickerOrBackClosesWithoutHandingBack() {
        GirlsCameraDragDropImageActivity screen = open(new Intent().putExtra("openMode", "localStamp"));
        StampListActivity list = next(screen, StampListActivity.class);
        // Back on the list finishes it with no result, and the screen closes rather than staying
        // open with no layers.
        list.onBackPressed();
        answer(screen, list);
        assertTrue(screen.isFinishing());

        // A photo path that does not exist still opens the screen, and back closes it.
        screen = open(new Intent().putExtra("openMode", "addPhoto").putExtra("pathPhoto", "/no/such/photo.png"));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Closing by a cancelled picker or by back sends no ACTION_DRAG_DROP broadcast at all.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
