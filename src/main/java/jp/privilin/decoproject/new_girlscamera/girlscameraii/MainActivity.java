/*
 * Runs the home screen. onCreate draws the home feed cached as JSON in shared preferences. Then,
 * depending on connectivity and the saved uid, it warns the user, registers the device for a uid,
 * or checks for an update. A logged-in user, or a successful registration, triggers a fresh feed,
 * which is cached and drawn by setContent into fixed selfie, stamp and user slots. Navigation
 * comes from bound buttons, a floating button menu, a drawer list and the options menu. Results of
 * launched screens return through onActivityResult by request code, and EventBus pushes user
 * changes to the drawer header.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import jp.privilin.decoproject.event.UserChangeEvent;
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
import jp.privilin.decoproject.new_girlscamera.adapter.DrawerAdapter;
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
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.view.SelfieView;
import jp.privilin.decoproject.view.StampView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements ApiCallback<User> itself so it can be passed as the callback of RegistAndroidApi in
 * checkNetwork. The onApi* methods near the end handle that request's outcome.
 */
public class MainActivity extends BaseActionBarActivity implements
        ApiCallback<User> {

    private final static String TAG = MainActivity.class.getSimpleName();

    private static final String SELFIE_CAMPAIGN_KEY = "SELFIE_CAMPAIGN_DIALOG_2015_x_mas";

    @InjectView(R.id.rladView)
    RelativeLayout rladView;


    @InjectView(R.id.user_ranking_container)
    ViewGroup mUserRankingContainer;

    @InjectView(R.id.random_user_container)
    ViewGroup mRandomUserContainer;

    /**
     * Shows the official user's background, which is a downloaded GIF, a Picasso-loaded image or a
     * random bundled default. Tapping it opens that user's profile.
     */
    @InjectView(R.id.recoomend_official_user)
    GifImageView mRecommendOfficialUser;

    @InjectView(R.id.recommend_official_user_avatar)
    ImageView mRecommendOfficialUserAvatar;

    /**
     * onActivityResult tells results apart by request code alone. These codes and those declared
     * with LOGIN_ACTIVITY further down (1 to 6, 8181, 101, 100) must stay distinct.
     */
    private static final int REQUEST_CODE_FOR_GUIDEACTIVITY = 1;
    private static final int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;
    private static final int REQUEST_CODE_RECOMMEND_REGIST = 101;
    private static final int REQUEST_CODE_VERSION_UP_DIALOG = 100;

    /**
     * Handed, in this order, with the titles from drawer_title_arrays to DrawerAdapter in
     * setToolBar.
     */
    final int ICONS[] = new int[]{R.drawable.ic_account_box_grey600_48dp, R.drawable.ic_insert_emoticon_grey600_48dp,
            R.drawable.ic_home_grey600_48dp,
            R.drawable.ic_mode_edit_grey600_48dp, R.drawable.ic_camera_alt_gray_48dp,
            R.drawable.ic_notifications_grey600_48dp,
            R.drawable.ic_help_grey600_48dp, R.drawable.ic_settings_applications_grey600_48dp};

    DrawerLayout Drawer;        // Declaring DrawerLayout

    ActionBarDrawerToggle mDrawerToggle; // Declaring Action Bar Drawer Toggle


    /*
    * Navigation drawer
    * */
    RecyclerView mRecyclerView;           // Declaring RecyclerView
    RecyclerView.LayoutManager mLayoutManager;      // Declaring Layout Manager as a linear layout manager
    DrawerAdapter mAdapter;            // Declaring Adapter For Recycler View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.inject, because injection finds every bound
        // view by id in the inflated layout and throws on any that is missing.
        setContentView(R.layout.activity_main);
        ButterKnife.inject(MainActivity.this);
        // Registered here and unregistered in onDestroy. While registered, onEventMainThread
        // receives UserChangeEvent posts.
        EventBus.getDefault().register(this);

        // Assigned before checkNetwork and loadContent, which both read it through needsUidRegistration and
        // loadHomeData.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // setToolBar installs the toolbar through setSupportActionBar, and the getSupportActionBar
        // call below works on that bar, so this order matters.
        setToolBar();
        setFloatButton();

        // checkGuideAction returns true when it has just launched the first-run guide. In that
        // case campaigns wait until the guide returns "done" in onActivityResult; otherwise they
        // start now.
        if(!checkGuideAction()) {
            startCampaings();
        }

        // Disables the up arrow, leaving the toolbar's navigation icon to the drawer toggle set up
        // in setToolBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // checkNetwork and loadContent may each start network requests. Neither waits for the
        // other, and a successful uid registration triggers its own home fetch.
        checkNetwork();

        loadContent();

        // 推薦アプリ表示判定
        boolean isRecommendRegist = RecommendRegist.recommend();
        // The recommend dialog's result comes back as REQUEST_CODE_RECOMMEND_REGIST and opens my
        // page.
        if (isRecommendRegist) {
            // 推薦アプリダイアログ表示
            RecommendRegist.showDialog(this, REQUEST_CODE_RECOMMEND_REGIST);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Two flags live in CommonPrefs: changeLanguage asks for a chosen language, and
        // hasChangeLanguage records that it was already applied. loadLocale sets the second flag,
        // so later resumes skip it until something else clears the flag.
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        boolean changeLanguage = prefs.getBoolean("changeLanguage", false);
        boolean hasChangeLanguage = prefs.getBoolean("hasChangeLanguage", false);

        //changeLanguageがありオンにかわり、いまはデフォルトの場合
        if(changeLanguage && !hasChangeLanguage){
            loadLocale();
        }
    }

    /**
     * Any configuration change delivered here updates the base resources and then restarts the
     * activity with its original intent, so onCreate runs again under the new configuration.
     * loadLocale also calls this directly with its own Configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getBaseContext().getResources().updateConfiguration(newConfig,
        getBaseContext().getResources().getDisplayMetrics());
        // The order is finish, then startActivity: the current instance closes, and a fresh one
        // inflates the layout with the updated resources and redraws from the cached feed.
        finish();
        startActivity(getIntent());
    }

    /**
     * Applies the saved Language preference, if any, to the default locale and this activity's
     * resources. The value splits on '_' or '-': "pt_BR" gives language pt with country BR, and
     * "ja" has one part and gives new Locale("ja"). An empty or absent value changes nothing and
     * leaves hasChangeLanguage unset.
     */
    public void loadLocale(){
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        String language = prefs.getString(langPref, "");
        if(!language.equals("")) {
            String[] parts = language.split("[_-]");
            Locale myLocale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            // The flag is stored before onConfigurationChanged restarts the activity. The new
            // instance's onResume therefore sees it and does not call loadLocale again.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hasChangeLanguage", true);
            editor.commit();
            onConfigurationChanged(config);
        }
    }

    /**
     * コンテンツデータの読み込み
     */
    private void loadContent() {
        // APIレスポンス（ヘッダ）
        Home home = loadHomeData();
        // The cached feed is drawn first, so the screen is filled even offline. A logged-in user
        // then gets a fresh feed through HomeApi, whose success overwrites both the cache and the
        // views. With no cache and no login, the slots stay as inflated.
        if (home != null) {
            setContent(home);
        }

        // ユーザ
        if (UserInfo.isLogin()) {
            UserInfo.getInstance().loadUser();
            startHomeApi(UserInfo.getUid());
        }
    }

    /**
     * キャンペーン
     */
    private void startCampaings() {
        // Runs only when one MarketInfo market flag is set and the device locale equals
        // Locale.TAIWAN exactly, that is language zh with country TW.
        if (MarketInfo.IS_SAMSUNG && getResources().getConfiguration().locale.equals(Locale.TAIWAN)) {
            startSamsungTaiwanCampaingApi();
        }
    }

    /**
     * SamsungTaiwanApi
     */
    private void startSamsungTaiwanCampaingApi() {
        // Only success gives feedback, as a long toast. Failure, cancellation and the other hooks
        // do nothing, so a failed request is invisible to the user.
        ApiCallback<Void> callback = new ApiCallback<Void>() {

            @Override
            public void onApiPreExecute(AbstractApi<Void> api) {
            }

            @Override
            public void onApiCancelled(AbstractApi<Void> api) {
            }

            @Override
            public void onApiSucceeded(AbstractApi<Void> api, Void result) {
                Toast.makeText(MainActivity.this, "我們已贈送400點給你了，請到女孩相機的商店裡換取自己喜歡的貼圖吧", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onApiFailed(AbstractApi<Void> api, int resId) {
            }

            @Override
            public void onApiCompleted(AbstractApi<Void> api) {
            }

        };

        // Uses whatever uid UserInfo holds when called. The registration that checkNetwork may
        // start runs asynchronously and need not have finished by then.
        String uid = UserInfo.getUid();
        String signatureGeneratedByMarketUid = "gc2_samsung_taiwan_by_20160331";
        PresentPointApi task = new PresentPointApi(callback, uid, signatureGeneratedByMarketUid);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other tasks. Plain
        // execute(), used for the version check and registration, queues them on the shared serial
        // executor on current Android versions.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * HomeApi
     */
    private void startHomeApi(String uid) {
        HomeApi.Parameters parameters = new HomeApi.Parameters(uid, LocaleUtils.getLocale());
        HomeApi homeApi = new HomeApi(new HomeApiCallback(), parameters);
        homeApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles HomeApi results. Success caches the feed before drawing it, so the next onCreate can
     * show it at once. Failure leaves whatever is already displayed.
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
        public void onApiFailed(AbstractApi<Home> api, int resId) {
            // NOP...
        }

        @Override
        public void onApiCompleted(AbstractApi<Home> api) {
        }

    }

    /**
     * アプリバージョンチェック
     */
    private void checkNewVersion(String appVersion) {
        Boolean networkable = HttpTest.isNetworkAvailable(this);
        // Offline, no request is sent and no dialog appears, and nothing retries later.
        if (networkable) {
            SmartPhoneApplicationVersionCheckUpdateApi.Parameters params = new SmartPhoneApplicationVersionCheckUpdateApi.Parameters(
                    MarketInfo.MARKET_NAME, appVersion);
            SmartPhoneApplicationVersionCheckUpdateApiReceiver receiver = new SmartPhoneApplicationVersionCheckUpdateApiReceiver();
            new SmartPhoneApplicationVersionCheckUpdateApi(receiver, params).execute();
        }
    }

    /**
     * Receives whether a newer version exists for MARKET_NAME and the running versionName. When
     * true, it opens an AdsDialogActivity prompt, and a RESULT_OK from it returns as
     * REQUEST_CODE_VERSION_UP_DIALOG and opens a store page.
     */
    private class SmartPhoneApplicationVersionCheckUpdateApiReceiver implements ApiCallback<Boolean> {

        @Override
        public void onApiPreExecute(AbstractApi<Boolean> api) {
        }

        @Override
        public void onApiCancelled(AbstractApi<Boolean> api) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<Boolean> api, Boolean exists) {
            if (exists) {
                AdsDialogActivity.showDialog(MainActivity.this, new AdsDialogActivity.Parameter()
                        .icon(MarketInfo.getMarketIconRes(MainActivity.this))
                        .title(R.string.new_version)
                        .description(R.string.update_now)
                        .leftBtnTitle(R.string.update), REQUEST_CODE_VERSION_UP_DIALOG);
            }
        }

        @Override
        public void onApiFailed(AbstractApi<Boolean> api, int resourceId) {
            // NOP...
        }

        @Override
        public void onApiCompleted(AbstractApi<Boolean> api) {
        }

    }

    /**
     * Check network
     */
    private void checkNetwork() {
        // Picks exactly one start-up network step: an offline warning, uid registration, or an
        // update check. Registration and the update check never both run in the same onCreate.
        boolean networkable = HttpTest.isNetworkAvailable(this);
        if (!networkable) {
            // Offline, the device vibrates for 100 ms and a centred alert-style AppMsg appears.
            // Nothing is retried when connectivity returns.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            AppMsg appMsg = AppMsg.makeText(MainActivity.this, R.string.check_network_message,
                    AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER);
            appMsg.show();
        } else if (needsUidRegistration()) {
            // Registers the device with its primary email, device id, carrier and country, with
            // the two trailing parameters passed as null. This activity is the callback, so the
            // result lands in onApiSucceeded or onApiFailed below.
            String primaryEmail = UserInfo.getPrimaryEmailAddress();
            String deviceId = UserInfo.getDeviceId();
            String carrier = UserInfo.getCarrier();
            String country = UserInfo.getCountry();

            RegistAndroidApi.Parameters params = new RegistAndroidApi.Parameters(primaryEmail,
                    deviceId, carrier, country, null, null);
            new RegistAndroidApi(this, params).execute();
        } else {
            // The update check uses this package's versionName. If the package lookup throws, the
            // exception is swallowed and no check runs.
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                checkNewVersion(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    /* データ保存用クラス */
    private SharedPreferences preferences;


    /**
     * Returns true exactly when no uid is stored under "uid". Both branches on the primary email
     * give the same answer, so the email never changes the result. For example, a saved uid ""
     * gives true with or without an email, and a saved uid "abc" gives false.
     */
    private boolean needsUidRegistration() {
        String currentUID = preferences.getString("uid", "");
        String primaryAccount = UserInfo.getPrimaryEmailAddress();

        if (StringUtils.isNotEmpty(primaryAccount)) {
            if (!StringUtils.isNotEmpty(currentUID)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (!StringUtils.isNotEmpty(currentUID)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Opens TutorialActivity and passes the runtime class's simple name, "MainActivity" unless
     * subclassed, under the "class" extra.
     */
    private void setShowCase() {
        String className = getClass().getSimpleName();
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("class", className);
        startActivity(intent);
    }

    private void setFloatButton() {

        // Scroll view the button reacts to
        ObservableScrollView rootScrollView = (ObservableScrollView) findViewById(R.id.rootScrollView);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // attachToScrollView lets the library hide the button while the content scrolls down and
        // show it again when it scrolls up.
        fab.attachToScrollView(rootScrollView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu anchored to the button is built on every tap. Its listener is
                // set right after show, which is still before any item can be tapped.
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Album picks any image through a chooser and returns as
                            // SELECT_PHOTO_FROM_PHOTO_ALBUM. Camera opens FrameCameraActivity and
                            // returns as CAPTURE_NEW_PHOTO_WITH_FRAME. Both are handled in
                            // onActivityResult.
                            case R.id.album:
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO_FROM_PHOTO_ALBUM);
                                break;
                            case R.id.camera:
                                startActivityForResult(new Intent(MainActivity.this, FrameCameraActivity.class), CAPTURE_NEW_PHOTO_WITH_FRAME);
                                break;
                        }
                        // Returns true for every item, marking the click consumed even for ids
                        // outside the switch.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Shows the first-run guide once per screen class. The preference key is the class's simple
     * name, and "done" is written as soon as the guide is launched rather than when it finishes,
     * so leaving the guide early still suppresses it next time. Returns true only when the guide
     * was just started; its result returns as REQUEST_CODE_FOR_GUIDEACTIVITY.
     */
    private boolean checkGuideAction() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String className = getClass().getSimpleName();
        if (!sp.getString(className, "").equals("done")) {
            Intent intent = GuideActivity.createIntent(this);
            intent.putExtra("Class", className);
            startActivityForResult(intent, REQUEST_CODE_FOR_GUIDEACTIVITY);
            sp.edit().putString(className, "done").commit();
            return true;
        }
        return false;
    }

    /**
     * ToolBar
     */
    private void setToolBar() {
        // Builds both the toolbar and the navigation drawer. Drawer is assigned near the end, and
        // the touch listener that uses it only runs on touches after this method returns.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setLogo(R.mipmap.title_logo);
        // An empty title leaves only the logo showing in the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        /* Recycler View Menu */
        String TITLES[] = getResources().getStringArray(R.array.drawer_title_arrays);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning the RecyclerView Object to the xml View

        mRecyclerView.setHasFixedSize(true);                            // Letting the system know that the list objects are of fixed size

        // The adapter takes the current user from UserInfo for the drawer header, and
        // onEventMainThread later replaces it when the user changes.
        mAdapter = new DrawerAdapter(TITLES, ICONS, UserInfo.getInstance().getUser(), this);       // Creating the drawer adapter
        // And passing the titles, icons and the current user for the header

        mRecyclerView.setAdapter(mAdapter);                              // Setting the adapter to RecyclerView

        // Because onSingleTapUp returns true, onTouchEvent reports true only on the up event of a
        // single tap. Scrolls and long presses therefore pass through to the list.
        final GestureDetector mGestureDetector = new GestureDetector(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // A tap over a row closes the drawer and dispatches by adapter position, and
                // returning true consumes the event so the row itself sees nothing. Positions 0
                // and 3 both open my page. A position outside 0 to 8 still closes the drawer but
                // opens nothing. Touches between rows return false.
                View child=recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());

                if(child!=null && mGestureDetector.onTouchEvent(motionEvent)){
                    Drawer.closeDrawers();
                    switch(recyclerView.getChildPosition(child)) {
                        case 0:
                            openMyPage();
                            break;
                        case 1:
                            openSelfie();
                            break;
                        case 2:
                            openDiy();
                            break;
                        case 3:
                            openMyPage();
                            break;
                        case 4:
                            StartActivityManager.openDrawDiy(MainActivity.this);
                            break;
                        case 5:
                            openQuickStart();
                            break;
                        case 6:
                            openNotification();
                            break;
                        case 7:
                            openTutorial();
                            break;
                        case 8:
                            openSettings();
                            break;
                    }

                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        mLayoutManager = new LinearLayoutManager(this);                 // Creating a layout Manager

        mRecyclerView.setLayoutManager(mLayoutManager);                 // Setting the layout Manager

        Drawer = (DrawerLayout) findViewById(R.id.drawer_layout);        // Drawer object Assigned to the view
        // The two string ids are the accessibility descriptions for opening and closing. The
        // overrides only call super.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        Drawer.setDrawerListener(mDrawerToggle);        // Drawer Listener set to the Drawer toggle
        // syncState aligns the toolbar's drawer indicator with whether the drawer is open right
        // now.
        mDrawerToggle.syncState();

    }

    /**
     * OnClick
     */
    @OnClick(R.id.diy_stamp_button)
    void onClickDiyStampButton() {
        // Reached through MainActivity$$ViewInjector's debounced listener. This and the other
        // @OnClick methods stay package-private so that class can call them.
        openDiy();
    }

    @OnClick(R.id.selfie_button)
    void onClickSelfieButton () {
        openSelfie();
    }

    @OnClick(R.id.mypage_button)
    void onClickMyPageButton() {
        openMyPage();
    }

    @OnClick(R.id.button_draw_stamp)
    void onClickButtonDrawStamp() {
        // The action sheet's choice comes back as REQUEST_CODE_MENU. "REQUEST_BUTTON01" opens the
        // draw DIY screen, and any other action opens quick start.
        startActivityForResult(MenuActionSheetActivity.createIntent(this), REQUEST_CODE_MENU);
    }

    @OnClick(R.id.more_popular_selfie)
    void onClickMorePopularSelfie() {
        // The int passed to createIntent is read by SelfieMainActivity. This button passes 0, the
        // same value openSelfie uses.
        startActivity(SelfieMainActivity.createIntent(this, 0));
    }

    @OnClick(R.id.more_random_selfie)
    void onClickMoreRandomSelfie() {
        // Passes 1 instead of 0, which is the only difference from onClickMorePopularSelfie.
        startActivity(SelfieMainActivity.createIntent(this, 1));
    }

    @OnClick(R.id.more_popular_diy)
    void onClickMorePopularDiy() {
        Intent intent = DiyMainActivity.createIntent(MainActivity.this, 2);
        startActivity(intent);
    }

    @OnClick(R.id.more_random_diy)
    void onClickMoreRandomDiy() {
        Intent intent = DiyMainActivity.createIntent(MainActivity.this, 5);
        startActivity(intent);
    }

    @OnClick(R.id.more_official_user)
    void onClickMoreOfficialUser() {
        // Opens the same DiyMainActivity as the DIY buttons and differs only in the int argument:
        // 1 here, 2 and 5 for the popular and random lists, 0 in openDiy.
        Intent intent = DiyMainActivity.createIntent(MainActivity.this, 1);
        startActivity(intent);
    }

    /* my page */
    private void openMyPage() {
        Intent intent = MyProfileNewActivity.createIntent(MainActivity.this);
        startActivity(intent);
    }

    /* tutorial */
    private void openTutorial() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.tutorial));
        // The tutorial is a web page shown in WebViewActivity, which receives the title and url as
        // bundle extras.
        bundle.putString("url", "http://www.app-site.example/tip_notes.html");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /* diy stamp1 */
    private void openDiy() {
        Intent intent = DiyMainActivity.createIntent(this, 0);
        startActivity(intent);
    }

    /* Open mypage */
    private void openUserDetail() {
        // restore loads the saved registration state. With the flag unset, the user goes to
        // LoginActivity, whose result is handled by afterLoginActivityFinished. Otherwise the
        // user's own profile opens, with their uid passed for both arguments.
        RegisterProfile registerProfile = new RegisterProfile(this);
        registerProfile.restore();
        if (!registerProfile.getRegistFlag()) {
            // LoginActivity here is the class in this package. afterLoginActivityFinished also
            // uses jp.privilin.decoproject.LoginActivity, named in full.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, MainActivity.LOGIN_ACTIVITY);
        } else {
            String uid = UserInfo.getUid();
            startActivity(UserProfileActivity.createIntent(this, uid, uid));
        }
    }

    private void openSelfie() {
        startActivity(SelfieMainActivity.createIntent(this, 0));
    }

    /* login */
    private void openLogin() {
        // Started without a request code, so its result never reaches onActivityResult, unlike the
        // login started by openUserDetail.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /* push notification */
    private void openNotification() {
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
    }

    /* settings */
    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /* quick-start diy */
    private void openQuickStart() {
        // The quick extra set to true marks this launch of GirlsCameraPaintActivity. Drawer
        // position 5 and the action sheet's non-draw choice both come here.
        Intent intent = new Intent(this, GirlsCameraPaintActivity.class);
        intent.putExtra("quick", true);
        startActivity(intent);
    }

    /**
     * OnActivityResult
     */
    private static final int LOGIN_ACTIVITY = 4;
    private static final int PROFILE_FORM_ACTIVITY = 5;
    private final int REQUEST_CODE_MENU = 6;
    private final static int CAPTURE_NEW_PHOTO_WITH_FRAME = 2;
    private final static int SELECT_PHOTO_FROM_PHOTO_ALBUM = 3;

    @Override
    protected void onActivityResult(int request, int result, Intent intent) {

        // Only RESULT_OK results are handled, except for the login and profile form screens,
        // which return their own result codes. Other cancelled or failed results are ignored.
        if (result == RESULT_OK || request == LOGIN_ACTIVITY || request == PROFILE_FORM_ACTIVITY) {

            // Requires GuideActivity to return an intent with an "action" extra. Only "done" leads
            // to the shortcut dialog and to the campaign start that onCreate deferred.
            if (request == REQUEST_CODE_FOR_GUIDEACTIVITY) {


                if (intent.getStringExtra("action").equals("done")) {
                    showSetIcon();
                    startCampaings();
                }

            } else if (request == REQUEST_CODE_MENU) {
                if (result == RESULT_OK) {
                    if (intent.getStringExtra("action").equals("REQUEST_BUTTON01")) {
                        StartActivityManager.openDrawDiy(this);
                    } else {
                        openQuickStart();
                    }
                }
            } else if (request == REQUEST_CODE_GIRLS_CAMERA_Alert) {
                // Reached from the exit dialog shown by onBackPressed. Confirming finishes the
                // activity, and any other result keeps it open.
                if (result == RESULT_OK) {
                    exit();
                }
            } else if (request == CAPTURE_NEW_PHOTO_WITH_FRAME) {

                // Forwards the captured image path and frame selection, along with this request
                // code. A missing frame index or group becomes -1, and a missing on/off flag
                // becomes false.
                String pathImageTake = intent.getStringExtra("pathImage");

                int currentFrame = intent.getIntExtra("positionFrame", -1);
                int currentFrameGroup = intent.getIntExtra("groupFrame", -1);
                boolean onOffFrame = intent.getBooleanExtra("onOffFrame", false);

                StartActivityManager.gotoImageColorFilter(this, pathImageTake, currentFrameGroup, currentFrame, CAPTURE_NEW_PHOTO_WITH_FRAME, onOffFrame);

            } else if (request == SELECT_PHOTO_FROM_PHOTO_ALBUM) {

                Uri targetUri = intent.getData();
                // Content URIs from the three listed gallery providers are refused with a
                // not-supported dialog. Its OK button reopens the picker with the same request
                // code, so the user can repeat until another source is chosen. The dialog is
                // cancelable, and cancelling simply closes it.
                if (targetUri.toString().startsWith("content://com.google.android.gallery3d") ||
                        targetUri.toString().startsWith("content://com.sec.android.gallery3d") ||
                        targetUri.toString().startsWith("content://com.android.gallery3d")) {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle(getResources().getString(R.string.select_photo_not_support_format));
                    builder1.setCancelable(true);

                    builder1.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_PICK);
                                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO_FROM_PHOTO_ALBUM);
                                    dialog.cancel();
                                }
                            }
                    );
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {
                    // Any other URI is resolved to a file path through MediaStoreUtil before the
                    // filter screen opens.
                    String pathImage = MediaStoreUtil.getPath(this, intent.getData());
                    StartActivityManager.gotoImageColorFilter(this, pathImage);
                }


            }
            else if (request == LOGIN_ACTIVITY) {
                // Called after login activity finished...
                afterLoginActivityFinished(result, intent);
            } else if (request == PROFILE_FORM_ACTIVITY) {
                afterProfileFormActivityFinished(result, intent);
            } else if (request == REQUEST_CODE_VERSION_UP_DIALOG) {
                // Opens the store page that matches the build's market flags. Without either flag,
                // it falls back to the store details page for this package name.
                if (MarketInfo.IS_AMAZON) {
                    this.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://www.amazon.com/GirlsCamera-purikura-sticker-fashion-decoration/dp/B00BWFOZYO/ref=sr_1_1?s=mobile-apps&ie=UTF8&qid=1391063654&sr=1-1&keywords=girlscamera")));
                } else if (MarketInfo.IS_CHINA360) {
                    this.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://openbox.mobilem.360.cn/d.php?p=jp.privilin.decoproject")));
                } else {
                    this.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + getPackageName())));
                }
            } else if (request == REQUEST_CODE_RECOMMEND_REGIST) {
                // 推薦アプリダイアログから戻った場合、プロフィール変更画面を表示する。
                openMyPage();
            }
        }
    }

    /**
     * Called after profile form activity finished...
     */
    private void afterProfileFormActivityFinished(int result, Intent intent) {
        // Only result code 100 changes anything. It sets and saves the regist flag, so
        // openUserDetail later goes straight to the profile, and it opens the profile screen now.
        // Any other code leaves the stored state as it was.
        RegisterProfile registerProfile = new RegisterProfile(this);
        registerProfile.restore();

        switch (result) {
            case 100: {
                // Succeeded to update profile...
                registerProfile.setRegistFlag(true);
                registerProfile.save();

                // ユーザプロフィール画面を開く
                String uid = UserInfo.getUid();
                startActivity(UserProfileActivity.createIntent(this, uid, uid));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Called after login activity finished...
     */
    private void afterLoginActivityFinished(int result, Intent intent) {
        // A cancelled login finishes this activity, which closes the home screen. The two account
        // results open a profile form, either ProfileFormActivity or the other package's
        // LoginActivity, and both come back as PROFILE_FORM_ACTIVITY. An already-logged-in result
        // opens the user's own profile.
        switch (result) {
            case RESULT_CANCELED:
                finish();
                break;
            case LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT: // Sign up with Album...
                startActivityForResult(ProfileFormActivity.createIntent(this), PROFILE_FORM_ACTIVITY);
                break;
            case LoginActivity.RESULT_CODE_NEW_ACCOUNT: // Sign in with Album...
                startActivityForResult(jp.privilin.decoproject.LoginActivity.createIntent(this), PROFILE_FORM_ACTIVITY);
                break;
            case LoginActivity.RESULT_CODE_LOGINED: {
                String uid = UserInfo.getUid();
                startActivity(UserProfileActivity.createIntent(this, uid, uid));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Show diaglog by asking, about setting an icon on home.
     */
    private void showSetIcon() {
        // Shown only after the guide returns "done", and it cannot be dismissed without a choice.
        // Yes broadcasts INSTALL_SHORTCUT for a shortcut to StartAppActivity with the app name and
        // launcher icon. Both answers then open the tutorial through setShowCase.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.create_icon))
                .setCancelable(false)
                .setMessage(
                        getResources().getString(R.string.create_icon_desc))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent shortcutIntent = new Intent(MainActivity.this, StartAppActivity.class);
                                shortcutIntent.setAction(Intent.ACTION_MAIN);

                                Intent addIntent = new Intent();
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                        Intent.ShortcutIconResource.fromContext(MainActivity.this, R.mipmap.ic_launcher));

                                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                sendBroadcast(addIntent);

                                setShowCase();
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setShowCase();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, so the
     * adapter can be touched directly. It swaps the drawer header's user and redraws the list.
     */
    public void onEventMainThread(UserChangeEvent userChangeEvent) {
        mAdapter.setUser(userChangeEvent.getUser());
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Makes the search item visible whatever its default in the menu resource.
        MenuItem menuSearch = menu.findItem(R.id.action_search_button);
        menuSearch.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_search_button) {
            // Search opens with an empty query and the selfie search type.
            startActivity(SearchResultActivity.createIntent(this, "", SearchResultActivity.SEARCH_TYPE_SELFIE));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It shows the exit dialog, and only an OK result
        // under REQUEST_CODE_GIRLS_CAMERA_Alert finishes the activity.
        showExitDialog();
    }

    private void showExitDialog() {
        AdsDialogActivity.showDialog(this, new AdsDialogActivity.Parameter()
                        .title(R.string.exit)
                        .description(R.string.exit_desc)
                        .leftBtnTitle(android.R.string.ok)
                        .showRectangleAds(true)
                , REQUEST_CODE_GIRLS_CAMERA_Alert);	 //showing exit dialog
    }

    private void exit() {
        // Only finishes the activity, and it is called only from the exit dialog's result.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drawables are unbound from the root view tree first, then collection is requested;
        // System.gc is only a hint. Unregistering from EventBus stops events from reaching this
        // finished instance.
        ViewUtils.unbindDrawables(findViewById(R.id.root));
        System.gc();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /* ApiCallback for RegistAndroidApi */
    @Override
    public void onApiPreExecute(AbstractApi<User> api) {

    }

    @Override
    public void onApiCancelled(AbstractApi<User> api) {

    }

    @Override
    public void onApiSucceeded(AbstractApi<User> api, User user) {
        // Saving the uid makes needsUidRegistration false on later launches, so registration runs once per
        // install.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uid", user.getUid());
        editor.apply();
        // With the uid stored, the push id is registered, the user is reloaded and a fresh home
        // feed is requested for that uid.
        registRegistrationIdToService(user.getUid());
        UserInfo.getInstance().loadUser();
        startHomeApi(user.getUid());
    }

    @Override
    public void onApiFailed(AbstractApi<User> api, int resourceId) {
        // Failure only shows a toast. Because no uid was saved, needsUidRegistration stays true
        // and the next onCreate tries again.
        Toast.makeText(getApplicationContext(),"UID failed...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiCompleted(AbstractApi<User> api) {

    }

    /**
     * Sends the push registration id only when one exists, and the null callback means no result
     * is observed. The offset is the raw time-zone offset in seconds, without daylight saving: a
     * UTC+9 zone gives 32400000 ms / 1000 = 32400.
     */
    private void registRegistrationIdToService(String uid) {
        String registrationId = PushServiceHelper.getRegistrationId(this);

        if (StringUtils.isNotEmpty(registrationId)) {
            // Regist to decostamp server.
            UserDevicePushIdentifierSaveApi.Parameters params = new UserDevicePushIdentifierSaveApi.Parameters(
                    uid,
                    MarketInfo.MARKET_NAME,
                    registrationId,
                    TimeZone.getDefault().getRawOffset() / 1000,
                    LocaleUtils.getLocale(),
                    Build.DEVICE,
                    GCM.getVersionName(this));
            new UserDevicePushIdentifierSaveApi(null, params).execute();
        }
    }

    /**
     * コンテンツデータ
     */
    private void setContent(final Home home) {
        // Tags and campaign data are stored before the try block, so they update even if drawing
        // the views below throws.
        TagList.setTagList(home.getTags());
        SelfieCampaignStore.save(home.getSelfieCampaign());

        try {
            // カメラチューン
            final int[] popularSelfieIds = new int[]{
                    R.id.popular_selfie_1,
                    R.id.popular_selfie_2,
                    R.id.popular_selfie_3
            };

            final List<Selfie> popularSelfies = home.getHotSelfies(); // 人気
            // Each list fills at most the three fixed slots, in order. A shorter list leaves the
            // remaining slots showing earlier content. A fourth element would index past the id
            // array and throw into the catch at the end, which skips every later section.
            for (int i = 0, len = popularSelfies.size(); i < len; i++) {
                SelfieView view = (SelfieView) findViewById(popularSelfieIds[i]);
                view.setSelfie(popularSelfies.get(i));
                view.setOnClickSelfieListener(new SelfieClickListener());
            }

            final int[] randomSelfieIds = new int[]{
                    R.id.random_selfie_1,
                    R.id.random_selfie_2,
                    R.id.random_selfie_3
            };

            final List<Selfie> randomSelfies = home.getRandomSelfies(); // ランダム
            // Same three-slot rule as the popular selfies.
            for (int i = 0, len = randomSelfies.size(); i < len; i++) {
                SelfieView view = (SelfieView) findViewById(randomSelfieIds[i]);
                view.setSelfie(randomSelfies.get(i));
                view.setOnClickSelfieListener(new SelfieClickListener());
            }

            // DIY
            final List<Stamp> popurlarStamps = home.getHotStamps(); // 人気
            final int[] popularDiyIds = new int[]{
                    R.id.popular_diy_1,
                    R.id.popular_diy_2,
                    R.id.popular_diy_3
            };

            // Stamp slots follow the same three-slot rule as the selfies above.
            for (int i = 0, len = popurlarStamps.size(); i < len; i++) {
                StampView view = (StampView) findViewById(popularDiyIds[i]);
                view.setStamp(popurlarStamps.get(i));
                view.setOnClickStampListener(new StampClickListener());
            }

            final List<Stamp> randomStamps = home.getRandomStamps(); // ランダム
            final int[] randomDiyIds = new int[]{
                    R.id.random_diy_1,
                    R.id.random_diy_2,
                    R.id.random_diy_3
            };

            for (int i = 0, len = randomStamps.size(); i < len; i++) {
                StampView view = (StampView) findViewById(randomDiyIds[i]);
                view.setStamp(randomStamps.get(i));
                view.setOnClickStampListener(new StampClickListener());
            }

            // The official user, its profile and its image must all be non-null. A null anywhere
            // in that chain throws into the catch and skips the avatar and both user lists.
            final User officialUser = home.getOfficial(); //　オフィシャルユーザ


            // A background of category "animation" is downloaded as a GifDrawable on the thread
            // pool and set in OfficialUserBackgroundImageTask. Any other background loads through
            // Picasso. Visibility is set to VISIBLE only in the default branch.
            if (officialUser.getProfile().getBackground() != null) {
                if (officialUser.getProfile().getBackground().getCategory().equals("animation")) {
                    new DownloadGifDrawableTask(new OfficialUserBackgroundImageTask(), officialUser.getProfile().getBackground().getOriginal())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Picasso.with(MainActivity.this)
                            .load(officialUser.getProfile().getBackground().getOriginal())
                            .into(mRecommendOfficialUser);
                }
            } else {
                // default background
                final int no = (int) (5 * Math.random()) + 1;
                // no from the line above is (int)(5 * Math.random()) + 1, so it is 1 to 5. For
                // example, a draw of 0.73 gives 3.65, which truncates to 3, and adding 1 gives 4,
                // so the drawable named gifbg4 is looked up.
                int bgId = getResources().getIdentifier(String.format("gifbg%d", no), "drawable", getPackageName());
                mRecommendOfficialUser.setImageResource(bgId);
                mRecommendOfficialUser.setVisibility(View.VISIBLE);
            }
            // The listener reads the official uid from the captured home at click time and passes
            // the current user's uid as the second argument.
            mRecommendOfficialUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ユーザ詳細画面を開く
                    String creatorUid = home.getOfficial().getUid();
                    startActivity(UserProfileActivity.createIntent(MainActivity.this, creatorUid, UserInfo.getUid()));
                }
            });

            // The avatar loads the medium image, while the creator rows below load the large one.
            Picasso.with(MainActivity.this)
                    .load(officialUser.getProfile().getImage().getMedium()).into(mRecommendOfficialUserAvatar);

            // ランキング
            mUserRankingContainer.removeAllViewsInLayout();
            // The removeAllViewsInLayout above clears the rows from an earlier setContent. Both
            // the cached feed and the fresh one are drawn, so without it the rows would appear
            // twice.
            final List<User> rankingUsers = home.getHotStampCreators(); // 人気
            for (int i = 0, len = rankingUsers.size(); i < len; i++) {
                // Each row is inflated with attachToRoot false so it takes the container's layout
                // params, then added explicitly. Picasso loads the large image cropped to a
                // circle.
                ImageView user = (ImageView) getLayoutInflater().inflate(R.layout.activity_main_user_row, mUserRankingContainer, false);
                Picasso.with(MainActivity.this)
                        .load(rankingUsers.get(i).getProfile().getImage().getLarge())
                        .transform(new CircleTransform())
                        .into(user);
                user.setOnClickListener(new UserRowOnClickListener(rankingUsers.get(i)));

                mUserRankingContainer.addView(user);
            }

            // The random creator list is cleared and rebuilt the same way as the ranking.
            mRandomUserContainer.removeAllViewsInLayout();
            final List<User> randomUsers = home.getRandomStampCreators(); // ランダム
            for (int i = 0, len = randomUsers.size(); i < len; i++) {
                ImageView user = (ImageView) getLayoutInflater().inflate(R.layout.activity_main_user_row, mRandomUserContainer, false);
                Picasso.with(MainActivity.this)
                        .load(randomUsers.get(i).getProfile().getImage().getLarge())
                        .transform(new CircleTransform())
                        .into(user);
                user.setOnClickListener(new UserRowOnClickListener(randomUsers.get(i)));

                mRandomUserContainer.addView(user);
            }


        } catch (Exception e) {
            // Any exception stops drawing at that point and is only printed. Sections already
            // filled stay, and later ones keep their previous content.
            e.printStackTrace();
        }
    }

    /**
     * Receives the downloaded GIF for the official user's background. Only success acts; a failure
     * leaves whatever image the view already had.
     */
    private class OfficialUserBackgroundImageTask implements AsyncTaskCallback<GifDrawable> {

        @Override
        public void onAsyncTaskPreExecute(AbstractAsyncTask<GifDrawable> task) {

        }

        @Override
        public void onAsyncTaskSucceeded(AbstractAsyncTask<GifDrawable> task, GifDrawable resource) {
            mRecommendOfficialUser.setImageDrawable(resource);
        }

        @Override
        public void onAsyncTaskFailed(AbstractAsyncTask<GifDrawable> task, int resource) {

        }

        @Override
        public void onAsyncTaskCancelled(AbstractAsyncTask<GifDrawable> task) {

        }

        @Override
        public void onAsyncTaskCompleted(AbstractAsyncTask<GifDrawable> task) {

        }
    }

    /**
     * Holds the user for one row, and a null user makes the tap do nothing.
     */
    private class UserRowOnClickListener implements View.OnClickListener {

        private User user;

        private UserRowOnClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            if (user != null) {
                // Opens the tapped creator's profile with the current user's uid as the second
                // argument, as the official user click does.
                startActivity(UserProfileActivity.createIntent(MainActivity.this, user.getUid(), UserInfo.getUid()));
            }
        }

    }

    /**
     * Serialises the feed with Jackson under "home_api_result". A serialisation failure is
     * swallowed and the previous cache stays.
     */
    private void saveHomeData(Home home) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonString = mapper.writeValueAsString(home);
            // apply writes to disk asynchronously, but the in-memory preferences hold the new
            // value at once, so a later loadHomeData in this process reads it.
            preferences.edit().putString("home_api_result", jsonString).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when nothing is cached, when the string is empty, or when Jackson cannot parse
     * it, since its parse errors are IOExceptions. On null, loadContent draws nothing from the
     * cache.
     */
    private Home loadHomeData() {
        Home result = null;
        String json = preferences.getString("home_api_result", null);
        if (!StringUtils.isEmpty(json)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                result = mapper.readValue(json, new TypeReference<Home>() {});
            } catch (IOException e) {
                //NOP...
            }
        }
        return result;
    }

    /**
     * Tapping a stamp opens its detail screen. The download control registers the stamp as a
     * favourite in a background task on the thread pool.
     */
    private class StampClickListener implements StampView.OnClickStampListener {

        @Override
        public void onClick(View view, Stamp stamp) {
            Log.d("", "onClick");
            startActivity(StampDetailActivity.createIntent(MainActivity.this, stamp));
        }

        @Override
        public void onDownloadClick(View view, Stamp stamp) {
            Log.d("", "onDownloadClick");
            RegistToFavoriteAsyncTask task = new RegistToFavoriteAsyncTask(MainActivity.this, stamp);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Both handlers ignore a null selfie. A like goes through SelfieController.
     */
    private class SelfieClickListener implements SelfieView.OnClickSelfieListener {

        @Override
        public void onClick(View view, Selfie selfie) {
            Log.d("", "onClick");
            if (selfie != null) {
                startActivity(SelfieDetailActivity.createIntent(MainActivity.this, selfie, null));
            }
        }

        @Override
        public void onLikeClick(View view, Selfie selfie) {
            Log.d("", "onLikeClick");
            if (selfie != null) {
                SelfieController controller = new SelfieController(selfie);
                controller.like();
            }
        }
    }
}
