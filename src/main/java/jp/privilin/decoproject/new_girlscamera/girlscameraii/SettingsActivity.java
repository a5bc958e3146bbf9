/*
 * Builds the settings screen and keeps each setting in step with where it is stored: the
 * "CommonPrefs" file (language, watermark, share flags), the Preferences helper (guide toggles and
 * follow push), ShareSDK login state per platform, and a server-side flag read and written through
 * ServiceUse requests. onCreate binds views, opens the preferences editor and initialises ShareSDK
 * before anything reads them, then fills each row. Row clicks open dialogs, overlay panels or
 * other screens, and the back key closes the version and SNS panels before the activity itself.
 * Server answers and login results arrive asynchronously in the callback methods further down,
 * which update the matching checkbox and stored flag.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

import com.devspark.appmsg.AppMsg;
import com.squareup.picasso.Picasso;
import com.umeng.update.UmengUpdateAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.WebViewActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.ServiceUseShowApi;
import jp.privilin.decoproject.api.ServiceUseUpdateApi;
import jp.privilin.decoproject.api.SmartPhoneApplicationVersionCheckUpdateApi;
import jp.privilin.decoproject.jackson.ServiceUse;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.new_girlscamera.utils.RateUsDialogActivity;
import jp.privilin.decoproject.utils.HttpTest;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.Preferences;

/**
 * Acts as the callback for the ServiceUse requests it starts and, once the SNS checkboxes register
 * it, for ShareSDK logins, so the ServiceUse and Platform handlers below serve all of those
 * requests.
 */
public class SettingsActivity extends BaseActionBarActivity
        implements ApiCallback<ServiceUse>, PlatformActionListener {

    /**
     * Read with a default of true; this class only reads it, so the checkbox starts from whatever
     * value was stored earlier or from true.
     */
    private static final String FOLLOW_PUSH_SETTING_STORE_KEY = "follow_push_setting_store_key";
    /**
     * Shared by getPenGuideSetting and penGuideButton so the read and the toggle use the same
     * stored flag.
     */
    private static final String PREFERENE_KEY_PEN_GUIDE = "PREFERENE_KEY_PEN_GUIDE";

    /**
     * Passed to the new-version dialog; onActivityResult compares against it to tell that the
     * result comes from that dialog.
     */
    int REQUEST_CODE_VERSION_UP_DIALOG = 100;

    @InjectView(R.id.appVersion) TextView appVersion;
    @InjectView(R.id.languageTextView) TextView languageTextView;
    @InjectView(R.id.notification_checkbox) CheckBox mNotificationCheckbox;
    @InjectView(R.id.selfie_guide_checkbox) CheckBox mSelfieGuideCheckbox;
    @InjectView(R.id.pen_guide_checkbox) CheckBox mPenGuideCheckbox;
    @InjectView(R.id.waterMarkImageView) ImageView waterMarkImageView;

    @InjectView(R.id.rlWater) RelativeLayout rlWater;
    @InjectView(R.id.rlVersion) RelativeLayout rlVersion;
    @InjectView(R.id.rlLanguage) RelativeLayout rlLanguage;
    @InjectView(R.id.rlDeleteCache) RelativeLayout rlDeleteCache;
    @InjectView(R.id.rlSNSPlatforms) RelativeLayout rlSNSPlatforms;
    @InjectView(R.id.rlReview) RelativeLayout rlReview;
    @InjectView(R.id.rlContectUs) RelativeLayout rlContectUs;
    @InjectView(R.id.rlTerm) RelativeLayout rlTerm;
    @InjectView(R.id.rlPrivacy) RelativeLayout rlPrivacy;
    @InjectView(R.id.rlBug) RelativeLayout rlBug;

    /**
     * Overlay panels opened from the version and SNS rows; onBackPressed hides them before leaving
     * the screen.
     */
    @InjectView(R.id.rlVersionView) RelativeLayout rlVersionView;
    @InjectView(R.id.rlSNSView) RelativeLayout rlSNSView;

    /**
     * The "CommonPrefs" file holding language, watermark and share flags. editor is one long-lived
     * editor reused by saveLocale, the SNS checkbox handlers and the ShareSDK callbacks, each of
     * which calls apply, so writes reach disk asynchronously.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Looked up in checkSNSCheckBox, so they stay null until the SNS panel has been opened once.
     */
    CheckBox fbcb;
    CheckBox twcb;
    CheckBox wbcb;

    private ServiceUseShowApi userServiceUseShowApi;
    /**
     * Kept so onApiCompleted can drop the reference once a request ends.
     */
    private ServiceUseUpdateApi userServiceUseUpdateApi;

    /**
     * Static so the flag can be read without an instance; the default of true means the guide
     * shows until it is turned off. The key string must match the one selfieGuideButton writes.
     */
    public static boolean getSelfieGuideSetting() {
        return Preferences.getBoolean("PREFERENE_KEY_SHOW_CAMERA_GUIDE", true);
    }

    /**
     * お絵描きの説明を表示するかどうかの設定値を取得します。
     */
    public static boolean getPenGuideSetting() {
        return Preferences.getBoolean(PREFERENE_KEY_PEN_GUIDE, true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Binds the @InjectView fields and click handlers; every view access after this depends on
        // it.
        ButterKnife.inject(this);

        // Must be set before checkLanguage and checkWaterMark, which read from prefs.
        prefs = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Initialised before any ShareSDK.getPlatform call made from the SNS panel or its
        // checkboxes.
        ShareSDK.initSDK(this);

        setToolBar();
        setSetVersion();
        // Starts the asynchronous fetch whose answer sets the notification checkbox in
        // onApiSucceeded; the locally stored value set below shows until then.
        executeShowApi();
        checkLanguage();
        checkWaterMark();
        mNotificationCheckbox.setChecked(getFollowPushSetting());
        mSelfieGuideCheckbox.setChecked(getSelfieGuideSetting());
        mPenGuideCheckbox.setChecked(getPenGuideSetting());
    }

    /**
     * Runs each time the SNS panel opens, so the checkboxes reflect current login state from
     * isAuthValid rather than the stored share flags. Each run installs new click listeners,
     * replacing the earlier ones.
     */
    private void checkSNSCheckBox() {
        fbcb = (CheckBox) findViewById(R.id.fbcb);
        twcb = (CheckBox) findViewById(R.id.twcb);
        wbcb = (CheckBox) findViewById(R.id.wbcb);

        Platform platform_fb = ShareSDK.getPlatform(this, Facebook.NAME);
        Platform platform_tw = ShareSDK.getPlatform(this, Twitter.NAME);
        Platform platform_wb = ShareSDK.getPlatform(this, SinaWeibo.NAME);

        fbcb.setChecked(platform_fb.isAuthValid());
        twcb.setChecked(platform_tw.isAuthValid());
        wbcb.setChecked(platform_wb.isAuthValid());

        // A click listener is used, so setChecked calls from the login callbacks do not start
        // another login. By the time onClick runs the CheckBox has already toggled itself, so
        // isChecked is the new state.
        fbcb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                fbcb(isChecked);
            }
        });

        twcb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                twcb(isChecked);
            }
        });

        wbcb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                wbcb(isChecked);
            }
        });
    }

    /**
     * フォローした相手に通知を送る設定をSharedPreferencesから取得します。
     */
    private boolean getFollowPushSetting() {
        return Preferences.getBoolean(FOLLOW_PUSH_SETTING_STORE_KEY, true);
    }

    /**
     * Restores the watermark thumbnail from "water_mark_id", which holds either a resource id
     * stored by rlWater or the no-watermark marker.
     */
    private void checkWaterMark() {
        int water_mark_id = prefs.getInt("water_mark_id", 0);

        // 8181 marks the "no watermark" choice
        if (water_mark_id == 8181) {
            waterMarkImageView.setImageDrawable(getResources().getDrawable(R.drawable.water_mark_empty_s));
        } else {
            // 0 is the default when nothing has been stored yet, so a fresh install also shows the
            // empty watermark image.
            if (water_mark_id == 0) {
                water_mark_id = R.drawable.water_mark_empty_s;
            }
            // Picasso loads the stored id directly; for a pick made in rlWater that is the id
            // taken from R.array.water_mark, not the small icon shown in the dialog.
            Picasso.with(this).load(water_mark_id).into(waterMarkImageView);
        }
    }

    /**
     * Turns the stored language code, or the device locale when none is stored, into a display
     * name. Each check compares the same variable against codes only, so at most one rename
     * happens: stored "zh-TW" becomes "中文繁體", while a code with no match, such as "fr", is shown
     * unchanged.
     */
    private void checkLanguage() {
        String langPref = "Language";
        String language = prefs.getString(langPref, "");
        // An empty string means no language has been picked through changeLang yet.
        if (language.equals("")) {
            language = DeviceInfo.getLocale();
        }

        // Both forms are accepted: changeLang stores the long form with a country, while the short
        // form covers a locale value with no country part.
        if (language.equals("en_US") || language.equals("en")) {
            language = "English";
        }

        if (language.equals("zh-CN")) {
            language = "中文简体";
        }

        if (language.equals("zh-TW")) {
            language = "中文繁體";
        }

        if (language.equals("ja_JP") || language.equals("ja")) {
            language = "日本語";
        }

        if (language.equals("ko_KR") || language.equals("ko")) {
            language = "한국어";
        }

        if (language.equals("vi_VN") || language.equals("vi")) {
            language = "Tiếng Việt";
        }

        // changeLang stores "in_ID" while the short form checked is "id"; both lead to the same
        // name.
        if (language.equals("in_ID") || language.equals("id")) {
            language = "Indonesia";
        }
        if (language.equals("ms_MY") || language.equals("ms")) {
            language = "Melayu";
        }

        if (language.equals("th_TH") || language.equals("th")) {
            language = "ไทย";
        }

        languageTextView.setText(language);
    }


    //アカウント　情報　ゲット
    private void executeShowApi() {
        // Passes this activity as the ServiceUse callback. The thread-pool executor lets it run in
        // parallel with other AsyncTasks instead of waiting on the default serial queue.
        userServiceUseShowApi = new ServiceUseShowApi(this, UserInfo.getUid());
        userServiceUseShowApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows a dialog of ten watermark icons and stores the pick. Positions index items, icons and
     * R.array.water_mark alike, so all three must stay the same length and order.
     */
    @OnClick(R.id.rlWater) void rlWater() {

        TypedArray water_mark = getResources().obtainTypedArray(R.array.water_mark);
        // Empty labels, one per icon, so each row shows only its image.
        String[] items = { "", "", "", "", "", "", "", "", "", "" };

        //Create an array of images to pass into the ArrayAdapter constructor
        final Integer[] icons =
                new Integer[] {
                        R.drawable.water_mark_1_s,
                        R.drawable.water_mark_2_s,
                        R.drawable.water_mark_3_s,
                        R.drawable.water_mark_4_s,
                        R.drawable.water_mark_5_s,
                        R.drawable.water_mark_6_s,
                        R.drawable.water_mark_7_s,
                        R.drawable.water_mark_8_s,
                        R.drawable.water_mark_9_s,
                        R.drawable.water_mark_empty_s
                };
        // List view of the icons, used for the last-position check and to show the chosen
        // thumbnail.
        final List<Integer> images = Arrays.asList(icons);

        //Create an adapter from the string and image arrays
        ListAdapter adapter = new ArrayAdapterWithIcon(this, items, icons);

        //Create an AlertDialog
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int item) {
                        // Show and store the selected watermark; the last item means none
                        int resId;
                        // The last position, 9, is the empty entry and stores the marker instead
                        // of an array id. Any other position, e.g. 2, stores the resource at index
                        // 2 of R.array.water_mark and shows water_mark_3_s.
                        if (item == images.size() - 1) {
                            resId = 8181;
                            waterMarkImageView.setImageDrawable(
                                    getResources().getDrawable(R.drawable.water_mark_empty_s));
                        } else {
                            // -1 is stored if the typed array has no resource at that index.
                            resId = water_mark.getResourceId(item, -1);
                            waterMarkImageView.setImageResource(images.get(item));
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("water_mark_id", resId);
                        // commit writes synchronously before returning, unlike the apply calls on
                        // the shared editor.
                        editor.commit();
                    }
                }).show();
    }

    /**
     * Opens the version panel, then checks for an update: Google-market builds ask the server with
     * the installed versionName, and other builds hand the check to UmengUpdateAgent.
     */
    @OnClick(R.id.rlVersion) void rlVersion() {
        rlVersionView.setVisibility(View.VISIBLE);
        if (MarketInfo.IS_GOOGLE) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                // If looking up this app's own package fails, the exception is swallowed and no
                // check is made.
                checkNewVersion(pi.versionName);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        } else {
            UmengUpdateAgent.forceUpdate(this);
        }
    }

    /**
     * The stored flag decides the new value, not the checkbox's own toggled state: the current
     * setting is read, inverted, written back, and the checkbox is set to match.
     */
    @OnClick(R.id.selfie_guide_checkbox) void selfieGuideButton() {
        boolean enable = !getSelfieGuideSetting();
        Preferences.putBoolean("PREFERENE_KEY_SHOW_CAMERA_GUIDE", enable);
        mSelfieGuideCheckbox.setChecked(enable);
    }

    /**
     * Same invert, store and show sequence as selfieGuideButton, using the pen guide key.
     */
    @OnClick(R.id.pen_guide_checkbox) void penGuideButton() {
        boolean enable = !getPenGuideSetting();
        Preferences.putBoolean(PREFERENE_KEY_PEN_GUIDE, enable);
        mPenGuideCheckbox.setChecked(enable);
    }

    /**
     * Does nothing when HttpTest reports no network, so the version panel opens with no dialog.
     * Otherwise the request runs and SmartPhoneApplicationVersionCheckUpdateApiReceiver gets the
     * Boolean answer.
     */
    private void checkNewVersion(final String version) {
        Boolean networkable = HttpTest.isNetworkAvailable(this);
        if (networkable) {
            SmartPhoneApplicationVersionCheckUpdateApi api =
                    new SmartPhoneApplicationVersionCheckUpdateApi(
                            new SmartPhoneApplicationVersionCheckUpdateApiReceiver(),
                            new SmartPhoneApplicationVersionCheckUpdateApi.Parameters(
                                    MarketInfo.MARKET_NAME, version)
                    );
            api.execute();
        }
    }

    /**
     * The order of R.array.laguage must match the position switch in changeLang, since only the
     * clicked position is passed on.
     */
    @OnClick(R.id.rlLanguage) void rlLanguage() {
        String[] laguage = getResources().getStringArray(R.array.laguage);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(laguage, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int position) {
                // Dismissed before changeLang, which finishes and relaunches this activity.
                dialog.dismiss();
                changeLang(position);
            }
        });
        builder.create().show();
    }

    @OnClick(R.id.rlDeleteCache) void rlDeleteCache() {
        deleteSharedPreferences();
    }

    @OnClick(R.id.rlSNSPlatforms) void rlSNSPlatforms() {
        showSNSView();
    }

    @OnClick(R.id.rlReview) void rlReview() {
        RateUsDialogActivity.showDialog(this);
    }

    /**
     * The Japanese terms page is chosen only when the locale string is exactly "ja"; any other
     * value, including "ja_JP", gets the English page. Both reach WebViewActivity as "title" and
     * "url" extras.
     */
    @OnClick(R.id.rlTerm) void rlTerm() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.settings_term));
        if (DeviceInfo.getLocale().equals("ja")) {
            bundle.putString("url", "http://www.app.example/tos.html");
        } else {
            bundle.putString("url", "http://www.app.example/tos-en.html");
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.rlPrivacy) void rlPrivacy() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.privacy));
        bundle.putString("url", "http://www.company.example/page/privacypolicy");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The bug and contact rows differ only in the subject prefix passed to sendMail.
     */
    @OnClick(R.id.rlBug) void rlBug() {
        sendMail("BugReport");
    }

    @OnClick(R.id.rlContectUs) void rlContactUs() {
        sendMail("ContactUs");
    }

    //他の人間の活動の更新通知
    @OnCheckedChanged(R.id.notification_checkbox) void notification_checkbox(CheckBox v,
                                                                             boolean isChecked) {
        executeUpdateApi(isChecked);
    }

    /**
     * Checking starts an asynchronous ShareSDK login whose result lands in onComplete, onError or
     * onCancel. Unchecking logs out at once and clears "facebook_share" through the shared editor.
     */
    void fbcb(boolean isChecked) {
        Platform facebook = ShareSDK.getPlatform(this, Facebook.NAME);
        facebook.setPlatformActionListener(this);
        facebook.SSOSetting(true);

        if (isChecked) {
            facebook.authorize();
        } else {
            facebook.removeAccount();
            editor.putBoolean("facebook_share", false);
            editor.apply();
        }
    }

    /**
     * Same flow as fbcb for Twitter and its "twitter_share" flag.
     */
    void twcb(boolean isChecked) {
        Platform twitter = ShareSDK.getPlatform(this, Twitter.NAME);
        twitter.setPlatformActionListener(this);
        twitter.SSOSetting(true);

        if (isChecked) {
            twitter.authorize();
        } else {
            twitter.removeAccount();
            editor.putBoolean("twitter_share", false);
            editor.apply();
        }
    }

    /**
     * Same flow as fbcb for Weibo and its "weibo_share" flag.
     */
    void wbcb(boolean isChecked) {
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.SSOSetting(true);

        if (isChecked) {
            weibo.authorize();
        } else {
            weibo.removeAccount();
            editor.putBoolean("weibo_share", false);
            editor.apply();
        }
    }

    private void showSNSView() {
        // Runs before the panel becomes visible, so it never appears with stale checkbox states.
        checkSNSCheckBox();
        rlSNSView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a mail app through a mailto URI with ACTION_VIEW. The subject is the given prefix plus
     * the user id, e.g. "BugReport - Android:" followed by the uid. The body lists user name,
     * device id, OS, app version, model and market, and ends with "Message:" for the user to
     * continue. Each part is passed through Uri.encode so spaces and newlines survive inside the
     * URI.
     */
    private void sendMail(String subjectSuffix) {
        try {
            RegisterProfile registerProfile = new RegisterProfile(this);
            registerProfile.restore();

            String UserName = registerProfile.getName();

            Intent intent = new Intent(Intent.ACTION_VIEW);

            String body =
                    "mailto:support@mail.example?subject=" + Uri.encode(subjectSuffix + " - Android:" + UserInfo
                            .getUid()) + "&body=" + Uri.encode("UserName:" + UserName + "\n" + "Device ID:"
                            + UserInfo.getDeviceId() + "\n" + "OS Version:"
                            + DeviceInfo.getAndroidVersion() + "\n" + "App Version:"
                            + getPackageManager().getPackageInfo(getPackageName(), 0).versionName
                            + "\n" + "Model:" + Build.MODEL + "\n" + "Market:"
                            + MarketInfo.MARKET_NAME + "\n" + "Message:");
            Uri data = Uri.parse(body);
            intent.setData(data);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears this activity's own private preferences from getPreferences, not the "CommonPrefs"
     * file, then shows an info message at the bottom of the screen.
     */
    private void deleteSharedPreferences() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        AppMsg appMsg = AppMsg.makeText(this, R.string.delete_cahce, AppMsg.STYLE_INFO);
        appMsg.setLayoutGravity(Gravity.BOTTOM);
        appMsg.show();
    }

    /**
     * Shows three lines: market name, then versionName joined with country and locale, then the
     * Android version code. For example, a versionName "V", country "JP" and locale "ja" give
     * "V.JP(ja)" on the middle line.
     */
    private void setSetVersion() {
        try {
            int verCode = DeviceInfo.getAndroidVersion();
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String marketChecker = "";

            if (MarketInfo.MARKET_NAME != null) {
                marketChecker = MarketInfo.MARKET_NAME.substring(0, 1);
            }
            // Version, Market, OS
            appVersion.setText(
                    MarketInfo.MARKET_NAME + "\n" + pInfo.versionName + "." + DeviceInfo.getCountry(
                            this) + "(" + DeviceInfo.getLocale() + ")" + "\n" + "Android ver."
                            + verCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Placeholder shown when the package lookup fails.
            appVersion.setText("?.?.??");
            e.printStackTrace();
        }
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_no_search);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so the
        // title and up arrow must be set after it.
        getSupportActionBar().setTitle(getResources().getString(R.string.profile_setting_menu_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_search, menu);
        return true;
    }

    /**
     * The up arrow reports android.R.id.home and finishes directly, without first closing open
     * panels as onBackPressed does.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * OK on the new-version dialog opens the store.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or results get only the superclass handling.
        if (requestCode == REQUEST_CODE_VERSION_UP_DIALOG && resultCode == RESULT_OK) {
            MainActivityTools.showVersionUpDialog(this);
        }
    }

    /**
     * Closes one layer per press: the version panel first, then the SNS panel, and only then the
     * activity.
     */
    @Override public void onBackPressed() {
        if (rlVersionView.getVisibility() == View.VISIBLE) {
            rlVersionView.setVisibility(View.GONE);
        } else if (rlSNSView.getVisibility() == View.VISIBLE) {
            rlSNSView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Receives the version check answer. Only a successful true answer acts; cancel, failure and
     * completion are ignored.
     */
    private class SmartPhoneApplicationVersionCheckUpdateApiReceiver
            implements ApiCallback<Boolean> {

        @Override public void onApiPreExecute(AbstractApi<Boolean> api) {
        }

        @Override public void onApiCancelled(AbstractApi<Boolean> api) {
        }

        /**
         * On a true answer the dialog is started with REQUEST_CODE_VERSION_UP_DIALOG, so
         * onActivityResult can pick up the user's choice.
         */
        @Override public void onApiSucceeded(AbstractApi<Boolean> api, Boolean exists) {
            if (exists) {
                AdsDialogActivity.showDialog(
                        SettingsActivity.this,
                        new AdsDialogActivity.Parameter()
                                .icon(MarketInfo.getMarketIconRes(SettingsActivity.this))
                                .title(R.string.new_version)
                                .description(R.string.update_now)
                                .leftBtnTitle(R.string.update),
                        REQUEST_CODE_VERSION_UP_DIALOG
                );
            }
        }

        @Override public void onApiFailed(AbstractApi<Boolean> api, int errorMessageResId) {

        }

        @Override public void onApiCompleted(AbstractApi<Boolean> api) {
        }
    }

    /**
     * Each call replaces the stored reference; a request still running is not cancelled here.
     */
    private void executeUpdateApi(boolean enabled) {
        userServiceUseUpdateApi = new ServiceUseUpdateApi(this,
                new ServiceUseUpdateApi.Parameters(UserInfo.getUid(), enabled));
        userServiceUseUpdateApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override public void onApiPreExecute(AbstractApi<ServiceUse> api) {
        // Disabled while a request runs so it cannot be toggled again mid-request; onApiCompleted
        // enables it again.
        mNotificationCheckbox.setEnabled(false);
    }

    @Override public void onApiCancelled(AbstractApi<ServiceUse> api) {
    }

    @Override public void onApiSucceeded(AbstractApi<ServiceUse> api, ServiceUse serviceUse) {
        // The server value overwrites the local state; after the show request this replaces the
        // value from getFollowPushSetting.
        mNotificationCheckbox.setChecked(serviceUse.getActivityPush());
    }

    /**
     * On failure the checkbox keeps whatever state it had.
     */
    @Override public void onApiFailed(AbstractApi<ServiceUse> api, int errorMessageResId) {
    }

    @Override public void onApiCompleted(AbstractApi<ServiceUse> api) {
        // Runs for both the show and the update request, clearing the update reference either way.
        userServiceUseUpdateApi = null;
        mNotificationCheckbox.setEnabled(true);
    }

    /**
     * Stores the code under "Language", the key checkLanguage reads, sets "changeLanguage" to true
     * and the two "hasChangeLanguage" flags to false, all in one apply.
     */
    public void saveLocale(String lang) {
        String langPref = "Language";

        editor.putString(langPref, lang);
        editor.putBoolean("changeLanguage", true);
        editor.putBoolean("hasChangeLanguage", false);
        editor.putBoolean("hasChangeLanguageOnStartUp", false);
        editor.apply();
    }

    /**
     * Maps a dialog position to a code; a position outside 0 to 8 falls back to "en_US" like
     * position 0.
     */
    public void changeLang(int position) {
        String lang;
        switch (position) {
            case 0:
                lang = "en_US";
                break;

            case 1:
                lang = "zh-CN";
                break;

            case 2:
                lang = "zh-TW";
                break;

            case 3:
                lang = "ja_JP";
                break;

            case 4:
                lang = "ko_KR";
                break;

            case 5:
                lang = "vi_VN";
                break;

            case 6:
                lang = "in_ID";
                break;

            case 7:
                lang = "ms_MY";
                break;
            case 8:
                lang = "th_TH";
                break;

            default:
                lang = "en_US";
                break;
        }

        if (!lang.equalsIgnoreCase("")) {
            // Splits on underscore or hyphen, so "en_US" gives Locale("en","US") and "zh-CN" gives
            // Locale("zh","CN"); a code with neither becomes a language-only Locale.
            String[] parts = lang.split("[_-]");
            Locale myLocale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(lang);
            saveLocale(lang);
            // The default locale and the base context configuration change before the relaunch, so
            // the restarted screen loads resources in the new language.
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources()
                    .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            // finish followed by startActivity with the same intent recreates the screen under the
            // updated configuration.
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Login finished: the matching platform's checkbox is checked and its share flag set, then a
     * single apply writes the change.
     */
    @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        if (platform.getName() == Facebook.NAME) {
            fbcb.setChecked(true);
            editor.putBoolean("facebook_share", true);
        }

        if (platform.getName() == Twitter.NAME) {
            twcb.setChecked(true);
            editor.putBoolean("twitter_share", true);
        }

        if (platform.getName() == SinaWeibo.NAME) {
            wbcb.setChecked(true);
            editor.putBoolean("weibo_share", true);
        }

        editor.apply();
    }

    /**
     * Login failed: the checkbox is unchecked and the share flag cleared, undoing the checked
     * state left by the click.
     */
    @Override public void onError(Platform platform, int i, Throwable throwable) {

        if (platform.getName() == Facebook.NAME) {
            fbcb.setChecked(false);
            editor.putBoolean("facebook_share", false);
        }

        if (platform.getName() == Twitter.NAME) {
            twcb.setChecked(false);
            editor.putBoolean("twitter_share", false);
        }

        if (platform.getName() == SinaWeibo.NAME) {
            wbcb.setChecked(false);
            editor.putBoolean("weibo_share", false);
        }
        editor.apply();
    }

    /**
     * The user backed out of the login; handled the same way as an error.
     */
    @Override public void onCancel(Platform platform, int i) {

        if (platform.getName() == Facebook.NAME) {
            fbcb.setChecked(false);
            editor.putBoolean("facebook_share", false);
        }

        if (platform.getName() == Twitter.NAME) {
            twcb.setChecked(false);
            editor.putBoolean("twitter_share", false);
        }

        if (platform.getName() == SinaWeibo.NAME) {
            wbcb.setChecked(false);
            editor.putBoolean("weibo_share", false);
        }
        editor.apply();
    }

    /**
     * Dialog adapter that shows each row's image as the left compound drawable of the standard
     * select_dialog_item text view.
     */
    private class ArrayAdapterWithIcon extends ArrayAdapter<String> {
        private List<Integer> images;

        /**
         * Both constructors keep images in step with items by position; images must be at least as
         * long as items or images.get in getView fails.
         */
        public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images) {
            super(context, android.R.layout.select_dialog_item, items);
            this.images = images;
        }

        public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
            super(context, android.R.layout.select_dialog_item, items);
            this.images = Arrays.asList(images);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {

            // super.getView inflates or reuses the row and sets its text; only the drawable and
            // padding are added here.
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);
            //Add margin between image and text (support various screen densities)
            textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));

            return view;
        }
    }
}
