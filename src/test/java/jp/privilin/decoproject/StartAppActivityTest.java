package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {

    @Test
    public void theLauncherOpensTheHome() throws Exception {
        Backend.start();
        // The home's thumbnails flip one after another for as long as it runs; frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class, launch).create().get();
        Intent home = shadowOf(start).getNextStartedActivity();

        assertEquals(MainActivityTools.class.getName(), home.getComponent().getClassName());
        assertTrue(start.isFinishing());
        ActivityController<MainActivityTools> tools = Robolectric.buildActivity(MainActivityTools.class, home).setup();
        assertNotNull(tools.get().findViewById(R.id.selfieThumb1));
        // Paused, the home starts no flip when a thumbnail loads during a later test.
        tools.pause();
    }
}
