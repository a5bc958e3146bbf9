/*
 * Walks the chain of screens that starts from the launch intent. Each screen is built and set up,
 * and the main looper runs on for a while so its loads can finish. The decor view is then drawn
 * into a bitmap and saved as a PNG, and the activity that screen started becomes the next intent.
 * The loop ends when a screen starts nothing, or starts an intent without a component.
 */
package jp.privilin.decoproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Backend;

/**
 * The start command (README.md): launches the app from its launcher entry against the stand-in
 * backend, follows each screen it opens, and draws each one to target/screens/<class>.png. Its
 * name keeps it out of the normal test run; {@code mvn -B test -Dtest=StartApp} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With the choreographer paused, frame callbacks wait for the looper clock, which only the
        // idling below moves forward.
        ShadowChoreographer.setPaused(true);
        // Maven's test runner sets basedir to the module root, and without it the path falls back
        // to two directories up.
        File screens = new File(System.getProperty("basedir", "../.."), "target/screens");
        screens.mkdirs();
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // 300 steps of 10 ms give each screen about three seconds. That time passes in real
            // time for background threads and in looper time for posted work, before the screen is
            // drawn.
            for (int i = 0; i < 300; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            View root = activity.getWindow().getDecorView();
            // The decor view has no real window, so it is measured and laid out at a fixed 480 by
            // 800 before drawing, or it would have no size to draw.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getName() + " -> " + png);
            // Only the next started activity is followed, and when the screen started none the
            // intent is null and the loop stops.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
