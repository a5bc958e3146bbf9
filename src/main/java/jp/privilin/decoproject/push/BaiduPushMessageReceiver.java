/*
 * Receives Baidu Push callbacks and forwards them to the app's back end and to analytics. A
 * successful onBind compares the new channel id with the stored one and asks the server APIs to
 * drop the old id when it changed. It then stores the new id and posts it twice: once keyed by the
 * device's ANDROID_ID, and once bound to the signed-in user. Incoming messages are shown through
 * PushHandler. The remaining callbacks only record analytics events or do nothing.
 */
package jp.privilin.decoproject.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.PushDeleteTokenApi;
import jp.privilin.decoproject.api.SaveDeviceTokenApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierDeleteApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.PushHandler;
import jp.privilin.decoproject.utils.StringUtils;

public class BaiduPushMessageReceiver extends PushMessageReceiver  {

    /**
     * Application context captured once at class load; the API callbacks use it because they have
     * no Context of their own.
     */
    public static final Context CTX = MySharePreferences.getAppContext();

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode
                + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // A non-zero errorCode means binding failed; only the code is reported and the stored id
        // is left as it was.
        if (errorCode != 0) {
            Analytics.sendButtonEvent(context, "BaiduPush", "register error " + errorCode);
        } else {
            Log.d("BAIDU", channelId);
            // The stored id must be read before setRegistrationId overwrites it. Deletion happens
            // only when both ids are non-empty and differ, so a first bind or an unchanged id
            // deletes nothing.
            String oldRegistrationId = BaiduPushHelper.getRegistrationId();
            if (StringUtils.isNotEmpty(oldRegistrationId)
                    && StringUtils.isNotEmpty(channelId)
                    && !channelId.equals(oldRegistrationId)) {
                deleteRegistrationIdFromService(oldRegistrationId);
                Analytics.sendButtonEvent(context, "BaiduPush", "delete");
            }
            BaiduPushHelper.setRegistrationId(channelId);
            saveDeviceToken(channelId);
            registToService(channelId);
            Analytics.sendButtonEvent(context, "BaiduPush", "registered");
        }
    }

    /**
     * 推送账户绑定
     */
    private void registToService(String regId) {
        // Skipped without a signed-in uid; the device-level save in saveDeviceToken has already
        // been started either way.
        if (UserInfo.getUid() != null) {
            // The UTC offset is sent in seconds, so UTC+9 (32400000 ms) becomes 32400, and
            // getRawOffset leaves daylight saving out. Unlike the other API calls in this class,
            // this one starts with execute() rather than the thread-pool executor.
            new UserDevicePushIdentifierSaveApi(new ApiCallback<Void>() {
                @Override
                public void onApiPreExecute(AbstractApi<Void> api) {

                }

                @Override
                public void onApiCancelled(AbstractApi<Void> api) {

                }

                @Override
                public void onApiSucceeded(AbstractApi<Void> api, Void result) {
                    Analytics.sendButtonEvent(CTX, "BaiduPush", "registToServiceSuccess");
                }

                @Override
                public void onApiFailed(AbstractApi<Void> api, int resourceId) {
                    Analytics.sendButtonEvent(CTX, "BaiduPush", "registToServiceFailed");
                }

                @Override
                public void onApiCompleted(AbstractApi<Void> api) {

                }
            }, new UserDevicePushIdentifierSaveApi.Parameters(
                    UserInfo.getUid(),
                    MarketInfo.MARKET_NAME,
                    regId,
                    TimeZone.getDefault().getRawOffset() / 1000,
                    LocaleUtils.getLocale(),
                    Build.DEVICE,
                    GCM.getVersionName(MySharePreferences.getAppContext())
            )).execute();
            Log.d("BAIDU", "registToService");
        } else {
            Analytics.sendButtonEvent(CTX, "BaiduPush", "registToServiceUidNotFound");
        }
    }

    /**
     * 【BP】RegistrationId 保存API呼び出し
     */
    private void saveDeviceToken(String regId) {
        String uuid = Settings.Secure.getString(
                CTX.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
        );
        PackageInfo pInfo = null;
        try {
            pInfo = CTX.getPackageManager().getPackageInfo(CTX.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Chinese is split by script: zh with ISO3 country TWN gives zh-Hant, and any other zh
        // country, such as CN or HK, gives zh-Hans. Other languages pass through as the bare code,
        // such as ja.
        String tmpLanguage = Locale.getDefault().getLanguage();
        if (tmpLanguage.equals("zh")) {
            if (Locale.getDefault().getISO3Country().equals("TWN")) {
                tmpLanguage = "zh-Hant";
            } else {
                tmpLanguage = "zh-Hans";
            }
        }
        SaveDeviceTokenApi.Parameters params = new SaveDeviceTokenApi.Parameters();
        params.setServiceVersion(getVersionName());
        // ユーザIDはandroid_idを用いて特定する
        params.setServiceUid(uuid);
        params.setDeviceToken(regId);
        params.setDeviceVersion(String.valueOf(pInfo.versionCode));
        params.setLangType(tmpLanguage);
        params.setMarket(MarketInfo.MARKET_NAME);

        // Both outcomes are only recorded in analytics; nothing is retried.
        new SaveDeviceTokenApi(
                new ApiCallback<Void>() {
                    @Override
                    public void onApiPreExecute(AbstractApi<Void> api) {

                    }

                    @Override
                    public void onApiCancelled(AbstractApi<Void> api) {

                    }

                    @Override
                    public void onApiSucceeded(AbstractApi<Void> api, Void result) {
                        Analytics.sendButtonEvent(CTX, "BaiduPush", "saveDeviceTokenSuccess");
                    }

                    @Override
                    public void onApiFailed(AbstractApi<Void> api, int resourceId) {
                        Analytics.sendButtonEvent(CTX, "BaiduPush", "saveDeviceTokenFailed");
                    }

                    @Override
                    public void onApiCompleted(AbstractApi<Void> api) {

                    }
                },
                params
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Log.d("BAIDU", "saveDeviceToken");
    }

    /**
     * Returns the installed versionName, or Unknown when the package lookup fails.
     */
    private String getVersionName() {
        String versionName = "Unknown";
        try {
            versionName = CTX.getPackageManager().getPackageInfo(CTX.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * RegistrationId 削除API呼び出し
     */
    private void deleteRegistrationIdFromService(String regId) {
        // No callbacks are passed, so the results go unobserved. The device-level delete always
        // runs, while the user-level delete needs a non-empty uid, a stricter test than the null
        // check in registToService.
        new PushDeleteTokenApi(
                null,
                new PushDeleteTokenApi.Parameters(regId)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (StringUtils.isNotEmpty(UserInfo.getUid())) {
            new UserDevicePushIdentifierDeleteApi(null,
                    new UserDevicePushIdentifierDeleteApi.Parameters(regId))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void	onUnbind(Context context, int errorCode, String requestId) {
        // Only a successful unbind is recorded.
        if (errorCode == 0) {
            Analytics.sendButtonEvent(context, "BaiduPush", "unbind");
        }
    }

    /**
     * Tag callbacks are not used; the overrides are empty.
     */
    @Override
    public void onSetTags(Context context, int i, List<String> list, List<String> list1, String s) {

    }

    @Override
    public void onDelTags(Context context, int i, List<String> list, List<String> list1, String s) {

    }

    @Override
    public void onListTags(Context context, int i, List<String> list, String s) {

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // Empty messages are dropped. Otherwise the text goes to PushHandler.showDialog with an
        // empty ticker and is counted under the same arrived event as onNotificationArrived.
        if (!TextUtils.isEmpty(message)) {
            Analytics.sendButtonEvent(context, "BaiduPush", "arrived");
            Intent intent = new Intent();
            intent.putExtra("ticker", "");
            intent.putExtra("message", message);
            PushHandler.showDialog(context, intent);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // Clicks are only counted here; this method opens no screen.
        Analytics.sendButtonEvent(context, "BaiduPush", "click");
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        Analytics.sendButtonEvent(context, "BaiduPush", "arrived");
    }

}
