/*
 * Drives the app's home screen: rotating selfie and stamp thumbnails, a side drawer, a
 * notification menu icon and a photo binder entry, with taps routed to other screens. onCreate
 * inflates the layout, injects views, registers with EventBus and the push helper, and builds the
 * toolbar and drawer. checkNetwork then either registers the device or checks for a newer version,
 * and fills the thumbnails from JSON cached in preferences or from two random-content requests.
 * Each thumbnail runs its own chain of delayed flips that loads a random selfie after every flip,
 * and the chain continues only while mIsRunning, which onResume sets and onPause clears. onResume
 * also applies a pending language change, refreshes the unread state and decides on the photo
 * binder dialogs, while onActivityResult dispatches each result by its request code.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.squareup.picasso.Picasso;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import jp.privilin.decoproject.DiyMainActivity;
import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.MenuActionSheetActivity;
import jp.privilin.decoproject.ProfileFormActivity;
import jp.privilin.decoproject.PushServiceHelper;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StartAppActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.WebViewActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.HomeApi;
import jp.privilin.decoproject.api.InformationApi;
import jp.privilin.decoproject.api.InformationCheckApi;
import jp.privilin.decoproject.api.PresentPointApi;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.api.SmartPhoneApplicationVersionCheckUpdateApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.api.profile.official_stamp.OfficialStampsRandomApi;
import jp.privilin.decoproject.api.selfie.SelfieRandomApi;
import jp.privilin.decoproject.camera.CameraActivity;
import jp.privilin.decoproject.event.UserChangeEvent;
import jp.privilin.decoproject.jackson.Home;
import jp.privilin.decoproject.jackson.Information;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.SelfieCampaignStore;
import jp.privilin.decoproject.model.StartActivityManager;
import jp.privilin.decoproject.model.TagList;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.myprofilenew.MyProfileNewActivity;
import jp.privilin.decoproject.new_girlscamera.adapter.DrawerAdapter;
import jp.privilin.decoproject.new_girlscamera.fragment.InformationDialogFragment;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.new_girlscamera.utils.GuideActivity;
import jp.privilin.decoproject.new_girlscamera.utils.TutorialActivity;
import jp.privilin.decoproject.selfie.SelfieMainActivity;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.FabricHelper;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.HttpTest;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.Preferences;
import jp.privilin.decoproject.utils.StringUtils;
import jp.privilin.decoproject.utils.ViewUtils;

import org.opencv.android.OpenCVLoader;

/**
 * Acts as the listener for InformationDialogFragment; both callbacks at the end of the class read
 * mLatestInformation, which loadLatestInformation fills.
 */
public class MainActivityTools extends BaseActionBarActivity
    implements InformationDialogFragment.OnCustomDialogListener {

    private static final String TAG = MainActivityTools.class.getSimpleName();
    /**
     * Filled by ButterKnife.inject in onCreate and package-private because the injector assigns it
     * directly. Slots 1 to 5 are filled by setPictureForPreview in index order.
     */
    @InjectView(R.id.selfieThumb1)
    ImageView selfieThumb1;
    @InjectView(R.id.selfieThumb2)
    ImageView selfieThumb2;
    @InjectView(R.id.selfieThumb3)
    ImageView selfieThumb3;
    @InjectView(R.id.selfieThumb4)
    ImageView selfieThumb4;
    @InjectView(R.id.selfieThumb5)
    ImageView selfieThumb5;

    /**
     * Ten DIY slots. setDIYForPreview fills them from the stamp list, and later flips reload them
     * through setPictureForPreviewLoop.
     */
    @InjectView(R.id.diyThumb1)
    ImageView diyThumb1;
    @InjectView(R.id.diyThumb2)
    ImageView diyThumb2;
    @InjectView(R.id.diyThumb3)
    ImageView diyThumb3;
    @InjectView(R.id.diyThumb4)
    ImageView diyThumb4;
    @InjectView(R.id.diyThumb5)
    ImageView diyThumb5;
    @InjectView(R.id.diyThumb6)
    ImageView diyThumb6;
    @InjectView(R.id.diyThumb7)
    ImageView diyThumb7;
    @InjectView(R.id.diyThumb8)
    ImageView diyThumb8;
    @InjectView(R.id.diyThumb9)
    ImageView diyThumb9;
    @InjectView(R.id.diyThumb10)
    ImageView diyThumb10;
    /**
     * Shown when InformationCheckApi succeeds and hidden when it fails, once per resume.
     */
    @InjectView(R.id.unread_badge)
    TextView mUnreadBadge;
    // RecyclerView
    DrawerAdapter mAdapter;

    /**
     * Created in setToolBar, which onCreate calls before anything else uses them;
     * onEventMainThread later hands mAdapter the changed user.
     */
    RecyclerView.LayoutManager mLayoutManager;
    ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout Drawer;
    RecyclerView mRecyclerView;
    @InjectView(R.id.photoBinderLayout)
    View photoBinderLayout;
    @InjectView(R.id.uncheck_photo_binder)
    TextView unCheckPhotoBinder;
    @InjectView(R.id.photoBinderArrow)
    ImageView photoBInderArrow;
    /**
     * Passed to DrawerAdapter together with the drawer_title_arrays titles. The touch handler in
     * setToolBar maps child positions 1 to 5 to the ID dialog, the shop, the social page, the
     * tutorial and settings; any other position only closes the drawer.
     */
    final int[] ICONS = { R.drawable.ic_account_box_grey600_48dp,
        R.drawable.ic_local_grocery_store_white_48dp,
        R.drawable.ic_people_darkgray_48dp, R.drawable.ic_help_grey600_48dp,
        R.drawable.ic_settings_applications_grey600_48dp };
    /**
     * Read once in checkNetwork during onCreate and not refreshed when connectivity changes later.
     */
    boolean haveConnection;
    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart only by these
     * numbers, so every value used must stay distinct.
     */
    private static final int REQUEST_CODE_FOR_GUIDE_ACTIVITY = 1;
    private static final int CAPTURE_NEW_PHOTO_WITH_FRAME = 2;
    private static final int SELECT_PHOTO_FROM_PHOTO_ALBUM = 3;
    private static final int LOGIN_ACTIVITY = 4;
    private static final int PROFILE_FORM_ACTIVITY = 5;
    private final String LATEST_GUIDE_ID = "NEW_STAMP_GUIDE20150909";
    private static final int REQUEST_CODE_VERSION_UP_DIALOG = 100;
    private static final int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;
    private final int REQUEST_CODE_MENU = 6;
    private static final int REQUEST_CODE_RECOMMEND_REGIST = 101;
    /**
     * Chooses the notification icon in onCreateOptionsMenu. loadLatestInformation sets it from the
     * latest entry's read state and showLatestInformation clears it; each change is followed by
     * supportInvalidateOptionsMenu.
     */
    boolean unreadInformation;
    /**
     * Stays null until an information request returns at least one entry; showLatestInformation
     * does nothing while it is null.
     */
    private Information mLatestInformation;

    private static final int REQUEST_CODE_PHOTO_BINDER_PRESENTED_DIALOG = 103;

    /**
     * This key records that the first campaign dialog was shown. The next key is set when
     * PresentPointApi succeeds and reset once the follow-up dialog appears, so each success yields
     * one dialog. The third key marks that the binder entry was tapped and hides its unchecked
     * marker.
     */
    private static final String PREFERENCE_KEY_PHOTO_BINDER_DIALOG = "photo_binder_campaign_dialog";
    private static final String PREFERENCE_KEY_PHOTO_BINDER_DIALOG_PRESENTED = "photo_binder_campaign_point_presented";
    private static final String KODAK_KEY = "check_kodak_photo_binder";

    static {
        // Runs once when the class is loaded, before any instance exists. It tries to load OpenCV
        // and stores on the application object whether that worked, reporting a failure through
        // FabricHelper first. getAppContext must already return a MySharePreferences at this
        // point, or the cast throws and the class fails to load.
        MySharePreferences ctx = (MySharePreferences) MySharePreferences.getAppContext();
        if (!OpenCVLoader.initDebug()) {
            FabricHelper.sendErrorEvent("OpenCV Error");
            ctx.setEnableOpenCV(false);
        } else {
            ctx.setEnableOpenCV(true);
        }
    }

    /**
     * Set in onCreate. It becomes visible while a picked album photo is handed off and is hidden
     * again in onPause.
     */
    private ProgressBar mProgressBar;
    /**
     * Gates the flip chain in setRandomFlipAnimate and is true from onResume to onPause. When it
     * turns false no new flip starts, so each thumbnail's chain stops at its next step. Turning it
     * true again does not start a flip by itself.
     */
    private boolean mIsRunning = false;

    private boolean isGoogleAndJapanForKodak() {
        // Locale.equals compares language, country and variant, so only ja_JP matches. A locale
        // built from a language alone has no country and does not match.
        return MarketInfo.IS_GOOGLE && Locale.getDefault().equals(Locale.JAPAN);
    }

    private static final String SELFIE_CAMPAIGN_KEY = "SELFIE_CAMPAIGN_DIALOG_2015_x_mas";

    /**
     * Source of the per-flip start delays in setRandomFlipAnimate.
     */
    private Random randomGenerator = new Random();

    /**
     * The order of steps matters. The layout must exist before ButterKnife.inject, the injected
     * thumbnails and the preferences field must be set before checkNetwork and checkSetIcon read
     * them, and setToolBar must install the action bar before getSupportActionBar is called.
     * EventBus registration pairs with unregister in onDestroy and lets onEventMainThread receive
     * user changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_tools);
        PushServiceHelper.register(this);
        ButterKnife.inject(this);

        EventBus.getDefault().register(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        setToolBar();
        checkNetwork();
        checkSetIcon();

        // Clears the album-selection flag on each creation, just as the camera branch of
        // onActivityResult does after a capture.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SELECT_PHOTO_FROM_PHOTO_ALBUM", false);
        editor.apply();

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The max of 100 is set, but the bar draws an indeterminate drawable built from the
        // rainbow color array and stays invisible until an album photo is picked.
        mProgressBar = (ProgressBar)this.findViewById(R.id.mProgressBar);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).colors(
            getResources().getIntArray(R.array.rainbow)).build());
    }

    private SharedPreferences preferences;

    /**
     * Called on every resume. It only hides the binder layout and arrow, so outside the market and
     * locale check they stay gone, and inside it they keep their layout visibility. The unchecked
     * marker depends only on the stored tapped flag and shows until imageViewPhotoBinder sets that
     * flag.
     */
    private void setupPhotoBinder() {
        if (!isGoogleAndJapanForKodak()) {
            photoBinderLayout.setVisibility(View.GONE);
            photoBInderArrow.setVisibility(View.GONE);
        }
        boolean checked = Preferences.getBoolean(KODAK_KEY, false);
        unCheckPhotoBinder.setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows at most one dialog per call. Inside the window the first dialog wins while it has not
     * been shown, even if the follow-up flag is also set; that flag then waits for a later resume.
     * The follow-up dialog can also appear outside the window. It opens with
     * REQUEST_CODE_PHOTO_BINDER_PRESENTED_DIALOG so that its OK button leads to openShop.
     */
    private void showPhotoBinderCampaignDialogIfNeeded() {
        if (isGoogleAndJapanForKodak()) {
            // Calendar months are zero-based, so each month argument is one less than the calendar
            // month. The window is open only strictly between the two instants.
            Calendar c = Calendar.getInstance();
            Date today = c.getTime();
            c.set(2015, 11, 24, 0, 0, 0);
            Date startTime = c.getTime();
            c.set(2016, 0, 1, 0, 0, 0);
            Date endTime = c.getTime();

            boolean eventInSession = (today.after(startTime) && today.before(endTime));
            if (eventInSession && !Preferences.getBoolean(PREFERENCE_KEY_PHOTO_BINDER_DIALOG,
                false)) {
                AdsDialogActivity.showDialog(this, new AdsDialogActivity.Parameter().title(
                    R.string.photo_binder_campaign_dialog_title)
                    .description(R.string.photo_binder_campaign_dialog_description)
                    .leftBtnTitle(android.R.string.ok)
                    .showRectangleAds(true));
                // Stored right after showing, so the first dialog appears only once, however it is
                // closed.
                Preferences.putBoolean(PREFERENCE_KEY_PHOTO_BINDER_DIALOG, true);
            } else if (Preferences.getBoolean(PREFERENCE_KEY_PHOTO_BINDER_DIALOG_PRESENTED, false)) {
                AdsDialogActivity.showDialog(this, new AdsDialogActivity.Parameter().title(
                    R.string.photo_binder_campaign_dialog_title_presented)
                    .description(R.string.photo_binder_campaign_dialog_description_presented)
                    .leftBtnTitle(android.R.string.ok)
                    .showRectangleAds(true), REQUEST_CODE_PHOTO_BINDER_PRESENTED_DIALOG);
                // Cleared so that one successful point grant gives one follow-up dialog.
                Preferences.putBoolean(PREFERENCE_KEY_PHOTO_BINDER_DIALOG_PRESENTED, false);
            }
        }
    }

    private void checkLanguage() {
        preferences = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        boolean changeLanguage = preferences.getBoolean("changeLanguage", false);
        boolean hasChangeLanguageOnStartUp =
            preferences.getBoolean("hasChangeLanguageOnStartUp", false);

        String language = preferences.getString("Language", "");

        if (!language.equals("") && changeLanguage && !hasChangeLanguageOnStartUp) {
            String[] parts = language.split("[_-]");
            Locale myLocale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources()
                .updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hasChangeLanguageOnStartUp", true);
            editor.commit();

            onConfigurationChanged(config);
        }
    }

    /**
     * Shows the shortcut dialog only once. The key is this class's simple name in the default
     * preferences, and "done" is written at once with commit, before the user answers.
     */
    private void checkSetIcon() {
        final String className = this.getClass().getSimpleName();
        if (!preferences.getString(className, "").equals("done")) {
            showSetIcon();
            preferences.edit().putString(className, "done").commit();
        }
    }

    /**
     * Does nothing when offline, leaving the thumbnails as the layout shows them. When online, it
     * first either registers the device or checks for an update, then fills the thumbnails.
     */
    private void checkNetwork() {

        // ユーザー登録
        haveConnection = HttpTest.isNetworkAvailable(this);
        if (haveConnection) {
            // needsUidRegistration is true exactly when no uid is stored yet. In that case the device
            // registers, and the version check is skipped for this launch.
            if (needsUidRegistration()) {
                new RegistAndroidApi(new UserApiReceiver(),
                    new RegistAndroidApi.Parameters(UserInfo.getPrimaryEmailAddress(),
                        UserInfo.getDeviceId(),
                        UserInfo.getCarrier(), UserInfo.getCountry(), null, null)).execute();
            } else {
                try {
                    UserInfo.getInstance().loadUser();

                    // When MarketInfo.IS_GOOGLE is set, the check goes through checkNewVersion
                    // with this app's versionName; other builds hand the check to
                    // UmengUpdateAgent.
                    if (MarketInfo.IS_GOOGLE) checkNewVersion((this.getPackageManager().
                        getPackageInfo(this.getPackageName(), 0).versionName));
                    else UmengUpdateAgent.update(this); // if no Google Play
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
        }

        if (haveConnection) {

            // These lists were cached by earlier runs. With both caches filled, the previews come
            // from the cache and no fresh request is made; a fresh request runs only when the
            // stamp cache is empty, even if selfies were cached. On a first launch both lists are
            // empty, so loadContent fetches both, and the receivers save and preview the results.
            selfies = this.loadSelfieRandomData();
            stamps = this.loadStampRandomData();

            if(selfies != null && selfies.size() > 0) {
                this.setPictureForPreview(this.selfies);
            }
            if(stamps != null && stamps.size() > 0) {
                this.setDIYForPreview(this.stamps);
            } else {
                this.loadContent();
                setRandomFlipAnimate(this.selfieThumb1);
                setRandomFlipAnimate(this.selfieThumb2);
                setRandomFlipAnimate(this.selfieThumb3);
                setRandomFlipAnimate(this.selfieThumb4);
                setRandomFlipAnimate(this.selfieThumb5);
                setRandomFlipAnimate(this.diyThumb1);
                setRandomFlipAnimate(this.diyThumb2);
                setRandomFlipAnimate(this.diyThumb3);
                setRandomFlipAnimate(this.diyThumb4);
                setRandomFlipAnimate(this.diyThumb5);
                setRandomFlipAnimate(this.diyThumb6);
                setRandomFlipAnimate(this.diyThumb7);
                setRandomFlipAnimate(this.diyThumb8);
                setRandomFlipAnimate(this.diyThumb9);
                setRandomFlipAnimate(this.diyThumb10);
            }
        }
    }

    /**
     * Runs on the thread-pool executor alongside loadLatestInformation. The request yields no
     * value: success alone shows the badge and failure hides it.
     */
    private void checkUnreadInformation() {
        new InformationCheckApi(new ApiCallback<Void>() {
            @Override public void onApiPreExecute(AbstractApi<Void> api) {

            }

            @Override public void onApiCancelled(AbstractApi<Void> api) {

            }

            @Override public void onApiSucceeded(AbstractApi<Void> api, Void result) {
                mUnreadBadge.setVisibility(View.VISIBLE);
            }

            @Override public void onApiFailed(AbstractApi<Void> api, int resourceId) {
                mUnreadBadge.setVisibility(View.INVISIBLE);
            }

            @Override public void onApiCompleted(AbstractApi<Void> api) {

            }
        }, getUid()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Skipped when no uid is stored. The language comes from the "Language" entry of CommonPrefs,
     * with the device locale as fallback, and only the first returned entry is used.
     */
    private void loadLatestInformation() {
        if (getUid() != null) {
            String language =
                MySharePreferences.getAppContext().getSharedPreferences("CommonPrefs",
                    Activity.MODE_PRIVATE).getString("Language", null);
            if (language == null) {
                language = DeviceInfo.getLocale();
            }

            InformationApi.Parameters params =
                new InformationApi.Parameters(getUid(), language, 1);
            new InformationApi(new ApiCallback<List<Information>>() {
                @Override public void onApiPreExecute(AbstractApi<List<Information>> api) {

                }

                @Override public void onApiCancelled(AbstractApi<List<Information>> api) {

                }

                @Override public void onApiSucceeded(AbstractApi<List<Information>> api,
                                                     List<Information> result) {
                    // An empty or null list keeps the earlier mLatestInformation and flag, but the
                    // menu is still rebuilt.
                    if (result != null && result.size() > 0) {
                        mLatestInformation = result.get(0);
                        unreadInformation = !mLatestInformation.isRead();
                    }
                    supportInvalidateOptionsMenu();
                }

                @Override public void onApiFailed(AbstractApi<List<Information>> api, int resourceId) {

                }

                @Override public void onApiCompleted(AbstractApi<List<Information>> api) {

                }
            }, params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Needs at least one entry. With fewer than five, entries repeat across the thumbnails. The
     * caller's list is shuffled in place.
     */
    private void setPictureForPreview(List<Selfie> result) {
        Collections.shuffle(result);

        Picasso.with(this).load(result.get(0).getImage().getThumbnailWebp()).into(selfieThumb1,
            new com.squareup.picasso.Callback() {
                // A successful load starts this slot's flip chain. On failure no flip is
                // scheduled, so the chain does not start from here.
                @Override public void onSuccess() {
                    setRandomFlipAnimate(selfieThumb1);
                }

                @Override public void onError() {

                }
            });
        // Slot i reads entry i % size. With three selfies, slots 1 to 5 show entries 0, 1, 2, 0
        // and 1 of the shuffled list.
        Picasso.with(this).load(result.get(1 % result.size()).getImage().getThumbnailWebp()).into(selfieThumb2,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(selfieThumb2);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(2 % result.size()).getImage().getThumbnailWebp()).into(selfieThumb3,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(selfieThumb3);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(3 % result.size()).getImage().getThumbnailWebp()).into(selfieThumb4,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(selfieThumb4);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(4 % result.size()).getImage().getThumbnailWebp()).into(selfieThumb5,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(selfieThumb5);
                }

                @Override public void onError() {

                }
            });
    }

    /**
     * Needs at least one entry. With fewer than ten, entries repeat across the DIY thumbnails.
     * The list is shuffled in place.
     */
    private void setDIYForPreview(List<Stamp> result) {
        Collections.shuffle(result);

        Picasso.with(this).load(result.get(0).getImage().getThumbnail()).into(diyThumb1,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb1);
                }

                @Override public void onError() {

                }
            });
        // Same modulo rule as the selfie slots: with four stamps, slots 1 to 10 read shuffled
        // entries 0, 1, 2, 3, 0, 1, 2, 3, 0 and 1.
        Picasso.with(this).load(result.get(1 % result.size()).getImage().getThumbnail()).into(diyThumb2,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb2);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(2 % result.size()).getImage().getThumbnail()).into(diyThumb3,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb3);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(3 % result.size()).getImage().getThumbnail()).into(diyThumb4,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb4);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(4 % result.size()).getImage().getThumbnail()).into(diyThumb5,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb5);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(5 % result.size()).getImage().getThumbnail()).into(diyThumb6,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb6);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(6 % result.size()).getImage().getThumbnail()).into(diyThumb7,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb7);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(7 % result.size()).getImage().getThumbnail()).into(diyThumb8,
            new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    setRandomFlipAnimate(diyThumb8);
                }

                @Override public void onError() {

                }
            });
        Picasso.with(this).load(result.get(8 % result.size()).getImage().getThumbnail()).into(diyThumb9,
                new com.squareup.picasso.Callback() {
                    @Override public void onSuccess() {
                        setRandomFlipAnimate(diyThumb9);
                    }

                    @Override public void onError() {

                    }
                });
        Picasso.with(this).load(result.get(9 % result.size()).getImage().getThumbnail()).into(diyThumb10,
                new com.squareup.picasso.Callback() {
                    @Override public void onSuccess() {
                        setRandomFlipAnimate(diyThumb10);
                    }

                    @Override public void onError() {

                    }
                });
    }

    /**
     * selfies is the pool the flip chain draws from. checkNetwork sets it from the cache,
     * saveSelfieData sets it from a fresh result, and setPictureForPreview may shuffle this same
     * list in place. stamps is set only from the cache.
     */
    private List<Selfie> selfies;
    private List<Stamp> stamps;

    /**
     * Called when a flip ends. It shuffles the list and takes index 0 to pick a random selfie for
     * the slot, and queues the next flip only after that image loads. The DIY slots also go
     * through here, so after their first flip they show selfie images. With no selfies it simply
     * flips again, which keeps the chain alive.
     */
    private void setPictureForPreviewLoop(final ImageView imageView) {
        if (this.selfies != null && this.selfies.size() > 0) {
            Collections.shuffle(selfies);

            Picasso.with(this)
                .load(selfies.get(0).getImage().getThumbnailWebp())
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override public void onSuccess() {
                        setRandomFlipAnimate(imageView);
                    }

                    // On a load error no further flip is queued, so this slot's chain ends.
                    @Override public void onError() {

                    }
                });
        } else {
            setRandomFlipAnimate(imageView);
        }
    }

    /**
     * Returns true exactly when the stored "uid" is empty or missing. Both branches of the account
     * check give the same answer, so the email lookup does not change the result.
     */
    private boolean needsUidRegistration() {
        // uid がまだ保存されていなければ登録が必要
        boolean requirRegistry = false;
        String currentUID = preferences.getString("uid", "");
        String primaryAccount = UserInfo.getPrimaryEmailAddress();
        if (StringUtils.isNotEmpty(primaryAccount)) {
            if (StringUtils.isNotEmpty(currentUID))
                requirRegistry = false;
            else
                requirRegistry = true;
        } else {
            if (StringUtils.isNotEmpty(currentUID)) {
                requirRegistry = false;
            } else {
                requirRegistry = true;
            }
        }
        return requirRegistry;
    }

    /**
     * Hold the running requests; each receiver's onApiCompleted sets its field back to null.
     */
    private OfficialStampsRandomApi mOfficialStampsRandomApi;
    private SelfieRandomApi mSelfieRandomApi;

    private void loadContent() {
        // Both requests use the thread-pool executor, so they run side by side instead of queuing
        // behind tasks started with plain execute(), which AsyncTask runs one at a time. Either
        // request may finish first.
        mSelfieRandomApi = new SelfieRandomApi(new SelfieApiReceiver(), UserInfo.getUid(), false);
        mSelfieRandomApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // スタンプを取得する
        mOfficialStampsRandomApi = new OfficialStampsRandomApi(new OfficialStampsRandomApiCallbackReceiver());
        mOfficialStampsRandomApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * nextInt(30) gives 0 to 29, so the start delay is a whole number of seconds between 0 and
     * 29000 ms; for example, 7 gives 7000 ms. A fresh AnimatorSet is inflated on each call so
     * every slot animates independently. Its end listener calls setPictureForPreviewLoop, which
     * loads a new image and calls back here.
     */
    private void setRandomFlipAnimate(final ImageView targetView) {

       if(this.mIsRunning) {
           int randomInt = randomGenerator.nextInt(30) * 1000;

           AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.card_flip_left_in);
           set.setStartDelay(randomInt);
           set.setTarget(targetView);
           set.addListener(new Animator.AnimatorListener() {
               @Override
               public void onAnimationStart(Animator animation) {
               }

               // Android also calls onAnimationEnd after a cancel, so a cancelled flip still moves
               // the chain to its next step.
               @Override
               public void onAnimationEnd(Animator animation) {
                   setPictureForPreviewLoop(targetView);
               }

               @Override
               public void onAnimationCancel(Animator animation) {
               }

               @Override
               public void onAnimationRepeat(Animator animation) {
               }
           });
           set.start();
       }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before anything else so that image callbacks arriving from here on can start flips.
        mIsRunning = true;

        final SharedPreferences prefs = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        boolean changeLanguage = prefs.getBoolean("changeLanguage", false);
        boolean hasChangeLanguage = prefs.getBoolean("hasChangeLanguage", false);
        // A pending language change is applied once. When a language is stored, loadLocale
        // restarts the activity through onConfigurationChanged and records hasChangeLanguage, so
        // the next resume skips this step. finish only schedules the teardown, so the rest of this
        // method still runs on the old instance.
        if (changeLanguage && !hasChangeLanguage) {
            this.loadLocale();
        }

        // Both requests run on every resume, so returning from another screen refreshes the badge
        // and the menu icon.
        checkUnreadInformation();
        loadLatestInformation();

        setupPhotoBinder();
        showPhotoBinderCampaignDialogIfNeeded();
    }

    /**
     * Besides system configuration changes, loadLocale calls this directly. It applies the
     * configuration to the base context's resources, then finishes and relaunches with the same
     * intent so the new instance inflates with them. The relaunch runs onCreate and checkNetwork
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getBaseContext().getResources().updateConfiguration(newConfig,
            getBaseContext().getResources().getDisplayMetrics());

        this.finish();
        this.startActivity(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops new flips from starting while the screen is not visible. Hiding the bar keeps it
        // from still showing after album handling.
        mIsRunning = false;
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Splits the stored tag on underscore or hyphen: "zh-TW" becomes language zh with country TW,
     * "en" becomes language en alone, and parts beyond the second are dropped. Nothing happens
     * when no language is stored. The flag is written after onConfigurationChanged returns, which
     * works because finish does not stop this method.
     */
    public void loadLocale() {
        String langPref = "Language";
        final SharedPreferences prefs = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String language = prefs.getString(langPref, "");
        if (!language.equals("")) {
            String[] parts = language.split("[_-]");
            Locale myLocale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
            Locale.setDefault(myLocale);

            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;

            onConfigurationChanged(config);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hasChangeLanguage", true);
            editor.commit();
        }
    }

    // ----------------------------------------------------
    private class HomeApiCallback implements ApiCallback<Home> {
        @Override public void onApiPreExecute(AbstractApi<Home> api) {
            // nothing here
        }

        @Override public void onApiCancelled(AbstractApi<Home> api) {

        }

        /**
         * Only success does work in this callback: the tags and the selfie campaign from the home
         * data go to their stores. The other callbacks are empty.
         */
        @Override public void onApiSucceeded(AbstractApi<Home> api, Home home) {

            TagList.setTagList(home.getTags());
            SelfieCampaignStore.save(home.getSelfieCampaign());
        }

        @Override public void onApiFailed(AbstractApi<Home> api, int resourceId) {

        }

        @Override public void onApiCompleted(AbstractApi<Home> api) {
            // nothing here
        }
    }

    /**
     * Started by onEventMainThread with the new user's uid and the current locale, on the
     * thread-pool executor.
     */
    private void startHomeApi(String uid) {
        HomeApi.Parameters parameters = new HomeApi.Parameters(uid, LocaleUtils.getLocale());
        HomeApiCallback homeApiCallback = new HomeApiCallback();
        new HomeApi(homeApiCallback, parameters).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tests the network again before sending the market name and the given versionName. execute()
     * queues the request behind other tasks started the same way, and its receiver shows the
     * update dialog when the answer is true.
     */
    private void checkNewVersion(String versionName) {

        final Boolean haveConnection = HttpTest.isNetworkAvailable(this);
        if (haveConnection) {
            final SmartPhoneApplicationVersionCheckUpdateApi api =
                new SmartPhoneApplicationVersionCheckUpdateApi(
                    new SmartPhoneApplicationVersionCheckUpdateApiReceiver(),
                    new SmartPhoneApplicationVersionCheckUpdateApi.Parameters(MarketInfo.MARKET_NAME,
                        versionName));
            api.execute();
        }
    }

    /**
     * Both buttons of the shortcut dialog call this, so the tutorial opens whatever the answer.
     * The class name travels under the "class" extra.
     */
    private void setShowCase() {
        final String className = this.getClass().getSimpleName();
        final Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("class", className);
        startActivity(intent);
    }

    private boolean checkGuideAction() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final String className = this.getClass().getSimpleName();
        if (!sp.getString(className, "").equals("done")) {
            final Intent intent = GuideActivity.createIntent(this);
            intent.putExtra("Class", className);
            startActivityForResult(intent, REQUEST_CODE_FOR_GUIDE_ACTIVITY);
            sp.edit().putString(className, "done").commit();
            return true;
        } else {
            return false;
        }
    }

    // ----------------------------------------------------
    private void setToolBar() {
        // Must run before getSupportActionBar is used, because this method installs the toolbar as
        // the action bar. The adapter gets the user known at this moment; onEventMainThread
        // replaces that user later.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        String TITLES[] = getResources().getStringArray(R.array.drawer_title_arrays);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);

        mRecyclerView.setHasFixedSize(true);

        mAdapter = new DrawerAdapter(TITLES, ICONS,
            UserInfo.getInstance().getUser(), this);
        mRecyclerView.setAdapter(mAdapter);
        // Only onSingleTapUp returns true, so onTouchEvent reports true only for the up event of a
        // single tap. Presses and scrolls fall through, and the list can still scroll.
        final GestureDetector mGestureDetector =
            new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override public boolean onInterceptTouchEvent(RecyclerView recyclerView,
                                                           MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // Returning true intercepts the gesture, so the row itself does not receive it.
                // The drawer closes before the chosen screen opens.
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    Drawer.closeDrawers();
                    switch (recyclerView.getChildPosition(child)) {
                        case 1:
                            openGirlsCameraID();
                            break;
                        case 2:
                            openShop();
                            break;
                        case 3:
                            openFacebook();
                            break;
                        case 4:
                            openTutorial();
                            break;
                        case 5:
                            openSettings();
                            break;
                    }
                    return true;
                }
                return false;
            }

            @Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The overrides only call super. setDrawerListener replaces any earlier listener, and
        // syncState aligns the toolbar's drawer icon with the drawer's current state.
        mDrawerToggle =
            new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.app_name, R.string.app_name) {
                @Override public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Each click handler logs an analytics event named after its button, then opens its screen.
     * The camera action sheet is started for a result, and onActivityResult turns its answer into
     * the camera or the album picker.
     */
    @OnClick(R.id.rlCamera)
    void rlCamera() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-Camera");

        this.startActivityForResult(MenuActionSheetActivity.createIntent(this, "camera"), REQUEST_CODE_MENU);
    }

    @OnClick(R.id.rlDrawStamp)
    void rlDrawStamp() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-DrawStamp");
        StartActivityManager.openDrawDiy(this);
    }

    @OnClick(R.id.rlSelfie)
    void rlSelfie() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-Selfie");
        openSelfie();
    }

    @OnClick(R.id.rlDIY)
    void rlDIY() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-DIY");
        openDiy();
    }

    @OnClick(R.id.imageViewQuickMode)
    void imageViewQuickMode() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-QuickMode");
        openQuickStart();
    }

    @OnClick(R.id.imageViewChatMode)
    void imageViewChatMode() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-MyPage");
        openMyPage();
    }

    @OnClick(R.id.imageViewNoticeMode)
    void imageViewNoticemode() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-Notice");
        openNotification();
    }

    /**
     * The tapped flag is stored first, so the marker hides at the next resume. The binder page
     * then opens outside the app while the point request runs. Trace: the request succeeds and
     * sets the follow-up flag, the user returns, and onResume shows the follow-up dialog if the
     * first one is not due. The flag resets, and OK lands in onActivityResult with code 103, which
     * opens the shop.
     */
    @OnClick(R.id.imageViewPhotoBinder)
    void imageViewPhotoBinder() {
        Analytics.sendEventWithRepeatDays(this, "click", "Top-PhotoBinder");
        Preferences.putBoolean(KODAK_KEY, true);
        startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://binder.photoapp.example/")));
        // Success sets the flag that the next resume reads; on failure it stays unset and no
        // follow-up dialog appears.
        new PresentPointApi(new ApiCallback<Void>() {
            @Override public void onApiPreExecute(AbstractApi<Void> api) {

            }

            @Override public void onApiCancelled(AbstractApi<Void> api) {

            }

            @Override public void onApiSucceeded(AbstractApi<Void> api, Void result) {
                Preferences.putBoolean(PREFERENCE_KEY_PHOTO_BINDER_DIALOG_PRESENTED, true);
            }

            @Override public void onApiFailed(AbstractApi<Void> api, int resourceId) {

            }

            @Override public void onApiCompleted(AbstractApi<Void> api) {

            }
        }, UserInfo.getUid(), "photo_binder_2015_12_24").executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unlike the other handlers it logs no event, and this activity stays underneath the new one.
     */
    @OnClick(R.id.rlGC2)
    void rlGC2() {
        final Intent intent = new Intent(this, MainActivityWithNoDrawer.class);
        startActivity(intent);
    }

    /**
     * runOnUiThread runs the block at once when already on the main thread, as it is for drawer
     * taps. The isFinishing check keeps the dialog off an activity that is closing. The dialog
     * shows the uid and closes only through OK.
     */
    private void openGirlsCameraID() {
        this.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (!isFinishing()) {
                    new AlertDialog.Builder(MainActivityTools.this)
                        .setTitle(R.string.girlscamera_id)
                        .setMessage(UserInfo.getUid())
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                }
            }
        });
    }

    /**
     * Reached from drawer position 2 and from OK in the photo binder follow-up dialog.
     */
    private void openShop() {
        final Intent itHowTo = new Intent(this, DownloadWebView.class);
        itHowTo.putExtra("class", "GirlsCameraPaintActivity");
        startActivity(itHowTo);
    }

    /**
     * Web pages open in WebViewActivity, which reads "title" and "url" from the extras bundle;
     * openTutorial and showLatestInformation use the same keys.
     */
    private void openFacebook() {
        String title = "Facebook";
        String url = "https://www.facebook.com/GirlsCamera";

        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        final Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openMyPage() {
        Intent intent = MyProfileNewActivity.createIntent(this);
        startActivity(intent);
    }

    private void openTutorial() {
        String title = getResources().getString(R.string.tutorial);
        String url = "http://www.photoapp.example/tip_notes.html";

        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        final Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openDiy() {
        final Intent intent = DiyMainActivity.createIntent(this, 0);
        startActivity(intent);
    }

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

        Intent intent = SelfieMainActivity.createIntent(this, 0);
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

    private void openQuickStart() {
        final Intent intent = new Intent(this, GirlsCameraPaintActivity.class);
        intent.putExtra("quick", true);
        startActivity(intent);
    }

    /**
     * Only RESULT_OK is handled; any other result code is ignored for every request.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_MENU) {
                // data must be non-null and carry an "action" extra. "REQUEST_BUTTON01" opens the
                // camera, and any other value opens the album picker.
                if (data.getStringExtra("action").equals("REQUEST_BUTTON01")) {
                    startActivityForResult(new Intent(this, CameraActivity.class),
                        CAPTURE_NEW_PHOTO_WITH_FRAME);
                } else {
                    StartActivityManager.gotoImagePickerActivity(this, SELECT_PHOTO_FROM_PHOTO_ALBUM);
                }
            } else if(requestCode == REQUEST_CODE_GIRLS_CAMERA_Alert) {
                exit();
            } else if (requestCode == CAPTURE_NEW_PHOTO_WITH_FRAME) {
                // Missing extras fall back to -1 for both frame values and false for the frame
                // switch before they reach the color filter screen.
                String pathImageTake = data.getStringExtra("pathImage");
                int currentFrame = data.getIntExtra("positionFrame", -1);
                int currentFrameGroup = data.getIntExtra("groupFrame", -1);
                boolean onOffFrame = data.getBooleanExtra("onOffFrame", false);
                StartActivityManager.gotoImageColorFilter(this, pathImageTake, currentFrameGroup, currentFrame, CAPTURE_NEW_PHOTO_WITH_FRAME, onOffFrame);
                // Clears the album flag, matching onCreate, because this photo came from the
                // camera.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("SELECT_PHOTO_FROM_PHOTO_ALBUM", false);
                editor.apply();
            } else if (requestCode == SELECT_PHOTO_FROM_PHOTO_ALBUM) {
                // The bar shows while StartActivityManager handles the picked photo, and onPause
                // hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                StartActivityManager.handleSelectPhotoFromAlbum(this, data);
            } else if (requestCode == LOGIN_ACTIVITY) {
                afterLoginActivityFinished(resultCode, data);
            } else if (requestCode == PROFILE_FORM_ACTIVITY) {
                afterProfileFormActivityFinished(resultCode, data);
            } else if (requestCode == REQUEST_CODE_VERSION_UP_DIALOG) {
                showVersionUpDialog(this);

            } else if (requestCode == REQUEST_CODE_RECOMMEND_REGIST) {
                openMyPage();

            } else if (requestCode == REQUEST_CODE_PHOTO_BINDER_PRESENTED_DIALOG) {
                openShop();
            }
        }
    }

    /** Opens the app's page in its store; the Settings version row does the same. */
    static void showVersionUpDialog(Activity activity) {
        // The market flags are checked in order, and the fallback is a market: URI built from the
        // caller's package name. startActivity throws ActivityNotFoundException if nothing on the
        // device handles the chosen link.
        if (MarketInfo.IS_AMAZON) {
                        /*open amazon*/
            final Intent i = new Intent("android.intent.action.VIEW",
                Uri.parse(
                    "http://www.amazon.com/GirlsCamera-purikura-sticker-fashion-decoration/dp/B00BWFOZYO/ref=sr_1_1?s=mobile-apps&ie=UTF8&qid=1391063654&sr=1-1&keywords=girlscamera"));
            activity.startActivity(i);
        } else if (MarketInfo.IS_CHINA360) {
            final Intent i = new Intent("android.intent.action.VIEW",
                Uri.parse("http://openbox.mobilem.360.cn/d.php?p=jp.privilin.decoproject"));
            activity.startActivity(i);
        } else {
            final Intent i = new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(i);
        }
    }

    /**
     * Reloads the stored registration profile. Result code 100 marks it registered, saves it and
     * opens the current user's own profile; other codes change nothing.
     */
    private void afterProfileFormActivityFinished(int resultCode, Intent data) {
        RegisterProfile registerProfile = new RegisterProfile(this);
        registerProfile.restore();
        switch (resultCode) {
            case 100:
                registerProfile.setRegistFlag(true);
                registerProfile.save();
                String uid = UserInfo.getUid();
                startActivity(UserProfileActivity.createIntent(this, uid, uid));
                break;
        }
    }

    // Home 情報を読み込む
    private Home loadHomeData() {
        Home home = null;
        String json = preferences.getString("home_api_result", null);
        if (!StringUtils.isEmpty(json)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                home = mapper.readValue(json, new TypeReference<Home>() {
                });
            } catch (IOException e) {}
        }
        return home;
    }

    /**
     * Both account-creation branches start their screens with PROFILE_FORM_ACTIVITY, so their
     * results come back through afterProfileFormActivityFinished. A logged-in result opens the
     * user's own profile, and a cancel closes this activity.
     */
    private void afterLoginActivityFinished(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_CANCELED:
                finish();
                break;
            case LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT:
                final Intent intent = ProfileFormActivity.createIntent(this);
                startActivityForResult(intent, PROFILE_FORM_ACTIVITY);
                break;
            case LoginActivity.RESULT_CODE_NEW_ACCOUNT:
                final Intent loginAct = jp.privilin.decoproject.LoginActivity.createIntent(this);
                startActivityForResult(loginAct, PROFILE_FORM_ACTIVITY);
                break;
            case LoginActivity.RESULT_CODE_LOGINED:
                String uid = UserInfo.getUid();
                startActivity(UserProfileActivity.createIntent(this, uid, uid));
                break;
        }
    }

    /**
     * Back cannot dismiss the dialog, so one of the two buttons must be chosen. Yes sends the
     * launcher's install-shortcut broadcast with a launch intent for StartAppActivity, the app
     * name and the launcher icon. Only launchers that handle that broadcast add the shortcut.
     */
    private void showSetIcon() {
        new AlertDialog.Builder(this).setTitle(this.getResources().getString(R.string.create_icon))
            .setCancelable(false)
            .setMessage(this.getResources().getString(R.string.create_icon_desc))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    final Intent shortcutIntent = new Intent(MainActivityTools.this, StartAppActivity.class);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);
                    final Intent addIntent = new Intent();
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        MainActivityTools.this.getResources().getString(R.string.app_name));
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(MainActivityTools.this,
                            R.mipmap.ic_launcher));
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    MainActivityTools.this.sendBroadcast(addIntent);
                    MainActivityTools.this.setShowCase();
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivityTools.this.setShowCase();
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }

    /**
     * Receives the result of the RegistAndroidApi request started in checkNetwork. A failed
     * registration stores no uid, so the next launch tries to register again.
     */
    private class UserApiReceiver implements ApiCallback<User> {

        @Override public void onApiPreExecute(AbstractApi<User> api) {

        }

        @Override public void onApiCancelled(AbstractApi<User> api) {

        }

        /**
         * The uid is stored first, so needsUidRegistration finds it on the next launch and skips
         * registration. Then the push registration id is linked to that uid and the user is
         * reloaded.
         */
        @Override public void onApiSucceeded(AbstractApi<User> api, User result) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uid", result.getUid());
            editor.apply();
            registRegistrationIdToService(result.getUid());
            UserInfo.getInstance().loadUser();
        }

        @Override public void onApiFailed(AbstractApi<User> api, int resourceId) {
        }

        @Override public void onApiCompleted(AbstractApi<User> api) {
        }
    }

    /**
     * While this activity is registered, EventBus calls methods named onEventMainThread on the
     * main thread for each posted UserChangeEvent. The event's user must be non-null. The drawer
     * adapter gets that user and redraws, and home data is loaded for its uid.
     */
    public void onEventMainThread(UserChangeEvent userChangeEvent) {
        mAdapter.setUser(userChangeEvent.getUser());
        mAdapter.notifyDataSetChanged();

        startHomeApi(userChangeEvent.getUser().getUid());
    }

    /**
     * Runs again after each supportInvalidateOptionsMenu. The unread icon shows while
     * unreadInformation is true, and blankframe shows otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_top, menu);
        int iconRes = unreadInformation ? R.drawable.ic_messenger_white_unread_48dp :
            R.drawable.blankframe;
        menu.findItem(R.id.action_notification).setIcon(iconRes);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notification) {
            showLatestInformation();
        }
        // super still receives every item, including the notification item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page opened is fixed, with only the device locale appended; the information entry is not
     * read here, it only has to exist. The unread state is cleared locally and the icon redrawn,
     * and nothing is sent to the server from here.
     */
    private void showLatestInformation() {
        if (mLatestInformation != null) {
            // 最新のお知らせだけWebで表示する
            String title =
                getResources().getString(R.string.notification);
            String url = "http://www.photoapp.example/smt/selfie_campaigns/2015_x_mas/how_to?locale=" + DeviceInfo.getLocale();

            final Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtras(bundle);
            this.startActivity(intent);

            unreadInformation = false;
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen. The exit dialog's OK returns
        // with REQUEST_CODE_GIRLS_CAMERA_Alert, and onActivityResult then calls exit.
        showExitDialog();
    }

    private void showExitDialog() {

        AdsDialogActivity.showDialog(this, new AdsDialogActivity.Parameter().title(R.string.exit)
                .description(R.string.exit_desc)
                .leftBtnTitle(android.R.string.ok)
                .showRectangleAds(true),
                REQUEST_CODE_GIRLS_CAMERA_Alert);
    }

    /**
     * Unbinds the drawables under the root view to drop references to their images, asks the
     * runtime for a collection (only a hint), then finishes.
     */
    private void exit() {
        final View root = findViewById(R.id.root);
        ViewUtils.unbindDrawables(root);
        System.gc();

        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so EventBus drops its reference to this
        // activity. The startup-language flag is reset with commit, which writes before returning.
        EventBus.getDefault().unregister(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("hasChangeLanguageOnStartUp", false);
        editor.commit();

        super.onDestroy();
    }

    // ユーザーIDの登録を通知
    private void registRegistrationIdToService(String uid) {
        // Only a non-empty push id is sent. The time zone goes as the raw offset in seconds,
        // without daylight saving: UTC+9 gives 32400000 ms / 1000 = 32400. No callback is passed,
        // so the result is not observed.
        String registrationId = PushServiceHelper.getRegistrationId(this);
        if (StringUtils.isNotEmpty(registrationId)) {
            new UserDevicePushIdentifierSaveApi(null,
                new UserDevicePushIdentifierSaveApi.Parameters(uid, MarketInfo.MARKET_NAME,
                    registrationId, TimeZone.getDefault().getRawOffset() / 1000,
                    LocaleUtils.getLocale(), Build.DEVICE, GCM.getVersionName(this))).execute();
        }
    }

    // Selfie 情報を保存する
    private void saveSelfieData(List<Selfie> result) {
        // Nulls are left out of the stored JSON. The field and the preview are updated only after
        // serialization succeeds; any exception, including one from the preview, is printed and
        // skipped. apply finishes the write in the background.
        ObjectMapper mapper =
            new ObjectMapper().configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.registerSubtypes(Selfie.class);

        try {
            String json = mapper.writeValueAsString(result);
            preferences.edit().putString("selfie_random_api_result", json).apply();
            this.selfies = result;

            if(result != null && result.size() > 0) {
                this.setPictureForPreview(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Selfie 情報を読み込む
    private List<Selfie> loadSelfieRandomData() {
        // Returns an empty list when nothing is cached or the JSON cannot be parsed; a parse error
        // is only printed. The serialization settings on this mapper do not affect reading.
        List<Selfie> selfie = new ArrayList<>();
        String json = preferences.getString("selfie_random_api_result", null);
        if (!StringUtils.isEmpty(json)) {
            ObjectMapper mapper =
                new ObjectMapper().configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            mapper.registerSubtypes(Selfie.class);
            try {
                selfie = mapper.readValue(json, new TypeReference<List<Selfie>>() {
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selfie;
    }

    // Stamp 情報を保存する
    private void saveStampData(List<Stamp> result) {
        // Unlike saveSelfieData, this uses a default mapper, so null fields are written. It does
        // not update the stamps field, and later flips still draw only from selfies.
        ObjectMapper mapper = new ObjectMapper();

        try {
            String json = mapper.writeValueAsString(result);
            preferences.edit().putString("stamp_official_api_result", json).apply();

            if(result != null && result.size() > 0) {
                this.setDIYForPreview(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stamp 情報を読み込む
    private List<Stamp> loadStampRandomData() {
        // Same contract as loadSelfieRandomData: an empty list for a missing cache or a parse
        // failure.
        List<Stamp> stamp = new ArrayList<>();
        String json = preferences.getString("stamp_official_api_result", null);
        if (!StringUtils.isEmpty(json)) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.registerSubtypes(Selfie.class);
            try {
                stamp = mapper.readValue(json, new TypeReference<List<Stamp>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stamp;
    }

    /**
     * Receives the answer to checkNewVersion. When the answer is true the device vibrates for 200
     * ms, which needs the VIBRATE permission. The update dialog then opens with
     * REQUEST_CODE_VERSION_UP_DIALOG, so its OK leads to showVersionUpDialog.
     */
    private class SmartPhoneApplicationVersionCheckUpdateApiReceiver
        implements ApiCallback<Boolean> {

        @Override public void onApiPreExecute(AbstractApi<Boolean> api) {

        }

        @Override public void onApiCancelled(AbstractApi<Boolean> api) {

        }

        @Override public void onApiSucceeded(AbstractApi<Boolean> api, Boolean exists) {
            if (exists) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(200);

                AdsDialogActivity.showDialog(MainActivityTools.this, new AdsDialogActivity.Parameter()
                        .icon(MarketInfo.getMarketIconRes(MainActivityTools.this))
                        .title(R.string.new_version)
                        .description(R.string.update_now)
                        .leftBtnTitle(R.string.update),
                    REQUEST_CODE_VERSION_UP_DIALOG);
            }
        }

        @Override public void onApiFailed(AbstractApi<Boolean> api, int resourceId) {
        }

        @Override public void onApiCompleted(AbstractApi<Boolean> api) {
        }

    }

    /**
     * An empty result keeps the previous cache. A non-empty result replaces the cache and
     * refreshes the DIY slots. On API 19 and above, every thumbnail is also fetched into Picasso's
     * cache without a target, so later loads can come from the cache.
     */
    private class OfficialStampsRandomApiCallbackReceiver
        implements ApiCallback<List<Stamp>> {

        @Override public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
        }

        @Override public void onApiCancelled(AbstractApi<List<Stamp>> api) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<List<Stamp>> api, List<Stamp> result) {
            if (result.size() == 0) { //検索結果0件
            } else { //検索結果あり
                saveStampData(result);

                if (DeviceInfo.getAndroidVersion() >= 19) {
                    for (int i = 0; i < result.size(); i++) {
                        Picasso
                            .with(getApplicationContext())
                            .load(result.get(i).getImage().getThumbnail())
                            .fetch();
                    }
                }
            }
        }

        //検索結果の取得失敗
        @Override public void onApiFailed(AbstractApi<List<Stamp>> api, int resourceId) {

        }

        /**
         * Drops the reference to the finished request.
         */
        @Override public void onApiCompleted(AbstractApi<List<Stamp>> api) {
            mOfficialStampsRandomApi = null;
        }
    }

    /**
     * Mirrors the stamp receiver, but saves into the selfie cache, which also feeds the flip
     * chain, and prefetches the WebP thumbnails.
     */
    private class SelfieApiReceiver implements ApiCallback<List<Selfie>> {

        @Override public void onApiPreExecute(AbstractApi<List<Selfie>> api) {

        }

        @Override public void onApiCancelled(AbstractApi<List<Selfie>> api) {

        }

        @Override public void onApiSucceeded(AbstractApi<List<Selfie>> api, List<Selfie> result) {
            if (result.size() == 0) { //検索結果0件
            } else { //検索結果あり
                saveSelfieData(result);

                if (DeviceInfo.getAndroidVersion() >= 19) {
                    for (int i = 0; i < result.size(); i++) {
                        Picasso
                            .with(getApplicationContext())
                            .load(result.get(i).getImage().getThumbnailWebp())
                            .fetch();
                    }
                }
            }
        }

        //検索結果の取得失敗
        @Override public void onApiFailed(AbstractApi<List<Selfie>> api, int resourceId) {
        }

        @Override public void onApiCompleted(AbstractApi<List<Selfie>> api) {
            mSelfieRandomApi = null;
        }
    }

    /**
     * Requires mLatestInformation to be set, and it stays null until an information request
     * returns an entry. Dispatches on that entry's id: 1 calls openSelfieCampaignDialog, 2 opens
     * the DIY screen, and any other id does nothing. The tag argument is not used.
     */
    @Override public void onInformationPositiveClick(String tag) {
        switch (mLatestInformation.getId()) {
            case 1:
                openSelfieCampaignDialog();
                break;
            case 2:
                openDiy();
                break;
            default:
                break;
        }
    }

    private void openSelfieCampaignDialog() {
    }

    @Override public void onInformationNegativeClick(String tag) {
        // none
    }
}
