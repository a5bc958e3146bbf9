/*
 * Checks both push paths: GCMIntentService handles registration ids and messages, and
 * BaiduPushMessageReceiver handles bindings and messages. A saved identifier is proven by deleting
 * it again through UserDevicePushIdentifierDeleteApi or PushDeleteTokenApi; a delete that returns
 * without error shows the earlier save reached the server. Messages are checked through the
 * notification with id 100 and through the activity started to show them.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.privilin.decoproject.api.PushDeleteTokenApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierDeleteApi;
import jp.privilin.decoproject.push.BaiduPushHelper;
import jp.privilin.decoproject.push.BaiduPushMessageReceiver;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.utils.GCM;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh service for each test, as JUnit makes a new instance per test; onRegistered and
     * onMessage are called on it directly, with the service itself as the context.
     */
    private final GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class).create().get();

    @Test
    public void aRegistrationIdIsSavedAtThePushServerAndForTheUser() throws Exception {
        // Signs in a new user so the identifier is saved for that account.
        DiyScreens.signIn(ApiCall.newUser().getUid());
        String id = "gcm-" + UUID.randomUUID();

        // Registers twice; the later id must replace the first in storage.
        gcm.onRegistered(gcm, "gcm-" + UUID.randomUUID());
        gcm.onRegistered(gcm, id);

        assertEquals(id, GCM.getRegistrationId(app));
        // Both calls run on the serial executor, after the service's save for the user.
        assertFalse(new UserDevicePushIdentifierDeleteApi(null, new UserDevicePushIdentifierDeleteApi.Parameters(id)).execute().get().isError());
        assertFalse(new PushDeleteTokenApi(null, new PushDeleteTokenApi.Parameters(id)).execute().get().isError());
    }

    @Test
    public void aBaiduBindingIsSavedForTheUserAndAFailedOneChangesNothing() throws Exception {
        DiyScreens.signIn(ApiCall.newUser().getUid());
        // The host loads the manifest's receivers before the application has started: read its context again.
        ReflectionHelpers.callStaticMethod(BaiduPushMessageReceiver.class, "__staticInitializer__");
        String channel = "baidu-" + UUID.randomUUID();
        BaiduPushMessageReceiver baidu = new BaiduPushMessageReceiver();

        // Error code 0 binds the channel; the second call passes a non-zero code and another
        // channel, which must change neither the stored id nor the identifier saved for the user.
        baidu.onBind(app, 0, "app", "user", channel, "request");
        baidu.onBind(app, 30607, "app", "user", "baidu-" + UUID.randomUUID(), "request");

        // The id is still the first channel, so the failed bind left it alone.
        assertEquals(channel, BaiduPushHelper.getRegistrationId());
        assertFalse(new UserDevicePushIdentifierDeleteApi(null, new UserDevicePushIdentifierDeleteApi.Parameters(channel)).execute().get().isError());
    }

    @Test
    public void aBaiduMessageIsShownAsAPushMessage() {
        // The custom content is null here; the text alone is enough to notify.
        new BaiduPushMessageReceiver().onMessage(app, "New frames", null);

        // Both paths post under notification id 100, as the two message tests read it.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertEquals("New frames", shadowOf(notice).getContentText());
        // Besides notifying, the receiver passes the message to a started activity as the
        // "message" extra.
        assertEquals("New frames", shadowOf(app).getNextStartedActivity().getStringExtra("message"));
    }

    @Test
    public void aPushMessageIsNotifiedAndShownAndAnEmptyOneIsDropped() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty message posts nothing.
        gcm.onMessage(gcm, new Intent().putExtra("message", ""));
        assertEquals(0, shadowOf(notifications).size());

        gcm.onMessage(gcm, new Intent().putExtra("message", "New stamps").putExtra("ticker", "News"));

        Notification notice = shadowOf(notifications).getNotification(100);
        assertEquals("New stamps", shadowOf(notice).getContentText());
        // Tapping the notification opens StartAppActivity with no extras, so the message is not
        // carried that way.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(StartAppActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getExtras());
        // The started activity's intent, built as CallDialogActivity, shows the message in an
        // alert dialog.
        Intent call = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(CallDialogActivity.class, call).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New stamps", shadowOf(dialog).getMessage().toString());
    }
}
