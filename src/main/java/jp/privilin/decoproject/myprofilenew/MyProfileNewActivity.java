/*
 * Shows the signed-in user's profile screen: a header with avatar, name, country flag and
 * background image, plus tabbed pages in a ViewPager. Before the content view is set, the saved
 * registration flag is checked, and LoginActivity is launched if the user is not registered.
 * initView wires the toolbar, the pager and the progress drawable, and registers for EventBus.
 * initData requests the profile through ProfileShowApi, and the result returns through
 * onApiSucceeded into displayUserData. Events posted from the pages open child screens with
 * request codes. onActivityResult routes their results back by code, sometimes reloading the
 * profile or passing a selected tag up to this screen's caller.
 */
package jp.privilin.decoproject.myprofilenew;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import jp.privilin.decoproject.ProfileFormActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.ServiceUseSettingActivity;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.async.AbstractAsyncTask;
import jp.privilin.decoproject.async.AsyncTaskCallback;
import jp.privilin.decoproject.async.DownloadGifDrawableTask;
import jp.privilin.decoproject.async.RegistToFavoriteAsyncTask;
import jp.privilin.decoproject.event.DownloadStampEvent;
import jp.privilin.decoproject.event.SelectedHotArtWorkEvent;
import jp.privilin.decoproject.event.SelectedSelfieEvent;
import jp.privilin.decoproject.event.SelectedStampEvent;
import jp.privilin.decoproject.event.SelectedUserEvent;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.myprofile.MyHotArtworkCommentActivity;
import jp.privilin.decoproject.myprofilenew.adapter.MyProfileAdapter;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.LoginActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CountryImageHelper;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.LogUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyProfileNewActivity extends MyProfileBaseActionBarActivity implements ViewPager.OnPageChangeListener,
        ApiCallback<User> {
    /**
     * Result code sent to this screen's caller by searchWithTag. Its value 1 is the same as
     * Activity.RESULT_FIRST_USER.
     */
    public static final int RESULT_TAG_SELECTED = 1;
    @InjectView(R.id.appbar)
    AppBarLayout appBar;
    // Request Code
    private static final int PROFILE_FORM_ACTIVITY                  = 1;
    /**
     * Request codes must stay distinct because onActivityResult switches on them. The codes below
     * are offsets from LOGIN_ACTIVITY, so changing it shifts all of 3 to 7.
     */
    private static final int LOGIN_ACTIVITY                         = 2;
    private static final int SERVICE_USE_SETTING_ACTIVITY           = LOGIN_ACTIVITY + 1;   // 3
    private static final int STAMP_DETAIL_ACTIVITY                  = LOGIN_ACTIVITY + 2;   // 4
    private static final int USER_PROFILE_ACTIVITY                  = LOGIN_ACTIVITY + 3;   // 5
    private static final int MY_HOT_ARTWORK_COMMENT_ACTIVITY        = LOGIN_ACTIVITY + 4;   // 6
    private static final int SELFIE_DETAIL_ACTIVITY                 = LOGIN_ACTIVITY + 5;   // 7

    /**
     * The layout returned here must contain every id bound by the view injector, or injection
     * fails.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_profile;
    }

    // Member Variable
    @InjectView(R.id.toolbar)               Toolbar toolbar;
    @InjectView(R.id.tabs)                  PagerSlidingTabStrip mPagerSlidingTabStrip;
    @InjectView(R.id.view_pager)            ViewPager mViewPager;
    @InjectView(R.id.background_image_view) GifImageView ivBackground;
    @InjectView(R.id.toolbar_title)         TextView tvTitle;
    @InjectView(R.id.toolbar_left_text_back)TextView tvBack;
    @InjectView(R.id.avatar_image_view)     ImageView ivAvatar;
    @InjectView(R.id.name_text_view)        TextView tvName;
    @InjectView(R.id.national_text_view)    TextView tvNational;
    @InjectView(R.id.national_flag_image_view) ImageView ivNational;
    @InjectView(R.id.progress_bar)          ProgressBar mProgressBar;
    /**
     * Stays null until setViewPager runs, which is why setSwipeToRefresh checks it.
     */
    MyProfileAdapter myProfileAdapter;
    /**
     * Last profile loaded by displayUserData. It is null before the first successful load and is
     * reset to null before each reload, so event handlers can attach null to an item.
     */
    private User mUser;

    /**
     * Handles the animated background download. On success it shows the downloaded GIF; on failure
     * it falls back to a random bundled background. The other callbacks do nothing.
     */
    AsyncTaskCallback<GifDrawable> gifDrawableAsyncTaskCallback = new AsyncTaskCallback<GifDrawable>() {
        @Override
        public void onAsyncTaskPreExecute(AbstractAsyncTask<GifDrawable> abstractAsyncTask) {
            // Intentional empty method.
        }

        @Override
        public void onAsyncTaskCancelled(AbstractAsyncTask<GifDrawable> abstractAsyncTask) {
            // Intentional empty method.
        }

        @Override
        public void onAsyncTaskSucceeded(AbstractAsyncTask<GifDrawable> abstractAsyncTask, GifDrawable result) {
            ivBackground.setImageDrawable(result);
            ivBackground.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAsyncTaskFailed(AbstractAsyncTask<GifDrawable> abstractAsyncTask, int resourceId) {
            setRandomBackgroundImage();
        }

        @Override
        public void onAsyncTaskCompleted(AbstractAsyncTask<GifDrawable> abstractAsyncTask) {
            // Intentional empty method.
        }
    };


    public static Intent createIntent(Context context) {
        return new Intent(context, MyProfileNewActivity.class);
    }

    @Override
    public void initView() {
        // An offset of 0 means the app bar is fully expanded, and only then may the current page
        // refresh by swiping. For example, scrolling the header up 40 pixels gives i = -40, which
        // disables refresh.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0){
                    setSwipeToRefresh(true);
                } else {
                    setSwipeToRefresh(false);
                }
            }
        });
        setToolBar();
        setViewPager();
        // The progress bar spins with folding circles in the colours of the rainbow array.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        // Registering lets the onEvent methods below receive page events. onDestroy undoes it, so
        // the pair must stay balanced.
        EventBus.getDefault().register(this);
    }

    /**
     * Only the page currently shown in the pager is switched. Other pages keep whatever flag they
     * last had.
     */
    public void setSwipeToRefresh(boolean isCanRefresh) {
        if (myProfileAdapter != null) {
            myProfileAdapter.setCanRefresh(mViewPager.getCurrentItem(), isCanRefresh);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        getUserData();
    }

    private void setToolBar() {
        // The title is left blank, and the back text shows the "my page" label instead.
        tvTitle.setText("");
        tvBack.setText(R.string.my_page);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_my_profile);
    }

    private void setViewPager() {
        myProfileAdapter = new MyProfileAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(myProfileAdapter);
        // Keeps two pages on each side of the current one alive, so switching to them does not
        // recreate their fragments.
        mViewPager.setOffscreenPageLimit(2);
        mPagerSlidingTabStrip.setIndicatorColorResource(R.color.yellow);
        // The listener is given to the tab strip rather than to the pager, because the strip
        // occupies the pager's own listener once setViewPager is called and forwards page events
        // to this delegate.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void onPreSetContentView(Bundle savedInstanceState) {
        super.onPreSetContentView(savedInstanceState);
        // Runs before the content view exists, so the login screen can be started before this
        // screen shows anything. Its result is handled by afterLoginActivityFinished.
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        RegisterProfile mRegisterProfile = new RegisterProfile(this);
        // restore loads the saved registration state. A false flag means the user has not finished
        // registering.
        mRegisterProfile.restore();
        if(!mRegisterProfile.getRegistFlag()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_ACTIVITY);
        }
    }

    private void getUserData() {
        // This activity is the callback, so the result arrives in onApiSucceeded or onApiFailed.
        // The thread-pool executor lets the request run alongside other async tasks instead of
        // waiting in the serial queue.
        ProfileShowApi api = new ProfileShowApi(this, new ProfileShowApi.Parameters(getUid(), 0, 0, null));
        api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnClick(R.id.toolbar_left_icon_back)
    public void backImgClick() {
        // Both back controls simply close this screen.
        finish();
    }
    @OnClick(R.id.toolbar_left_text_back)
    public void backTxtClick() {
        finish();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onApiPreExecute(AbstractApi<User> abstractApi) {

    }

    @Override
    public void onApiCancelled(AbstractApi<User> abstractApi) {

    }

    @Override
    public void onApiSucceeded(AbstractApi<User> abstractApi, User result) {
        // Every successful profile load, including reloads after login or registration, goes
        // through displayUserData.
        displayUserData(result);
    }

    @Override
    public void onApiFailed(AbstractApi<User> abstractApi, int errorResourcesId) {
        // The failure hands back a string resource id, which is shown directly as a long toast.
        Toast.makeText(this, errorResourcesId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiCompleted(AbstractApi<User> abstractApi) {

    }

    /**
     * Stores the user locally and in the UserInfo singleton, then fills the header step by step.
     * Any exception, such as a missing profile part, is only logged, and the header fields after
     * the failing step stay as they were.
     */
    private void displayUserData(User user) {
        mUser = user;

        UserInfo.getInstance().setUser(user);

        try {
            // Screens with a density above 320 get the large avatar image and others get the
            // medium one. Both are cropped to a circle.
            if (DeviceInfo.getScreenDensity(this) > 320) {
                Picasso.with(this).load(mUser.getProfile().getImage().getLarge()).transform(new CircleTransform()).into(ivAvatar);
            } else {
                Picasso.with(this).load(user.getProfile().getImage().getMedium()).transform(new CircleTransform()).into(ivAvatar);
            }
            // Profiles flagged as unknown show a placeholder name instead of their own.
            if (user.getProfile().isUnknown()){
                tvName.setText(R.string.unknown_user);
            } else {
                tvName.setText(user.getProfile().getName());
            }
            CountryImageHelper.injectImage(ivNational, mUser.getProfile().getCountry());
            tvNational.setText(mUser.getProfile().getCountry());

            ivNational.setVisibility(View.VISIBLE);

            // A missing background uses a random bundled image. The category "animation" is
            // downloaded as a GIF through the callback above. Any other category is loaded as a
            // still image by Picasso.
            if (mUser.getProfile().getBackground() != null) {
                if (mUser.getProfile().getBackground().getCategory().equals("animation")) {
                    DownloadGifDrawableTask task = new DownloadGifDrawableTask(gifDrawableAsyncTaskCallback, mUser.getProfile().getBackground().getOriginal());
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Picasso.with(this)
                            .load(user.getProfile().getBackground().getOriginal())
                            .into(ivBackground);
                }
            } else {
                setRandomBackgroundImage();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void setRandomBackgroundImage() {
        // Math.random is in [0, 1), so the cast gives 0 to 4 and no ranges from 1 to 5. For
        // example, 0.73 gives 3.65, then 3, then 4, which loads drawable "gifbg4".
        int no = (int) (5.0 * Math.random()) + 1;
        int bg_id = getResources().getIdentifier(String.format("gifbg%d", no), "drawable", getPackageName());
        ivBackground.setImageResource(bg_id);
        ivBackground.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only five of the seven request codes have a case. Results for
        // SERVICE_USE_SETTING_ACTIVITY and SELFIE_DETAIL_ACTIVITY reach default and are ignored.
        switch (requestCode) {
            case PROFILE_FORM_ACTIVITY:
                afterProfileFormActivityFinished(resultCode, data);
                break;
            case LOGIN_ACTIVITY:
                afterLoginActivityFinished(resultCode, data);
                break;
            case STAMP_DETAIL_ACTIVITY:
                onStampDetailActivityResult(resultCode, data);
                break;
            case USER_PROFILE_ACTIVITY:
                onUserProfileActivityResult(resultCode, data);
                break;
            case MY_HOT_ARTWORK_COMMENT_ACTIVITY:
                onMyHotArtworkCommentActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void afterProfileFormActivityFinished(int resultCode, Intent data) {
        RegisterProfile mRegisterProfile = new RegisterProfile(this);
        mRegisterProfile.restore();
        // Only result code 100 changes anything. It saves the registration flag, clears the cached
        // user and requests the profile again. Every other code leaves state untouched.
        switch (resultCode) {
            case 100:
                mRegisterProfile.setRegistFlag(true);
                mRegisterProfile.save();

                mUser = null;
                getUserData();
                break;
            default:
                break;
        }
    }

    private void afterLoginActivityFinished(int resultCode, Intent data) {
        // A cancelled login closes this screen. A default account goes on to the profile form, and
        // a successful login reloads the profile.
        switch (resultCode) {
            case RESULT_CANCELED:
                finish();
                break;
            case LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT:
                Intent intent = ProfileFormActivity.createIntent(this);
                startActivityForResult(intent, PROFILE_FORM_ACTIVITY);
                break;
            case LoginActivity.RESULT_CODE_NEW_ACCOUNT:
                mUser = null;
                // This is jp.privilin.decoproject.LoginActivity, not the imported girlscameraii
                // one. It is started under PROFILE_FORM_ACTIVITY, so its result goes through
                // afterProfileFormActivityFinished.
                Intent loginIntent = jp.privilin.decoproject.LoginActivity.createIntent(this);
                startActivityForResult(loginIntent, PROFILE_FORM_ACTIVITY);
                break;
            case LoginActivity.RESULT_CODE_LOGINED:
                mUser = null;
                getUserData();
                break;
            default:
                break;
        }
    }

    private void onStampDetailActivityResult(int resultCode, Intent data) {
        switch (resultCode) {
            case StampDetailActivity.RESULT_CREATOR:
                // Expects a non-null data intent with extras holding "creator_uid". The creator's
                // profile opens on top of this screen.
                Bundle extras = data.getExtras();
                String userId = extras.getString("creator_uid");
                startUserProfileActivity(userId);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case StampDetailActivity.RESULT_TAG:
                // A tag chosen in the stamp detail is passed up to this screen's caller, and this
                // screen closes.
                searchWithTag(data.getExtras().getString("TAG"));
                break;
            default:
                break;
        }
    }

    private void onUserProfileActivityResult(int resultCode, Intent data) {
        switch (resultCode) {
            case UserProfileActivity.RESULT_TAG_SELECTED:
                // A tag chosen in another user's profile is also passed up through searchWithTag.
                searchWithTag(data.getExtras().getString("TAG"));
                break;
            default:
                break;
        }
    }

    private void onMyHotArtworkCommentActivityResult(int resultCode, Intent data) {
        switch (resultCode) {
            case MyHotArtworkCommentActivity.RESULT_PROFILE_SELECTED:
                Bundle extras = data.getExtras();
                // The commenter's uid comes from the "COMMENTER_UID" extra, so data must carry
                // extras in this case.
                String commenterUid = extras.getString("COMMENTER_UID");
                startUserProfileActivity(commenterUid);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            default:
                break;
        }
    }

    private void startUserProfileActivity(String userId) {
        // The viewed user's id and the signed-in uid are both passed, and the result returns under
        // USER_PROFILE_ACTIVITY.
        Intent intent = UserProfileActivity.createIntent(this, userId, getUid());
        startActivityForResult(intent, USER_PROFILE_ACTIVITY);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

    }

    private void searchWithTag(String tagSelected) {
        // The result intent comes from StampDetailActivity's helper, so the caller reads the tag
        // the same way it does for stamp detail results. finish then delivers it.
        setResult(RESULT_TAG_SELECTED, StampDetailActivity.createFinishIntentForTagSelected(tagSelected));
        finish();
    }

    // --------------------------------------------------------------------- //
    @SuppressWarnings("unused")
    public void onEvent(SelectedHotArtWorkEvent event) {
        // EventBus finds these handlers by the name onEvent, hence the unused warnings are
        // suppressed. Each handler opens a screen whose result returns through onActivityResult.
        Intent intent = MyHotArtworkCommentActivity.createIntent(this, event.getHotArtwork());
        startActivityForResult(intent, MY_HOT_ARTWORK_COMMENT_ACTIVITY);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @SuppressWarnings("unused")
    public void onEvent(DownloadStampEvent event) {
        Stamp stamp = event.getStamp();

        // Adding the stamp to favourites runs in the background on the thread pool. This screen
        // receives no callback from it.
        RegistToFavoriteAsyncTask task = new RegistToFavoriteAsyncTask(this, stamp);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressWarnings("unused")
    public void onEvent(SelectedStampEvent event) {
        Stamp stamp = event.getStamp();
        // The item's user is replaced with mUser only while page 1 is shown. If the profile has
        // not loaded yet, that user is null.
        if (mViewPager.getCurrentItem() == 1) {
            stamp.setUser(mUser);
        }
        startStampDetailActivity(stamp);
    }

    @SuppressWarnings("unused")
    public void onEvent(SelectedSelfieEvent event) {
        Selfie selfie = event.getSelfie();
        // Selfies follow the same page 1 rule as stamps.
        if (mViewPager.getCurrentItem() == 1) {
            selfie.setUser(mUser);
        }
        startSelfieDetailActivity(selfie);
    }

    @SuppressWarnings("unused")
    public void onEvent(SelectedUserEvent event) {
        User user = event.getUser();
        // The tapped user's profile opens under USER_PROFILE_ACTIVITY, so tag picks made there
        // come back here.
        startUserProfileActivity(user.getUid());
    }

    private void startStampDetailActivity(Stamp stamp) {
        Intent intent = StampDetailActivity.createIntent(this, stamp);
        startActivityForResult(intent, STAMP_DETAIL_ACTIVITY);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    private void startSelfieDetailActivity(Selfie selfie) {
        // The third argument is passed as null. The result uses SELFIE_DETAIL_ACTIVITY, which
        // onActivityResult ignores.
        Intent intent = SelfieDetailActivity.createIntent(this, selfie, null);
        startActivityForResult(intent, SELFIE_DETAIL_ACTIVITY);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    // --------------------------------------------------------------------- //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_profile, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // edit1 opens the profile form, edit2 opens the login screen with false, and edit3 opens
        // the service settings. Each is started for a result under its own request code.
        switch (id) {
            case R.id.action_edit1:
                Intent profileFormIntent = ProfileFormActivity.createIntent(this);
                startActivityForResult(profileFormIntent, PROFILE_FORM_ACTIVITY);
                break;
            case R.id.action_edit2:
                Intent intent = LoginActivity.createIntent(this, false);
                startActivityForResult(intent, LOGIN_ACTIVITY);
                break;
            case R.id.action_edit3:
                Intent serviceUseSettingIntent = ServiceUseSettingActivity.createIntent(this);
                startActivityForResult(serviceUseSettingIntent, SERVICE_USE_SETTING_ACTIVITY);
                break;
            case android.R.id.home:
                finish();
                // Only home consumes the event here. The other cases break, so
                // super.onOptionsItemSelected still sees them.
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
