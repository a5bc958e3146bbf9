/*
 * Handles GCM library callbacks for push registration and messages. On a new registration id it
 * first removes a different, previously stored id from the backend, then posts the new id to a
 * push service as an HTTP form, stores it locally and, for a logged-in user, saves it through the
 * user device API. An incoming message without a "message" extra is dropped, and any other message
 * is shown by PushHandler. Each callback also logs an analytics event.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.PushDeleteTokenApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierDeleteApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.PushHandler;
import jp.privilin.decoproject.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GCMIntentService extends GCMBaseIntentService {
    @SuppressWarnings("hiding")
    private static final String TAG = GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        // The sender id passed to the base class is the one registrations are made against.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        // The stored id is compared with the new one, and only a non-empty, different old id is
        // deleted from the backend, so registering the same id again causes no delete.
        final String oldRegistrationId = GCM.getRegistrationIdInSharedPreferences(this);
        if (StringUtils.isNotEmpty(oldRegistrationId)) {
            if (!oldRegistrationId.equals(registrationId)) {
                deleteRegistrationIdFromService(oldRegistrationId);
                Analytics.sendButtonEvent(context, "GCMPush", "delete");
            }
        }
        Log.v(TAG, "onRegistered: regId = " + registrationId);
        // The new id is posted before it is stored, so the stored id stays at the old value until
        // the post has returned or failed.
        postGCM(registrationId);
        GCM.setRegistrationId(context, registrationId);
        registToService(registrationId);
        Analytics.sendButtonEvent(context, "GCMPush", "registered");
    }

    @Override
    protected void onUnregistered(final Context context, final String registrationId) {
        Log.v(TAG, "unregistered = " + registrationId);
        Analytics.sendButtonEvent(context, "GCMPush", "unregistered");
    }

    @Override
    protected void onMessage(final Context context, final Intent intent) {
        // Logs the "payload" extra, but whether a message is accepted depends only on the
        // "message" extra.
        Log.v(TAG, "GCMReceiver: " + intent.getStringExtra("payload"));

        final Bundle bundle = intent.getExtras();

        // When there are no extras at all, the check is skipped and the intent still goes on to
        // analytics and the dialog.
        if (bundle != null) {
            if (TextUtils.isEmpty(bundle.getString("message"))) {
                Log.d("", "\u4e0d\u6b63\u306aGCM\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u53d6\u5f97");
                return;
            }
        }

        Analytics.sendButtonEvent(context, "GCMPush", "arrived");

        PushHandler.showDialog(context, intent);
    }

    @Override
    protected void onError(final Context context, final String errorId) {
        Log.v(TAG, "Received error: " + errorId);
        Analytics.sendButtonEvent(context, "GCMPush", "onError");

    }

    @Override
    protected boolean onRecoverableError(final Context context, final String errorId) {
        Log.v(TAG, "onRecoverableError error: " + errorId);
        Analytics.sendButtonEvent(context, "GCMPush", "onRecoverableError");
        // The base class's return value is passed through unchanged, so its retry decision stands.
        return super.onRecoverableError(context, errorId);
    }

    private void postGCM(final String regId) {
        // A blocking HTTP POST is made on the calling thread; failures are only printed, and no
        // retry takes place.
        final HttpClient httpclient = new DefaultHttpClient();
        final String url = "https://push-service.example/push/savetoken?";
        final HttpPost httppost = new HttpPost(url);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The integer version code is sent as device_version, and the version name (or "Unknown")
        // as service_version.
        final String versionCode = pInfo.versionCode + "";
        final String language = Locale.getDefault().getLanguage();
        String langType = language;
        // Chinese is split by country: an ISO3 country of TWN gives zh-Hant and any other Chinese
        // locale gives zh-Hans, while other languages such as "ja" are sent unchanged.
        if (langType.equals("zh")) {
            if (Locale.getDefault()
                    .getISO3Country()
                    .equals("TWN")) {
                langType = "zh-Hant";
            } else {
                langType = "zh-Hans";
            }
        }

        // The secure ANDROID_ID is sent as the service uid.
        final String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        final String versionName = getVersionName();

        final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
        nameValuePair.add(new BasicNameValuePair("task", "1"));
        nameValuePair.add(new BasicNameValuePair("service_version", versionName));
        nameValuePair.add(new BasicNameValuePair("service_uid", uuid));
        nameValuePair.add(new BasicNameValuePair("device_token", regId));
        nameValuePair.add(new BasicNameValuePair("device_name", "Android2"));
        nameValuePair.add(new BasicNameValuePair("device_model", "Android2"));
        nameValuePair.add(new BasicNameValuePair("device_version", versionCode));
        nameValuePair.add(new BasicNameValuePair("lang_type", langType));
        nameValuePair.add(new BasicNameValuePair("market", MarketInfo.MARKET_NAME));
        nameValuePair.add(new BasicNameValuePair("push_badge", "1"));
        nameValuePair.add(new BasicNameValuePair("push_alert", "1"));
        nameValuePair.add(new BasicNameValuePair("push_sound", "1"));
        nameValuePair.add(new BasicNameValuePair("status", "1"));

        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            final HttpResponse response = httpclient.execute(httppost);
            final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            // The body is read before the status is checked so that it can be logged on success.
            response.getEntity()
                    .writeTo(byteOutputStream);
            if (response.getStatusLine()
                    .getStatusCode() == 200) {
                Analytics.sendButtonEvent(getApplicationContext(), "GCMPush", "saveDeviceTokenSuccess");
                Log.v(TAG, "Device posted:  = " + byteOutputStream.toString());
            } else {
                Analytics.sendButtonEvent(getApplicationContext(), "GCMPush", "saveDeviceTokenFailed");
                Log.v(TAG, "Device error:  = "
                        + response.getStatusLine());
            }
        } catch (final UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases the client's connections on
            // the success, error-status and exception paths alike.
            httpclient.getConnectionManager().shutdown();
        }
    }

    private String getVersionName() {
        String versionName = "Unknown";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void registToService(final String registrationId) {
        // Saving to the user device API happens only when a uid exists, and the callbacks only
        // record success or failure in analytics.
        if (UserInfo.getUid() != null) {
            new UserDevicePushIdentifierSaveApi(new ApiCallback<Void>() {
                                                    @Override
                                                    public void onApiPreExecute(final AbstractApi<Void> api) {

                                                    }

                                                    @Override
                                                    public void onApiCancelled(final AbstractApi<Void> api) {
                                                    }

                                                    @Override
                                                    public void onApiSucceeded(final AbstractApi<Void> api, final Void result) {
                                                        Analytics.sendButtonEvent(getApplicationContext(), "GCMPush", "registToServiceSuccess");
                                                    }

                                                    @Override
                                                    public void onApiFailed(final AbstractApi<Void> api, final int resourceId) {
                                                        Analytics.sendButtonEvent(getApplicationContext(), "GCMPush", "registToServiceFailed");
                                                    }

                                                    @Override
                                                    public void onApiCompleted(final AbstractApi<Void> api) {
                                                    }
                                                }, new UserDevicePushIdentifierSaveApi.Parameters(UserInfo.getUid(), MarketInfo.MARKET_NAME, registrationId, TimeZone
                    .getDefault()
                    .getRawOffset() / 1000, LocaleUtils.getLocale(), Build.DEVICE, GCM.getVersionName(this)))
                    .execute();
        }
    }

    private void deleteRegistrationIdFromService(final String registrationId) {
        // The token delete is always sent, with no callback, on the shared thread pool, so it runs
        // alongside other AsyncTasks.
        new PushDeleteTokenApi(null, new PushDeleteTokenApi.Parameters(registrationId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The user-level delete also requires a non-empty uid, while registToService only checks
        // for null.
        if (StringUtils.isNotEmpty(UserInfo.getUid())) {
            new UserDevicePushIdentifierDeleteApi(null, new UserDevicePushIdentifierDeleteApi.Parameters(registrationId)).executeOnExecutor(AsyncTask
                            .THREAD_POOL_EXECUTOR
            );
        }
    }
}
