/*
 * Checks the activity-push checkbox on the service-use settings screen, which reads its value from
 * the server and writes a tap back. The tests wait for the box to become enabled and treat that as
 * the sign that a load or save has finished. Only then do they read the box, either on the screen
 * or through ServiceUseShowApi.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.privilin.decoproject.api.ServiceUseShowApi;
import jp.privilin.decoproject.jackson.ServiceUse;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ServiceUseSettingActivityTest {

    @Test
    public void theActivityPushSettingShowsTheStoredValueAndSavesATap() throws Exception {
        String uid = Screens.newDevice().getString("uid", null);
        CheckBox push = open();
        // A new user's stored value is on.
        ApiCall.await(() -> push.isEnabled() && push.isChecked());

        Screens.tap(push);
        ApiCall.await(push::isEnabled);

        assertFalse(push.isChecked());
        // Reading the setting through ServiceUseShowApi confirms that the tap was saved on the
        // server, and the reopened screen below confirms that it is read back.
        assertFalse(ApiCall.<ServiceUse>run(callback -> new ServiceUseShowApi(callback, uid)).data.getActivityPush());
        CheckBox again = open();
        ApiCall.await(again::isEnabled);
        assertFalse(again.isChecked());
    }

    @Test
    public void anUnknownUserIsToldTheServerFailed() throws Exception {
        // Replacing the stored uid with one the server does not know makes the load fail.
        Screens.newDevice().edit().putString("uid", "nobody").commit();
        CheckBox push = open();

        Screens.awaitToast(R.string.SERVER_ERROR);

        // After the failure the box is left enabled and unchecked.
        assertTrue(push.isEnabled());
        assertFalse(push.isChecked());
    }

    /**
     * Each call builds a new settings screen and returns only its checkbox.
     */
    private static CheckBox open() {
        return (CheckBox) Robolectric.buildActivity(ServiceUseSettingActivity.class).setup().get()
                .findViewById(R.id.activity_push_checkbox);
    }
}
