package jp.privilin.decoproject.testing;

import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Picasso keeps itself in a static, from test to test, and Robolectric empties every looper's
 * queue when a test ends, Picasso's dispatcher's among them. A load whose answer was queued there
 * never ends: it stays in the dispatcher's map of running loads, and a later load of the same
 * image joins it and waits for good. So before each test (Robolectric finds this plugin through
 * META-INF/services), the dispatcher forgets the loads it has, on its own thread.
 */
public final class PicassoLoads implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Before the first test there is no main looper yet, and no Picasso (whose class needs one).
        if (Looper.getMainLooper() == null) {
            return;
        }
        Picasso picasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        if (picasso != null) {
            Object dispatcher = ReflectionHelpers.getField(picasso, "dispatcher");
            Map<?, ?> loads = ReflectionHelpers.getField(dispatcher, "hunterMap");
            ReflectionHelpers.<Handler>getField(dispatcher, "handler").post(loads::clear);
        }
    }
}
