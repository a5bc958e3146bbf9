/*
 * Drives the app's home screen: it binds its views, sets up the toolbar and a floating add button,
 * then shows a one-time guide or starts a regional campaign. It then checks connectivity and
 * either registers the device for a uid or checks for a newer app version. The home feed is drawn
 * first from a JSON copy cached in default SharedPreferences, then refreshed from HomeApi when the
 * user is logged in; setContent fills the selfie, stamp, official-user and creator rows. Screens
 * launched for a result report back through onActivityResult, keyed by the request-code constants.
 * Default preferences hold "uid" and the cached feed, and "CommonPrefs" holds the language flags.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.devspark.appmsg.AppMsg;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.privilin.decoproject.DiyMainActivity;
import jp.privilin.decoproject.FrameCameraActivity;
import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.MenuActionSheetActivity;
import jp.privilin.decoproject.ProfileFormActivity;
import jp.privilin.decoproject.PushServiceHelper;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.StartAppActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.WebViewActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.HomeApi;
import jp.privilin.decoproject.api.PresentPointApi;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.api.SmartPhoneApplicationVersionCheckUpdateApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.async.AbstractAsyncTask;
import jp.privilin.decoproject.async.AsyncTaskCallback;
import jp.privilin.decoproject.async.DownloadGifDrawableTask;
import jp.privilin.decoproject.async.RegistToFavoriteAsyncTask;
import jp.privilin.decoproject.jackson.Home;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RecommendRegist;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.SelfieCampaignStore;
import jp.privilin.decoproject.model.SelfieController;
import jp.privilin.decoproject.model.StartActivityManager;
import jp.privilin.decoproject.model.TagList;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.myprofilenew.MyProfileNewActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.GuideActivity;
import jp.privilin.decoproject.new_girlscamera.utils.TutorialActivity;
import jp.privilin.decoproject.selfie.SelfieMainActivity;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.HttpTest;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MediaStoreUtil;
import jp.privilin.decoproject.utils.StringUtils;
import jp.privilin.decoproject.view.SelfieView;
import jp.privilin.decoproject.view.StampView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements ApiCallback<User> so that it receives the result of the device registration started
 * in checkNetwork.
 */
public class MainActivityWithNoDrawer extends BaseActionBarActivity implements
        ApiCallback<User> {
    /**
     * These request codes are compared in onActivityResult, so each must stay distinct from the
     * others to reach its own branch.
     */
    private static final int REQUEST_CODE_VERSION_UP_DIALOG = 100;
    private static final int REQUEST_CODE_FOR_GUIDEACTIVITY = 1;
    private final int REQUEST_CODE_MENU = 6;
    private static final int CAPTURE_NEW_PHOTO_WITH_FRAME = 2;
    private static final int SELECT_PHOTO_FROM_PHOTO_ALBUM = 3;
    private static final int LOGIN_ACTIVITY = 4;
    private static final int PROFILE_FORM_ACTIVITY = 5;
    private static final int REQUEST_CODE_RECOMMEND_REGIST = 101;
    private static final int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;
    private static final String SELFIE_CAMPAIGN_KEY = "SELFIE_CAMPAIGN_DIALOG_2015_x_mas";

    private static final String TAG = "MainActivity";

    @InjectView(R.id.rladView)
    RelativeLayout rladView;

    @InjectView(R.id.random_user_container)
    ViewGroup mRandomUserContainer;

    @InjectView(R.id.user_ranking_container)
    ViewGroup mUserRankingContainer;

    @InjectView(R.id.recoomend_official_user)
    GifImageView mRecommendOfficialUser;

    @InjectView(R.id.recommend_official_user_avatar)
    ImageView mRecommendOfficialUserAvatar;

    /**
     * Default shared preferences, assigned in onCreate before checkNetwork and loadContent read
     * "uid" and "home_api_result" from it.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_no_drawer);
        // Must come after setContentView, because the injector looks up views in the inflated
        // layout; the @InjectView fields stay null until this call.
        ButterKnife.inject(this);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // The toolbar and floating button are looked up by id, so they also need the layout set
        // above.
        setToolBar();


        setFloatButton();

        // checkGuideAction returns true when it has just launched the guide; the campaign is then
        // started later from onActivityResult, once the guide reports "done".
        if (!checkGuideAction()) {
            startCampaings();
        }

        // checkNetwork runs before loadContent, but both start their API calls asynchronously, so
        // their results may arrive in either order.
        checkNetwork();
        loadContent();

        // The dialog reports back under REQUEST_CODE_RECOMMEND_REGIST, which onActivityResult
        // turns into opening the user's own page.
        if (RecommendRegist.recommend()) {
            RecommendRegist.showDialog(this, REQUEST_CODE_RECOMMEND_REGIST);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // "CommonPrefs" is a separate file from the default preferences; loadLocale reads and
        // writes the same file.
        SharedPreferences prefs = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        boolean changeLanguage = prefs.getBoolean("changeLanguage", false);
        boolean hasChangeLanguage = prefs.getBoolean("hasChangeLanguage", false);
        if (changeLanguage && !hasChangeLanguage) {// Check beacuse you need
            // this check down there or
            // you will create a loop
            loadLocale();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the new configuration, including any locale set by loadLocale, into the base
        // context's resources; then the screen restarts with its own intent so that layouts and
        // strings are loaded again under it.
        getBaseContext().getResources().updateConfiguration(newConfig,
                getBaseContext().getResources().getDisplayMetrics());

        finish();
        startActivity(getIntent());
    }

    /**
     * Reads the stored language code and applies it. The code is split on underscore or hyphen:
     * "zh_TW" gives parts ["zh","TW"] and Locale("zh","TW"), while "ja" has one part and gives
     * Locale("ja"). An empty stored value changes nothing.
     */
    public void loadLocale() {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        String language = prefs.getString(langPref, "");

        if (!language.equals("")) {// skip when no language is stored
            String[] parts = language.split("[_-]");
            Locale myLocale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            SharedPreferences.Editor editor = prefs.edit();
            // The flag is written with commit, synchronously, before the restart below, so that
            // the new instance's onResume already sees hasChangeLanguage as true.
            editor.putBoolean("hasChangeLanguage", true);
            editor.commit();
            onConfigurationChanged(config);// This will recall the
            // onConfigurationChanged so that you
            // can update your resources variable
        }
    }

    /**
     * Draws the cached feed immediately, so the screen has content before or without any network
     * reply; a logged-in user then gets a fresh feed, which HomeApiCallback saves and redraws.
     */
    private void loadContent() {
        Home home = loadHomeData();
        if (home != null) {
            setContent(home);
        }

        if (UserInfo.isLogin()) {
            UserInfo.getInstance().loadUser();

            startHomeApi(UserInfo.getUid());
        }
    }

    /**
     * Runs only when the market flag is set and the current locale equals Locale.TAIWAN exactly
     * (zh_TW); any other locale skips the request.
     */
    private void startCampaings() {
        if (MarketInfo.IS_SAMSUNG && getResources().getConfiguration().locale.equals(Locale.TAIWAN)) {
            startSamsungTaiwanCampaingApi();
        }
    }

    private void startSamsungTaiwanCampaingApi() {
        // Only a successful request shows the toast; failure, cancel and the other callbacks do
        // nothing, so the user gets no message in those cases.
        new PresentPointApi(new ApiCallback<Void>() {
            @Override
            public void onApiPreExecute(AbstractApi<Void> voidAbstractApi) {
            }

            @Override
            public void onApiCancelled(AbstractApi<Void> voidAbstractApi) {
            }

            @Override
            public void onApiSucceeded(AbstractApi<Void> voidAbstractApi, Void  result) {
                Toast.makeText(MainActivityWithNoDrawer.this, "我們已贈送400點給你了，請到女孩相機的商店裡換取自己喜歡的貼圖吧", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onApiFailed(AbstractApi<Void> voidAbstractApi, int i) {
            }

            @Override
            public void onApiCompleted(AbstractApi<Void> voidAbstractApi) {
            }
        }, UserInfo.getUid(), "gc2_samsung_taiwan_by_20160331").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The request carries the uid and the current locale; it runs on the thread-pool executor so
     * it need not wait behind other AsyncTasks on the serial executor.
     */
    private void startHomeApi(String uid) {
        HomeApi.Parameters parameters = new HomeApi.Parameters(uid, LocaleUtils.getLocale());
        new HomeApi(new HomeApiCallback(), parameters).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * On success the feed is cached first and then drawn, so the next launch starts from this
     * result; on failure the screen keeps whatever loadContent drew from the cache.
     */
    private class HomeApiCallback implements ApiCallback<Home> {
        @Override
        public void onApiPreExecute(AbstractApi<Home> api) {
        }

        @Override
        public void onApiCancelled(AbstractApi<Home> api) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<Home> api, Home home) {
            saveHomeData(home);
            setContent(home);
        }

        @Override
        public void onApiFailed(AbstractApi<Home> api, int resourceId) {
        }

        @Override
        public void onApiCompleted(AbstractApi<Home> api) {
        }
    }

    /**
     * Skips the request when offline; a positive answer arrives at
     * SmartPhoneApplicationVersionCheckUpdateApiReceiver, which shows the update dialog.
     */
    private void checkNewVersion(String version) {
        Boolean networkable = HttpTest.isNetworkAvailable(this);
        if (networkable) {
            new SmartPhoneApplicationVersionCheckUpdateApi(
                    new SmartPhoneApplicationVersionCheckUpdateApiReceiver(),
                    new SmartPhoneApplicationVersionCheckUpdateApi.Parameters(
                            MarketInfo.MARKET_NAME, version)).execute();
        }
    }

    /**
     * When offline, the device vibrates for 100 ms and an alert message is centered on screen, and
     * no API call is made.
     */
    private void checkNetwork() {
        boolean networkable = HttpTest.isNetworkAvailable(this);

        if (!networkable) {
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(100);
            AppMsg appMsg = AppMsg.makeText(this, R.string.check_network_message,
                    AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER);
            appMsg.show();
        } else {
            // The registration reply comes back to this activity's own ApiCallback<User> methods.
            // The version check is on the other branch only, so a launch that registers does not
            // also check the version.
            if (needsUidRegistration()) {
                new RegistAndroidApi(this, new RegistAndroidApi.Parameters(
                        UserInfo.getPrimaryEmailAddress(),
                        UserInfo.getDeviceId(), UserInfo.getCarrier(),
                        UserInfo.getCountry(), null, null)).execute();
            } else {
                // If the package cannot be found by its own name, the exception is swallowed and
                // the version check is skipped.
                try {
                    checkNewVersion(getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
    }

    /**
     * Returns true exactly when no "uid" is stored. Both branches test the same condition, so
     * whether a primary account is present does not change the result.
     */
    private boolean needsUidRegistration() {

        boolean bl = false;

        String currentUID = preferences.getString("uid", "");

        final String primaryAccount = UserInfo.getPrimaryEmailAddress();

        if (StringUtils.isNotEmpty(primaryAccount)) {
            if (!StringUtils.isNotEmpty(currentUID)) {// Device
                // Only
                bl = true;
            }
        } else {
            if (!StringUtils.isNotEmpty(currentUID)) {// New Device
                bl = true;
            }
        }

        return bl;
    }

    /**
     * Passes the simple class name so the tutorial can tell which screen opened it.
     */
    private void setShowCase() {
        String className = getClass().getSimpleName();

        final Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("class", className);
        startActivity(intent);
    }

    /**
     * Attaches the button to the scroll view, as the fab library expects. Tapping it shows a popup
     * with album and camera entries, and each entry starts an activity whose result is handled in
     * onActivityResult.
     */
    private void setFloatButton() {
        final ObservableScrollView rootScrollView = (ObservableScrollView) findViewById(R.id.rootScrollView);
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.attachToScrollView(rootScrollView);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivityWithNoDrawer.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());
                popup.show();
                // The listener is attached after show(); this still works, because items can only
                // be picked after the popup is on screen.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Picks any image through a chooser; the returned content Uri is
                            // checked in the SELECT_PHOTO_FROM_PHOTO_ALBUM branch of
                            // onActivityResult.
                            case R.id.album:

                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                startActivityForResult(Intent.createChooser(
                                        intent, "Select Picture"),
                                        SELECT_PHOTO_FROM_PHOTO_ALBUM);

                                break;
                            // The camera screen is expected to return the extras pathImage,
                            // positionFrame, groupFrame and onOffFrame, which are read in the
                            // CAPTURE_NEW_PHOTO_WITH_FRAME branch.
                            case R.id.camera:

                                startActivityForResult(new Intent(
                                                MainActivityWithNoDrawer.this,
                                                FrameCameraActivity.class),
                                        CAPTURE_NEW_PHOTO_WITH_FRAME);

                                break;

                            default:
                                break;
                        }

                        // True is returned for every item, including unknown ones, so the popup
                        // always treats the click as consumed.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Shows the guide once per screen. The key is the simple class name
     * ("MainActivityWithNoDrawer"), and "done" is stored right after the launch, so the guide does
     * not show again even if the user leaves it early. Returns true when the guide was launched.
     */
    private boolean checkGuideAction() {
        boolean bl = true;

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        String className = getClass().getSimpleName();
        if (!sp.getString(className, "").equals("done")) {
            Intent intent = GuideActivity.createIntent(this);
            intent.putExtra("Class", className);
            startActivityForResult(intent, REQUEST_CODE_FOR_GUIDEACTIVITY);
            sp.edit().putString(className, "done").commit();
        } else {
            bl = false;
        }

        return bl;
    }

    /**
     * The Up arrow enabled here is handled in onOptionsItemSelected through android.R.id.home,
     * which finishes this screen.
     */
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        toolbar.inflateMenu(R.menu.menu_no_search);
        getSupportActionBar().setTitle("GirlsCamera II");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OnClick(R.id.diy_stamp_button)
    void onClickDiyStampButton() {
        openDiy();
    }

    @OnClick(R.id.selfie_button)
    void onClickSelfieButton() {
        openSelfie();
    }

    @OnClick(R.id.mypage_button)
    void onClickMyPageButton() {
        openMyPage();
    }

    @OnClick(R.id.button_draw_stamp)
    void onClickButtonDrawStamp() {
        // The action sheet's choice comes back in the "action" extra under REQUEST_CODE_MENU.
        startActivityForResult(MenuActionSheetActivity.createIntent(this), REQUEST_CODE_MENU);
    }

    /**
     * The popular and random selfie links pass 0 and 1; openSelfie also passes 0, so the selfie
     * button and this link open the same entry.
     */
    @OnClick(R.id.more_popular_selfie)
    void onClickMorePopularSelfie() {
        startActivity(SelfieMainActivity.createIntent(this, 0));
    }

    @OnClick(R.id.more_random_selfie)
    void onClickMoreRandomSelfie() {
        startActivity(SelfieMainActivity.createIntent(this, 1));
    }

    /**
     * The DIY links pass 2, 5 and 1, while openDiy passes 0; each number selects what
     * DiyMainActivity shows first.
     */
    @OnClick(R.id.more_popular_diy)
    void onClickMorePopularDiy() {
        Intent intent = DiyMainActivity.createIntent(this, 2);
        startActivity(intent);
    }

    @OnClick(R.id.more_random_diy)
    void onClickMoreRandomDiy() {
        Intent intent = DiyMainActivity.createIntent(this, 5);
        startActivity(intent);
    }

    @OnClick(R.id.more_official_user)
    void onClickMoreOfficialUser() {
        Intent intent = DiyMainActivity.createIntent(this, 1);
        startActivity(intent);
    }

    private void openMyPage() {
        Intent intent = MyProfileNewActivity.createIntent(this);
        startActivity(intent);
    }

    /**
     * Sends the title and page address in a bundle to WebViewActivity, which reads them under the
     * keys "title" and "url".
     */
    private void openTutorial() {
        /* Web から 説明書きを読み込む処理 */

        Bundle bundle = new Bundle();

        bundle.putString("title",
                getResources().getString(R.string.tutorial));
        bundle.putString("url", "http://www.tips-site.example/tip_notes.html");

        final Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openDiy() {
        final Intent intent = DiyMainActivity.createIntent(this, 0);
        startActivity(intent);
    }

    /**
     * The registration flag is restored from storage before it is tested. An unregistered user
     * goes to login, and its result is handled by afterLoginActivityFinished; a registered user
     * sees their own profile, with the uid passed both as the profile owner and as the viewer.
     */
    private void openUserDetail() {
        final RegisterProfile registerProfile = new RegisterProfile(this);
        registerProfile.restore();
        if (!registerProfile.getRegistFlag()) {
            final Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_ACTIVITY);
        } else {
            String uid = UserInfo.getUid();
            startActivity(UserProfileActivity.createIntent(this, uid, uid));
        }
    }

    private void openSelfie() {
        final Intent intent = SelfieMainActivity.createIntent(this, 0);
        startActivity(intent);
    }

    private void openLogin() {
        final Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void openNotification() {
        final Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
    }

    private void openSettings() {
        final Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * The "quick" extra tells the paint screen to start in quick mode; this path is taken for any
     * action-sheet result other than REQUEST_BUTTON01.
     */
    private void openQuickStart() {
        final Intent intent = new Intent(this,
                GirlsCameraPaintActivity.class);
        intent.putExtra("quick", true);

        startActivity(intent);
    }

    /**
     * The login result is handled for every result code. For other request codes only RESULT_OK
     * is handled, and cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == LOGIN_ACTIVITY) {
            afterLoginActivityFinished(resultCode, data);
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_GUIDEACTIVITY) {
                // A guide that returns RESULT_OK with action "done" starts the campaign that
                // onCreate skipped while the guide was showing.
                if (data.getStringExtra("action").equals("done")) {
                    startCampaings();
                }
            } else if (requestCode == REQUEST_CODE_MENU) {
                if (resultCode == RESULT_OK) {
                    // "REQUEST_BUTTON01" opens the draw-DIY flow; every other action string falls
                    // through to openQuickStart.
                    if (data.getStringExtra("action").equals(
                            "REQUEST_BUTTON01")) {
                        StartActivityManager.openDrawDiy(this);
                    } else {
                        openQuickStart();
                    }
                }
            } else if (requestCode == CAPTURE_NEW_PHOTO_WITH_FRAME) {
                String pathImageTake = data.getStringExtra("pathImage");
                // The -1 defaults stand for no frame position or group when the camera screen did
                // not send them.
                int currentFrame = data.getIntExtra("positionFrame", -1);
                int currentFrameGroup = data.getIntExtra("groupFrame", -1);
                boolean onOffFrame = data.getBooleanExtra("onOffFrame", false);

                // The request code is passed on to the filter screen along with the frame data.
                StartActivityManager.gotoImageColorFilter(MainActivityWithNoDrawer.this, pathImageTake, currentFrameGroup,
                        currentFrame, CAPTURE_NEW_PHOTO_WITH_FRAME, onOffFrame);

            } else if (requestCode == SELECT_PHOTO_FROM_PHOTO_ALBUM) {

                final Uri targetUri = data.getData();
                // Uris whose text starts with one of these gallery-provider prefixes are not read;
                // instead a dialog asks the user to pick again. Every other Uri is turned into a
                // file path.
                if (targetUri.toString().startsWith(
                        "content://com.google.android.gallery3d")
                        || targetUri.toString().startsWith(
                        "content://com.sec.android.gallery3d")
                        || targetUri.toString().startsWith(
                        "content://com.android.gallery3d")) {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

                    builder1.setTitle(getResources().getString(
                            R.string.select_photo_not_support_format));

                    builder1.setCancelable(true);

                    // OK reopens the same picker under the same request code, so the new choice
                    // comes back through this branch and is checked again.
                    builder1.setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_PICK);
                                    startActivityForResult(
                                            Intent.createChooser(intent,
                                                    "Select Picture"),
                                            SELECT_PHOTO_FROM_PHOTO_ALBUM);
                                    dialog.cancel();
                                }
                            }
                    );
                    AlertDialog alert11 = builder1.create();

                    alert11.show();
                } else {
                    // MediaStoreUtil turns the content Uri into a file path for the filter screen.
                    String pathImage = MediaStoreUtil.getPath(this,
                            data.getData());

                    StartActivityManager.gotoImageColorFilter(MainActivityWithNoDrawer.this, pathImage);
                }
            } else if (requestCode == LOGIN_ACTIVITY) {
                afterLoginActivityFinished(resultCode, data);
            } else if (requestCode == PROFILE_FORM_ACTIVITY) {
                afterProfileFormActivityFinished(resultCode, data);
            } else if (requestCode == REQUEST_CODE_VERSION_UP_DIALOG) {
                if (MarketInfo.IS_AMAZON) {
                    // Amazon
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://www.amazon.com/GirlsCamera-purikura-sticker-fashion-decoration/dp/B00BWFOZYO/ref=sr_1_1?s=mobile-apps&ie=UTF8&qid=1391063654&sr=1-1&keywords=girlscamera")));
                } else if (MarketInfo.IS_CHINA360) {
                    // 360(China)
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://openbox.mobilem.360.cn/d.php?p=jp.privilin.decoproject")));
                } else {
                    // Google Play
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName())));
                }
            } else if (requestCode == REQUEST_CODE_RECOMMEND_REGIST) {

                openMyPage();
            }

        }
    }

    /**
     * Only result code 100 counts as a finished profile: it sets the registration flag, saves it,
     * and opens the user's own profile. Every other code leaves the stored profile unchanged.
     */
    private void afterProfileFormActivityFinished(int resultCode,
                                                  Intent extraData) {
        final RegisterProfile registerProfile = new RegisterProfile(this);
        registerProfile.restore();

        switch (resultCode) {
            case 100:
                registerProfile.setRegistFlag(true);
                // Save to the file
                registerProfile.save();

                String uid = UserInfo.getUid();
                startActivity(UserProfileActivity.createIntent(this, uid, uid));
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling login finishes this screen as well. The two account codes open different screens,
     * but both report back under PROFILE_FORM_ACTIVITY, so their results go to
     * afterProfileFormActivityFinished.
     */
    private void afterLoginActivityFinished(int resultCode, Intent extraData) {
        switch (resultCode) {
            case RESULT_CANCELED:
                // User has canceled
                finish();
                break;
            case LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT: {
                // Let's redirect the user to the profile form
                final Intent intent = ProfileFormActivity.createIntent(this);
                startActivityForResult(intent, PROFILE_FORM_ACTIVITY);
                break;
            }
            case LoginActivity.RESULT_CODE_NEW_ACCOUNT: {
                // Open the login screen
                final Intent intent = jp.privilin.decoproject.LoginActivity
                        .createIntent(this);
                startActivityForResult(intent, PROFILE_FORM_ACTIVITY);
                break;
            }
            case LoginActivity.RESULT_CODE_LOGINED: {
                // Show the user's own profile
                final String uid = UserInfo.getUid();
                startActivity(UserProfileActivity.createIntent(this, uid, uid));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks whether to add a home-screen shortcut. The dialog cannot be cancelled, so one of the
     * buttons must be pressed, and both buttons end by opening the tutorial through setShowCase.
     */
    private void showSetIcon() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.create_icon))
                .setCancelable(false)
                .setMessage(
                        getResources()
                                .getString(R.string.create_icon_desc))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The shortcut starts StartAppActivity with ACTION_MAIN, and it
                                // uses the app name and launcher icon as its label and image.
                                Intent shortcutIntent = new Intent(
                                        MainActivityWithNoDrawer.this,
                                        StartAppActivity.class
                                );
                                shortcutIntent.setAction(Intent.ACTION_MAIN);

                                Intent addIntent = new Intent();
                                addIntent.putExtra(
                                        Intent.EXTRA_SHORTCUT_INTENT,
                                        shortcutIntent);
                                addIntent.putExtra(
                                        Intent.EXTRA_SHORTCUT_NAME,
                                        getResources().getString(
                                                R.string.app_name));
                                addIntent
                                        .putExtra(
                                                Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                                Intent.ShortcutIconResource
                                                        .fromContext(
                                                                MainActivityWithNoDrawer.this,
                                                                R.mipmap.ic_launcher));
                                // The shortcut is requested by broadcasting the launcher's
                                // INSTALL_SHORTCUT action; the launcher creates it, not this
                                // activity.
                                addIntent
                                        .setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                                sendBroadcast(addIntent);
                                setShowCase();
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                setShowCase();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_no_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button closes this screen.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onApiPreExecute(AbstractApi<User> api) {
    }

    @Override
    public void onApiCancelled(AbstractApi<User> api) {
    }

    /**
     * Device registration succeeded. The uid is stored first because needsUidRegistration tests for it on
     * the next start. Then the push id is sent, the user is loaded and the feed is fetched.
     */
    @Override
    public void onApiSucceeded(AbstractApi<User> api, User result) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uid", result.getUid());
        // apply writes to disk in the background, but the new uid can be read from preferences
        // right away, so needsUidRegistration sees it on the next start.
        editor.apply();

        registRegistrationIdToService(result.getUid());
        UserInfo.getInstance().loadUser();

        startHomeApi(result.getUid());
    }

    @Override
    public void onApiFailed(AbstractApi<User> api, int resourceId) {
        // Nothing is stored on failure, so the next launch tries registration again because "uid"
        // is still empty.
        Toast.makeText(getApplicationContext(), "UID failed...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiCompleted(AbstractApi<User> api) {
    }

    /**
     * Sends the push id only when PushServiceHelper has one. The time-zone offset goes in seconds,
     * so UTC+9 gives 32400000 ms / 1000 = 32400. The callback is null, so the reply is not
     * observed here.
     */
    private void registRegistrationIdToService(String uid) {
        String registrationId = PushServiceHelper.getRegistrationId(this);
        if (StringUtils.isNotEmpty(registrationId)) {
            new UserDevicePushIdentifierSaveApi(null,
                    new UserDevicePushIdentifierSaveApi.Parameters(
                            uid,
                            MarketInfo.MARKET_NAME,
                            registrationId,
                            TimeZone.getDefault().getRawOffset() / 1000,
                            LocaleUtils.getLocale(),
                            Build.DEVICE,
                            GCM.getVersionName(this))).execute();
        }
    }

    /**
     * Only a true answer does anything: the device vibrates for 200 ms and the update dialog
     * opens, and the dialog's result returns under REQUEST_CODE_VERSION_UP_DIALOG to open the
     * store.
     */
    private class SmartPhoneApplicationVersionCheckUpdateApiReceiver implements
            ApiCallback<Boolean> {
        @Override
        public void onApiPreExecute(AbstractApi<Boolean> voidAbstractApi) {
        }

        @Override
        public void onApiCancelled(AbstractApi<Boolean> voidAbstractApi) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<Boolean> voidAbstractApi,
                                   Boolean newVersionExists) {

            if (newVersionExists) {
                Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(200);
                AdsDialogActivity
                        .showDialog(
                                MainActivityWithNoDrawer.this,
                                new AdsDialogActivity.Parameter()
                                        .icon(MarketInfo
                                                .getMarketIconRes(MainActivityWithNoDrawer.this))
                                        .title(R.string.new_version)
                                        .description(R.string.update_now)
                                        .leftBtnTitle(R.string.update),
                                REQUEST_CODE_VERSION_UP_DIALOG);

            }
        }

        @Override
        public void onApiFailed(AbstractApi<Boolean> voidAbstractApi, int i) {
        }

        @Override
        public void onApiCompleted(AbstractApi<Boolean> voidAbstractApi) {
        }
    }

    /**
     * A tap on a stamp opens its detail screen; the download button registers the stamp as a
     * favorite on the thread-pool executor.
     */
    private class StampClickListener implements StampView.OnClickStampListener {
        @Override
        public void onClick(View view, Stamp stamp) {
            Log.d("", "onClick");

            startActivity(StampDetailActivity.createIntent(MainActivityWithNoDrawer.this, stamp));
        }

        @Override
        public void onDownloadClick(View view, Stamp stamp) {
            Log.d("", "onDownloadClick");

            new RegistToFavoriteAsyncTask(MainActivityWithNoDrawer.this, stamp)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Null selfies are ignored for both opening and liking, so an empty slot does nothing when
     * tapped.
     */
    private class SelfieClickListener implements SelfieView.OnClickSelfieListener {
        @Override
        public void onClick(View view, Selfie selfie) {
            Log.d("", "onClick");

            if (selfie != null) {
                startActivity(SelfieDetailActivity.createIntent(MainActivityWithNoDrawer.this, selfie, null));
            }
        }

        @Override
        public void onLikeClick(View view, Selfie selfie) {
            Log.d("", "onLikeClick");

            if (selfie != null) {
                new SelfieController(selfie).like();
            }
        }
    }

    /**
     * Tags and the selfie campaign are stored globally before any view is touched. Each section
     * then fills its slots in list order, and each id array holds three slots. All sections share
     * one try, so an exception in one section stops the sections after it but keeps those already
     * filled.
     */
    private void setContent(final Home home) {
        // Save tags
        TagList.setTagList(home.getTags());

        // Save selfie campaign
        SelfieCampaignStore.save(home.getSelfieCampaign());

        try {
            final List<Selfie> hotSelfies = home.getHotSelfies();
            // A list of two selfies fills popular_selfie_1 and popular_selfie_2; slot 3 keeps
            // whatever it showed before.
            final int[] hotSelfieIds = new int[]{R.id.popular_selfie_1, R.id.popular_selfie_2, R.id.popular_selfie_3};
            for (int i = 0, size = hotSelfies.size(); i < size; i++) {
                final SelfieView selfieView = (SelfieView) findViewById(hotSelfieIds[i]);
                selfieView.setSelfie(hotSelfies.get(i));
                selfieView.setOnClickSelfieListener(new SelfieClickListener());
            }

            final List<Selfie> randomSelfies = home.getRandomSelfies();
            final int[] randomSelfieIds = new int[]{R.id.random_selfie_1, R.id.random_selfie_2, R.id.random_selfie_3};
            for (int i = 0, size = randomSelfies.size(); i < size; i++) {
                final SelfieView selfieView = (SelfieView) findViewById(randomSelfieIds[i]);
                selfieView.setSelfie(randomSelfies.get(i));
                selfieView.setOnClickSelfieListener(new SelfieClickListener());
            }

            final List<Stamp> popularStamps = home.getHotStamps();
            final int[] popularDiyIds = new int[]{R.id.popular_diy_1, R.id.popular_diy_2, R.id.popular_diy_3};
            for (int i = 0, size = popularStamps.size(); i < size; i++) {
                final StampView stampView = (StampView) findViewById(popularDiyIds[i]);
                stampView.setStamp(popularStamps.get((i)));
                stampView.setOnClickStampListener(new StampClickListener());
            }

            final List<Stamp> randomStamps = home.getRandomStamps();
            final int[] randomDiyIds = new int[]{R.id.random_diy_1, R.id.random_diy_2, R.id.random_diy_3};
            for (int i = 0, size = randomStamps.size(); i < size; i++) {
                final StampView stampView = (StampView) findViewById(randomDiyIds[i]);
                stampView.setStamp(randomStamps.get(i));
                stampView.setOnClickStampListener(new StampClickListener());
            }

            final User officialUser = home.getOfficial();
            // A background with category "animation" is downloaded as a GIF in the background and
            // set by OfficialUserBackgroundImageTask; any other category loads as a still image
            // through Picasso.
            if (officialUser.getProfile().getBackground() != null) {
                if (officialUser.getProfile().getBackground().getCategory().equals("animation")) {
                    new DownloadGifDrawableTask(new OfficialUserBackgroundImageTask(), officialUser.getProfile().getBackground().getOriginal())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Picasso.with(this).load(officialUser.getProfile().getBackground().getOriginal()).into(mRecommendOfficialUser);
                }
            } else {
                // Math.random() is in [0,1), so no ranges from 1 to 5: 0.73 gives 3.65, which
                // becomes 3, plus 1 is 4, so "gifbg4" is looked up among the drawables.
                final int no = (int) (Math.random() * 5) + 1;
                final int bgId = getResources().getIdentifier(String.format("gifbg%d", no), "drawable", getPackageName());
                mRecommendOfficialUser.setImageResource(bgId);
                mRecommendOfficialUser.setVisibility(View.VISIBLE);
            }

            mRecommendOfficialUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The uid is read from the captured home when the tap happens, so each
                    // redraw's listener opens the official user from that redraw's data.
                    final String creatorUid = home.getOfficial().getUid();
                    startActivity(UserProfileActivity.createIntent(MainActivityWithNoDrawer.this, creatorUid, UserInfo.getUid()));
                }
            });

            Picasso.with(this).load(officialUser.getProfile().getImage().getMedium()).into(mRecommendOfficialUserAvatar);

            // Rows from an earlier draw are removed first, so drawing the cached feed and then the
            // fresh one does not duplicate avatars.
            mUserRankingContainer.removeAllViewsInLayout();
            final List<User> rankingUsers = home.getHotStampCreators();
            for (int i = 0, size = rankingUsers.size(); i < size; i++) {
                // Inflating with the container as parent but false for attach uses the container's
                // layout params; the row is then added explicitly below.
                final ImageView userView = (ImageView) getLayoutInflater().inflate(R.layout.activity_main_user_row, mUserRankingContainer, false);
                // Each avatar loads the large profile image, and CircleTransform crops it to a
                // circle.
                Picasso.with(this).load(rankingUsers.get(i).getProfile().getImage().getLarge()).transform(new CircleTransform()).into(userView);
                userView.setOnClickListener(new UserRowOnClickListener(rankingUsers.get(i)));
                mUserRankingContainer.addView(userView);
            }

            mRandomUserContainer.removeAllViewsInLayout();
            final List<User> randomUsers = home.getRandomStampCreators();
            for (int i = 0, size = randomUsers.size(); i < size; i++) {
                final ImageView userView = (ImageView) getLayoutInflater().inflate(R.layout.activity_main_user_row, mRandomUserContainer, false);
                Picasso.with(this).load(randomUsers.get(i).getProfile().getImage().getLarge()).transform(new CircleTransform()).into(userView);
                userView.setOnClickListener(new UserRowOnClickListener(randomUsers.get(i)));
                mRandomUserContainer.addView(userView);
            }
        } catch (Exception e) {
            // Incomplete home data leaves the rest of the screen as it is
            e.printStackTrace();
        }

    }

    /**
     * Only success does anything: the downloaded GIF replaces the official user's background. On
     * failure the view keeps what it showed before.
     */
    private class OfficialUserBackgroundImageTask implements AsyncTaskCallback<GifDrawable> {
        @Override
        public void onAsyncTaskPreExecute(AbstractAsyncTask<GifDrawable> abstractAsyncTask) {

        }

        @Override
        public void onAsyncTaskCancelled(AbstractAsyncTask<GifDrawable> abstractAsyncTask) {

        }

        @Override
        public void onAsyncTaskSucceeded(AbstractAsyncTask<GifDrawable> abstractAsyncTask, GifDrawable gifDrawable) {
            mRecommendOfficialUser.setImageDrawable(gifDrawable);
        }

        @Override
        public void onAsyncTaskFailed(AbstractAsyncTask<GifDrawable> abstractAsyncTask, int i) {

        }

        @Override
        public void onAsyncTaskCompleted(AbstractAsyncTask<GifDrawable> abstractAsyncTask) {

        }
    }

    /**
     * Serializes the whole Home with Jackson under "home_api_result". Any failure is swallowed, so
     * the previous cached copy stays.
     */
    private void saveHomeData(Home home) {
        final ObjectMapper mapper = new ObjectMapper();
        try {
            final String json = mapper.writeValueAsString(home);
            preferences.edit().putString("home_api_result", json).apply();
        } catch (Exception e) {
            // NOP
        }
    }

    /**
     * Returns null when nothing is stored, when the string is empty, or when the JSON does not
     * parse; loadContent then skips the cached draw.
     */
    private Home loadHomeData() {
        Home home = null;

        String json = preferences.getString("home_api_result", null);
        if (!StringUtils.isEmpty(json)) {
            ObjectMapper mapper = new ObjectMapper();

            try {
                home = mapper.readValue(json, new TypeReference<Home>() {
                });
            } catch (IOException e) {
            }
        }

        return home;
    }

    /**
     * Holds the user shown in one creator row; a tap opens that user's profile with the current
     * uid as the viewer, and a null user is ignored.
     */
    private class UserRowOnClickListener implements View.OnClickListener {
        private User user;

        private UserRowOnClickListener(User u) {
            user = u;
        }

        @Override
        public void onClick(View view) {
            if (user != null) {
                startActivity(UserProfileActivity.createIntent(MainActivityWithNoDrawer.this, user.getUid(), UserInfo.getUid()));
            }
        }
    }
}
