/*
 * Checks that the application Robolectric builds from the manifest is MySharePreferences, gives
 * itself as the app context, and counts its single launch in the StoryKey preferences.
 */
package jp.privilin.decoproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySharePreferencesTest {

    @Test
    public void theApplicationFromTheManifestCountsTheFirstLaunch() {
        MySharePreferences app = (MySharePreferences) RuntimeEnvironment.getApplication();

        assertSame(app, MySharePreferences.getAppContext());
        // One start of the application leaves a launch count of 1 under StoryKey.
        assertEquals(1, app.getSharedPreferences("StoryKey", Context.MODE_PRIVATE).getInt("StoryKey", 0));
        assertEquals(1, app.getCountUpLaunchApp());
    }
}
