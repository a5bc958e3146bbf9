/*
 * Shows one user's profile as a header above a single ListView that switches between a paged
 * selfie list and a paged stamp list. onCreate reads the extras, binds views, adds the header,
 * picks the adapter for the starting category and fetches the profile. onApiSucceeded stores the
 * user, fills the header, builds paging parameters whose sort depends on the official flag, and
 * requests page 1. Scroll listeners then request further pages while no request is running, and
 * the result receivers append items or mark the end. Results from child screens either reload the
 * profile for another uid or hand a chosen tag back to the caller.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.devspark.appmsg.AppMsg;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.AbstractProfileFriendshipApi;
import jp.privilin.decoproject.api.profile.ProfileFollowApi;
import jp.privilin.decoproject.api.profile.ProfileSelfiesApi;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.api.profile.ProfileUnfollowApi;
import jp.privilin.decoproject.async.AbstractAsyncTask;
import jp.privilin.decoproject.async.AsyncTaskCallback;
import jp.privilin.decoproject.async.DownloadGifDrawableTask;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity;
import jp.privilin.decoproject.new_girlscamera.utils.RegistUserDialogActivity;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.LogUtils;
import jp.privilin.decoproject.utils.UserProfileSelfieListAdapter;
import jp.privilin.decoproject.utils.UserProfileStampListAdapter;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The activity itself is the callback for ProfileShowApi; follow and unfollow results go to the
 * header object instead, and list pages go to the two receiver classes.
 */
public class UserProfileActivity extends BaseActionBarActivity implements ApiCallback<User> {

    /**
     * Extra keys shared by createIntent and loadArguments; CREATOR_UID_KEY is also read from the
     * stamp detail screen's result extras.
     */
    private static final String CREATOR_UID_KEY = "creator_uid";
    private static final String UID_KEY = "mUid";
    private static final String DEFAULT_CATEGORY_KEY = "default_category";

    /**
     * The injected fields below are filled by ButterKnife.inject(this) in onCreate and stay null
     * before that call.
     */
    @InjectView(R.id.buttonEdit)
    Button mButtonEdit;

    @InjectView(R.id.stamp_list_view)
    ListView mStampListView;

    @InjectView(R.id.official_web_view_base)
    ViewGroup mOfficialBase;

    @InjectView(R.id.official_web_view)
    WebView mOfficialWebView;

    @InjectView(R.id.comment_progress_bar)
    ProgressBar mProgressBar;

    /**
     * Assigned by the header's setSpinner; its selection drives sorting through onItemSelected.
     */
    private Spinner spinner;
    /**
     * Root view of the inflated header layout, set by the header constructor and not the
     * activity's content view.
     */
    private View mView;
    /**
     * Non-null only while a stamp page request is running. The scroll listener and sortStamps
     * treat it as a busy flag, and onApiCompleted clears it.
     */
    private ProfileStampsApi mProfileStampsApi;
    private UserProfileStampListAdapter mUserProfileStampListAdapter;
    private UserProfileSelfieListAdapter mUserProfileSelfieListAdapter;
    /**
     * Whose profile is loaded; reloadUserProfile and the login result replace it, and isMyself
     * compares it with mUid.
     */
    private String mCreatorUid;
    /**
     * Sent with every profile fetch and follow request and compared in isMyself; only the login
     * result changes it.
     */
    private String mUid;
    /**
     * SELFIE or DIY. It picks the adapter, scroll listener, item click target, sort target and
     * initial fetch, and is 0 (SELFIE) when the extra is absent.
     */
    private int mDefaultCategory;
    private User mUser;
    private ProfileSelfiesApi mProfileSelfiesApi;

    /**
     * Set when a page comes back empty, which stops further paging for that list until a reset or
     * reload clears it.
     */
    private boolean mStampReachedLast;
    private boolean mSelfieReachedLast;

    private UserProfileHeaderView mHeader;

    /**
     * Largest visibleItemCount seen so far, used as a page-sized look-ahead when deciding to fetch
     * more.
     */
    private int mSelfieMaxVisibleItems;
    private int mStampMaxVisibleItems;
    /**
     * Current paging query. It is null from reloadUserProfile until the new profile arrives, and a
     * null value disables paging.
     */
    private ProfileStampsApi.Parameters mStampParameters;
    private ProfileSelfiesApi.Parameters mSelfieParameter;

    /**
     * Request codes for onActivityResult; SERVICE_USE_SETTING_ACTIVITY has no case there, so that
     * screen's result is ignored.
     */
    private static final int PROFILE_FORM_ACTIVITY = 1;
    private static final int FOLLOW_LIST_GRID_VIEW_ACTIVITY = 2;
    private static final int LOGIN_ACTIVITY = 3;
    private static final int STAMP_DETAIL_ACTIVITY = 4;
    private static final int SERVICE_USE_SETTING_ACTIVITY = 5;

    private Toolbar mToolbar;

    /**
     * Sets no category extra, so loadArguments reads 0 from getInt and the screen opens on the
     * selfie list.
     */
    public static Intent createIntent(Context context, String creatorUid, String uid) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(CREATOR_UID_KEY, creatorUid);
        intent.putExtra(UID_KEY, uid);
        return intent;
    }

    /**
     * Source retention only: it lets lint check int arguments against SELFIE and DIY and has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SELFIE, DIY})
    public @interface DefaultCategory {
    }

    public static final int SELFIE = 0;
    public static final int DIY = 1;

    /**
     * Result code returned to the caller when the stamp detail screen reports a tag; the tag
     * travels under the "TAG" extra.
     */
    public static final int RESULT_TAG_SELECTED = 11;

    public static Intent createIntent(Context context, String creatorUid, String uid, @DefaultCategory int defaultCategory) {
        Intent intent = createIntent(context, creatorUid, uid);
        intent.putExtra(DEFAULT_CATEGORY_KEY, defaultCategory);
        return intent;
    }

    /**
     * Uses the same "TAG" key that afterStampDetailActivityFinished reads, so the caller receives
     * the tag unchanged.
     */
    private static Intent createTagSelectedIntent(String tag) {
        Intent intent = new Intent();
        intent.putExtra("TAG", tag);
        return intent;
    }

    /**
     * Order matters: setContentView must come before findViewById and inject, loadArguments must
     * come before the adapter choice, and inject must come before mProgressBar is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        loadArguments();
        setToolBar();
        ButterKnife.inject(this);
        loadHeader(getLayoutInflater());
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        mStampListView.addHeaderView(mHeader.getView());
        mUserProfileStampListAdapter = new UserProfileStampListAdapter(this);
        mUserProfileSelfieListAdapter = new UserProfileSelfieListAdapter(this);
        // Only the adapter for the starting category is attached; the other list's adapter is
        // created but waits until its tab is pressed.
        if (mDefaultCategory == SELFIE) {
            mStampListView.setAdapter(mUserProfileSelfieListAdapter);
            mStampListView.setOnScrollListener(new SelfiesOnScrollListener());
        } else {
            mStampListView.setAdapter(mUserProfileStampListAdapter);
            mStampListView.setOnScrollListener(new StampsOnScrollListener());
        }


        // Runs on the thread pool instead of AsyncTask's serial default, so it does not queue
        // behind other tasks. List loading starts only when this call reaches onApiSucceeded.
        new ProfileShowApi(this, new ProfileShowApi.Parameters(mCreatorUid, 4, 4, mUid)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Expects the extras from createIntent; a missing string extra leaves the uid null.
     */
    private void loadArguments() {
        Bundle args = getIntent().getExtras();
        mCreatorUid = args.getString(CREATOR_UID_KEY);
        mUid = args.getString(UID_KEY);
        mDefaultCategory = args.getInt(DEFAULT_CATEGORY_KEY);
    }

    /**
     * The toolbar becomes the support action bar with an up arrow; onOptionsItemSelected handles
     * that arrow by finishing.
     */
    private void setToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.base_pruple));
        setSupportActionBar(mToolbar);

        mToolbar.inflateMenu(R.menu.menu_user_profile);
        getSupportActionBar().setTitle(getString(R.string.user_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While the official web page overlay is shown, back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mOfficialBase.getVisibility() == View.VISIBLE) {
            // Loading stops and JavaScript is turned off before hiding, and onOfficialUrlClick
            // turns JavaScript on again when the overlay reopens.
            mOfficialWebView.stopLoading();
            mOfficialWebView.getSettings().setJavaScriptEnabled(false);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_translate_top2bottom);
            anim.setDuration(300);
            mOfficialBase.startAnimation(anim);
            mOfficialBase.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends each child screen's result to a handler chosen by request code; unknown codes fall
     * through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PROFILE_FORM_ACTIVITY:
                afterProfileFormActivityFinished(resultCode, data);
                break;
            case FOLLOW_LIST_GRID_VIEW_ACTIVITY:
                afterFollowListGridViewActivityFinished(resultCode, data);
                break;
            case LOGIN_ACTIVITY:
                afterLoginActivityFinished(resultCode, data);
                break;
            case STAMP_DETAIL_ACTIVITY:
                afterStampDetailActivityFinished(resultCode, data);
                break;
        }
    }

    /**
     * The stored RegisterProfile is restored first, so its flag and uid reflect what the profile
     * form saved.
     */
    private void afterProfileFormActivityFinished(int resultCode, Intent data) {
        RegisterProfile registerProfile = new RegisterProfile(this);
        registerProfile.restore();
        switch (resultCode) {
            // Result code 100 marks the user as registered, saves that flag and reloads the
            // profile for the stored uid.
            case 100: {
                Log.d(getClass().getSimpleName(), "Profile Updated.");
                registerProfile.setRegistFlag(true);
                registerProfile.save();
                reloadUserProfile(registerProfile.getUid());
                break;
            }
            // Cancelling the form while still unregistered closes this screen as well; a
            // registered user stays here.
            case RESULT_CANCELED:
                if (!registerProfile.getRegistFlag()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * After a login screen result, the uids are switched to the stored registered account before
     * the profile is reloaded or the form is opened.
     */
    private void afterLoginActivityFinished(int resultCode, Intent data) {
        RegisterProfile registerProfile = new RegisterProfile(this);
        registerProfile.restore();
        Intent it;
        switch (resultCode) {
            case LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT:
                it = ProfileFormActivity.createIntent(UserProfileActivity.this);
                startActivityForResult(it, PROFILE_FORM_ACTIVITY);
                break;
            // mUser is cleared so sorting and follow actions are ignored until a profile loads
            // again after the form returns.
            case LoginActivity.RESULT_CODE_NEW_ACCOUNT:
                mUser = null;
                mUid = registerProfile.getUid();
                mCreatorUid = registerProfile.getUid();
                it = ProfileFormActivity.createIntent(UserProfileActivity.this);
                startActivityForResult(it, PROFILE_FORM_ACTIVITY);
                break;
            // Both uids now point at the logged-in account, so isMyself is true for the reloaded
            // profile.
            case LoginActivity.RESULT_CODE_LOGINED:
                mUid = registerProfile.getUid();
                mCreatorUid = registerProfile.getUid();
                reloadUserProfile(registerProfile.getUid());
            default:
                break;
        }
    }

    /**
     * On RESULT_OK the friendship list returns a uid under FRIENDSHIP_KEY, and the screen reloads
     * to show that user.
     */
    private void afterFollowListGridViewActivityFinished(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                Bundle args = data.getExtras();
                reloadUserProfile(args.getString(FollowListGridViewActivity.FRIENDSHIP_KEY));
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /**
     * RESULT_CREATOR reloads for the creator uid returned by the detail screen. RESULT_TAG closes
     * this screen and passes the tag back up with RESULT_TAG_SELECTED.
     */
    private void afterStampDetailActivityFinished(int resultCode, Intent data) {
        switch (resultCode) {
            case StampDetailActivity.RESULT_CREATOR:
                reloadUserProfile(data.getExtras().getString(CREATOR_UID_KEY));
                break;
            case StampDetailActivity.RESULT_TAG:
                setResult(RESULT_TAG_SELECTED, createTagSelectedIntent(data.getExtras().getString("TAG")));
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /**
     * The shared progress bar is shown for the profile fetch and hidden again on cancel or
     * failure.
     */
    @Override
    public void onApiPreExecute(AbstractApi<User> abstractProfileShowApi) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onApiCancelled(AbstractApi<User> abstractProfileShowApi) {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Entry point once the profile arrives. The header fill is wrapped in try so a problem there
     * is logged without stopping the list load below.
     */
    @Override
    public void onApiSucceeded(AbstractApi<User> abstractProfileShowApi, User user) {
        mUser = user;

        try {
            mHeader.setUserProfile();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // The paging state for both lists restarts, because the parameters built next belong to
        // the newly loaded profile.
        mStampReachedLast = false;
        mSelfieReachedLast = false;
        mStampMaxVisibleItems = 0;
        mSelfieMaxVisibleItems = 0;
        // Official profiles list items newest first and all others most popular first, for both
        // selfies and stamps, each starting at page 1.
        ProfileSelfiesApi.SortType selfieSort = null;
        if (mUser.getProfile().getOfficial()) {
            selfieSort = ProfileSelfiesApi.SortType.LATEST;
        } else {
            selfieSort = ProfileSelfiesApi.SortType.HOTTEST;
        }
        // The selfie query also carries UserInfo.getUid(), which the stamp query does not take.
        mSelfieParameter = new ProfileSelfiesApi.Parameters(mCreatorUid, isMyself(), selfieSort, 1, UserInfo.getUid());
        ProfileStampsApi.SortType type = ProfileStampsApi.SortType.HOTTEST;
        if (mUser.getProfile().getOfficial()) {
            type = ProfileStampsApi.SortType.LATEST;
        }
        mStampParameters = new ProfileStampsApi.Parameters(mCreatorUid, isMyself(), type, 1);
        startInitialApi();
    }

    /**
     * Only the list for the current category is fetched. The other list starts when its tab is
     * pressed and its adapter is still empty.
     */
    private void startInitialApi() {
        mStampReachedLast = false;
        mSelfieReachedLast = false;
        mStampMaxVisibleItems = 0;
        mSelfieMaxVisibleItems = 0;
        if (mDefaultCategory == SELFIE) {
            startProfileSelfiesApi(mSelfieParameter);
        } else {
            startProfileStampsApi(mStampParameters);
        }
    }

    @Override
    public void onApiFailed(AbstractApi<User> abstractProfileShowApi, int stringResId) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onApiCompleted(AbstractApi<User> abstractProfileShowApi) {

    }

    /**
     * Tapping the header area scrolls the list smoothly back to the first row.
     */
    @OnClick(R.id.header_base)
    void onHeaderBaseClick(View view) {
        mStampListView.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Opened from the action_web menu item. It shows the web overlay only if the profile reports a
     * usable URL and otherwise shows a short notice at the bottom.
     */
    public void onOfficialUrlClick() {
        if (mUser.getProfile().isUrlAvailable()) {
            mOfficialBase.setVisibility(View.VISIBLE);
            mOfficialWebView.setWebViewClient(new OfficialWebViewClient());
            mOfficialWebView.loadUrl(mUser.getProfile().getUrl());
            // JavaScript is enabled here and disabled again by onBackPressed when the overlay is
            // closed.
            mOfficialWebView.getSettings().setJavaScriptEnabled(true);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_translate_bottom2top);
            anim.setDuration(300);
            mOfficialBase.startAnimation(anim);
        } else {
            AppMsg appMsg = AppMsg.makeText(this, "No web page available for this user", AppMsg.STYLE_CONFIRM);
            appMsg.setLayoutGravity(Gravity.BOTTOM);
            appMsg.show();
        }
    }

    /**
     * The menu's items 0, 1 and 2 open the profile form, login and service settings screens, each
     * with its own request code so onActivityResult can dispatch the result.
     */
    @OnClick(R.id.buttonEdit)
    void onEditClick(View view) {
        new AlertDialog.Builder(UserProfileActivity.this)
                .setTitle(R.string.profile_setting_menu_title)
                .setItems(R.array.profile_setting_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        Intent it;
                        switch (item) {
                            case 0:
                                it = ProfileFormActivity.createIntent(UserProfileActivity.this);
                                startActivityForResult(it, PROFILE_FORM_ACTIVITY);
                                break;
                            case 1:
                                it = LoginActivity.createIntent(UserProfileActivity.this);
                                startActivityForResult(it, LOGIN_ACTIVITY);
                                break;
                            case 2:
                                it = ServiceUseSettingActivity.createIntent(UserProfileActivity.this);
                                startActivityForResult(it, SERVICE_USE_SETTING_ACTIVITY);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * The category decides which adapter the index i is read from. The item gets mUser attached
     * before it is handed to the detail screen.
     */
    @OnItemClick(R.id.stamp_list_view)
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (mDefaultCategory) {
            case SELFIE:
                Selfie selfie = mUserProfileSelfieListAdapter.getItems().get(i);
                selfie.setUser(mUser);
                startActivity(SelfieDetailActivity.createIntent(this, selfie, null));
                break;
            case DIY:
                Stamp stamp;
                stamp = mUserProfileStampListAdapter.getItems().get(i);
                stamp.setUser(mUser);
                // Only stamp details are started for a result, because that screen can return a
                // creator to show or a tag to select.
                startActivityForResult(StampDetailActivity.createIntent(this, stamp), STAMP_DETAIL_ACTIVITY);
                break;
        }
    }

    /**
     * Does nothing until a profile is loaded, because the target screen needs the profile name.
     */
    private void startFriendshipActivity(FollowListGridViewActivity.FriendshipMode mode) {
        if (mUser != null) {
            Intent intent = FollowListGridViewActivity.createIntent(UserProfileActivity.this, mCreatorUid, mUser.getProfile().getName(), mode, mDefaultCategory);
            startActivityForResult(intent, FOLLOW_LIST_GRID_VIEW_ACTIVITY);
        }
    }

    /**
     * Ignored while no profile is loaded or a selfie request is running. Whether the list is
     * cleared follows the identity check in startProfileSelfiesApi applied to what setSort
     * returns.
     */
    private void sortSelfies(ProfileSelfiesApi.SortType type) {
        if (mUser != null && mProfileSelfiesApi == null) {
            startProfileSelfiesApi(mSelfieParameter.setSort(type));
        }
    }

    private void sortStamps(ProfileStampsApi.SortType type) {
        if (mUser != null && mProfileStampsApi == null) {
            startProfileStampsApi(mStampParameters.setSort(type));
        }
    }

    /**
     * Clears both lists and their parameters so scroll paging stops, drops mUser, then fetches the
     * profile for uid. onApiSucceeded rebuilds the parameters when it arrives; mUid stays the
     * same.
     */
    private void reloadUserProfile(String uid) {
        clearStampListView();
        clearSelfieListView();
        mUser = null;
        mCreatorUid = uid;
        new ProfileShowApi(this, new ProfileShowApi.Parameters(mCreatorUid, 4, 4, mUid))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Nulling the parameters is what stops SelfiesOnScrollListener from paging during a reload.
     */
    private void clearSelfieListView() {
        mSelfieParameter = null;
        mSelfieReachedLast = false;
        mSelfieMaxVisibleItems = 0;
        mUserProfileSelfieListAdapter.clearItems();
        mUserProfileSelfieListAdapter.notifyDataSetChanged();
    }

    private void clearStampListView() {
        mStampParameters = null;
        mStampReachedLast = false;
        mStampMaxVisibleItems = 0;
        mUserProfileStampListAdapter.clearItems();
        mUserProfileStampListAdapter.notifyDataSetChanged();
    }

    /**
     * Items are kept only when the same Parameters object comes back. For example, the scroll
     * listener passes the stored object after nextPage, so the page is appended, while a different
     * instance clears the list first.
     */
    private void startProfileSelfiesApi(ProfileSelfiesApi.Parameters parameters) {
        if (mSelfieParameter != null && mSelfieParameter != parameters) {
            mSelfieReachedLast = false;
            mSelfieMaxVisibleItems = 0;
            mUserProfileSelfieListAdapter.clearItems();
            mUserProfileSelfieListAdapter.notifyDataSetChanged();
        }
        mSelfieParameter = parameters;
        // Storing the running API is what blocks both the scroll listener and sortSelfies until
        // onApiCompleted clears it.
        mProfileSelfiesApi = new ProfileSelfiesApi(new ProfileSelfiesApiCallbackReceiver(), mSelfieParameter);
        mProfileSelfiesApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Follows the same append-or-clear rule as startProfileSelfiesApi, applied to stamps.
     */
    private void startProfileStampsApi(ProfileStampsApi.Parameters parameters) {
        if (mStampParameters != null && mStampParameters != parameters) {
            mStampReachedLast = false;
            mStampMaxVisibleItems = 0;
            mUserProfileStampListAdapter.clearItems();
            mUserProfileStampListAdapter.notifyDataSetChanged();
        }
        mStampParameters = parameters;
        mProfileStampsApi = new ProfileStampsApi(new ProfileStampsApiCallbackReceiver(), mStampParameters);
        mProfileStampsApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True when the loaded profile's uid equals mUid. It controls the edit button, the follow
     * button and the ownership flag sent with list queries.
     */
    private boolean isMyself() {
        return mCreatorUid.equals(mUid);
    }

    /**
     * Inflated without a parent, then handed to the header object, which binds its widgets and
     * sets up the sort spinner.
     */
    private void loadHeader(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.user_profile_header, null);
        mHeader = new UserProfileHeaderView(header);
    }

    /**
     * Requests the next stamp page when the user scrolls near the end of the list.
     */
    private class StampsOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Paging needs three things: the end has not been reached, no request is running, and
            // a query exists.
            if (!mStampReachedLast && mProfileStampsApi == null && mStampParameters != null) {
                if (mStampMaxVisibleItems < visibleItemCount) {
                    mStampMaxVisibleItems = visibleItemCount;
                }
                // Loads more when less than a screenful remains below the view, or when the last
                // row is visible. Example: 21 rows with a maximum of 6 visible and first at 10
                // gives 21 minus 16, which is 5, and 5 is less than 6, so the next page is
                // fetched.
                if ((totalItemCount - (mStampMaxVisibleItems + firstVisibleItem) < mStampMaxVisibleItems)
                        || totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    mStampParameters.nextPage();
                    startProfileStampsApi(mStampParameters);
                }
            }
        }
    }

    private class SelfiesOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Uses the same guard and look-ahead rule as the stamp listener, applied to the selfie
            // list and its own fields.
            if (!mSelfieReachedLast && mProfileSelfiesApi == null && mSelfieParameter != null) {
                if (mSelfieMaxVisibleItems < visibleItemCount) {
                    mSelfieMaxVisibleItems = visibleItemCount;
                }
                if ((totalItemCount - (mSelfieMaxVisibleItems + firstVisibleItem) < mSelfieMaxVisibleItems)
                        || totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    mSelfieParameter.nextPage();
                    startProfileSelfiesApi(mSelfieParameter);
                }
            }
        }
    }

    /**
     * Receives selfie page results. An empty page ends paging, and completion frees the busy flag.
     */
    private class ProfileSelfiesApiCallbackReceiver implements ApiCallback<List<Selfie>> {
        @Override
        public void onApiPreExecute(AbstractApi<List<Selfie>> abstractProfileSelfiesApi) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onApiCancelled(AbstractApi<List<Selfie>> abstractProfileSelfiesApi) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onApiSucceeded(AbstractApi<List<Selfie>> abstractProfileSelfiesApi, List<Selfie> result) {
            // An empty page is treated as the end of the list, so mSelfieReachedLast stops further
            // scroll requests.
            if (result.size() != 0) {
                mUserProfileSelfieListAdapter.addItems(result);
                mUserProfileSelfieListAdapter.notifyDataSetChanged();
            } else {
                mSelfieReachedLast = true;
            }
        }

        @Override
        public void onApiFailed(AbstractApi<List<Selfie>> abstractProfileSelfiesApi, int stringResId) {

        }

        /**
         * Clearing mProfileSelfiesApi here allows the next page, a sort or a reload to start
         * another request.
         */
        @Override
        public void onApiCompleted(AbstractApi<List<Selfie>> abstractProfileSelfiesApi) {
            mProfileSelfiesApi = null;
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Receives stamp page results and follows the same rules as the selfie receiver, applied to
     * the stamp fields.
     */
    private class ProfileStampsApiCallbackReceiver implements ApiCallback<List<Stamp>> {
        @Override
        public void onApiPreExecute(AbstractApi<List<Stamp>> abstractProfileStampsApi) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onApiCancelled(AbstractApi<List<Stamp>> abstractProfileStampsApi) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onApiSucceeded(AbstractApi<List<Stamp>> abstractProfileStampsApi, List<Stamp> result) {
            if (result.size() != 0) {
                mUserProfileStampListAdapter.addItems(result);
                mUserProfileStampListAdapter.notifyDataSetChanged();
            } else {
                mStampReachedLast = true;
            }
        }

        @Override
        public void onApiFailed(AbstractApi<List<Stamp>> abstractProfileStampsApi, int stringResId) {

        }

        @Override
        public void onApiCompleted(AbstractApi<List<Stamp>> abstractProfileStampsApi) {
            mProfileStampsApi = null;
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        return true;
    }

    /**
     * Home finishes the screen and action_web opens the official page overlay; other items go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_web:
                onOfficialUrlClick();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The header acts in three roles: it is the callback for follow and unfollow requests, for the
     * background GIF download, and for sort spinner selections.
     */
    protected class UserProfileHeaderView implements ApiCallback<User>,
            AsyncTaskCallback<GifDrawable>,
            AdapterView.OnItemSelectedListener {
        @InjectView(R.id.rlShare)
        RelativeLayout r1;
        @InjectView(R.id.textViewName)
        TextView mTextViewName;
        @InjectView(R.id.textViewViewCount)
        TextView mTextViewViewCount;
        // フォローしている人
        @InjectView(R.id.buttonFollower)
        Button mButtonFollower;
        @InjectView(R.id.gifImageViewBG)
        GifImageView mGifImageView;

        @InjectView(R.id.buttonFollow)
        Button mButtonFollow;

        @InjectView(R.id.country_code)
        TextView country_code;
        @InjectView(R.id.country_image)
        ImageView country_image;

        @InjectView(R.id.selfie_button)
        Button mSelfieButton;
        @InjectView(R.id.stamp_button)
        Button mStampButton;

        @InjectView(R.id.imageViewAvatar)
        ImageView imageViewAvatar;

        /**
         * mView is assigned first because setSpinner and ButterKnife.inject both read it.
         */
        public UserProfileHeaderView(View view) {
            mView = view;
            setSpinner();
            ButterKnife.inject(this, mView);
        }

        /**
         * Spinner positions 0 and 1 map to popular and latest in onItemSelected.
         */
        private void setSpinner() {
            spinner = (Spinner) mView.findViewById(R.id.spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mView.getContext(),
                    R.array.sort_arrays_no_date, R.layout.spinner_item);  // ★ arrays.xml の配列
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);       // ★ リスナの登録
        }

        public View getView() {
            return mView;
        }

        /**
         * Fills the header from mUser, so it must only run after mUser is set; onApiSucceeded
         * calls it inside try.
         */
        private void setUserProfile() {
            // An unknown profile shows a fixed name and placeholder avatar, and its avatar gets no
            // click handler for the full-size image.
            if (mUser.getProfile().isUnknown()) {
                mTextViewName.setText(R.string.unknown_user);
                Picasso.with(UserProfileActivity.this)
                        .load(R.drawable.ic_face_unlock_black_48dp)
                        .transform(new CircleTransform())
                        .into(imageViewAvatar);
            } else {
                mTextViewName.setText(mUser.getProfile().getName());
                Picasso.with(UserProfileActivity.this)
                        .load(mUser.getProfile().getImage().getLarge())
                        .placeholder(R.drawable.ic_face_unlock_black_48dp)
                        .transform(new CircleTransform())
                        .into(imageViewAvatar);
                imageViewAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(PhotoScaleActivity.createIntent(UserProfileActivity.this, mUser.getProfile().getImage().getOriginal()));
                    }
                });
            }
            // NumberFormat uses the device locale for grouping; for example 12345 becomes "12,345"
            // in an English locale.
            NumberFormat nf = NumberFormat.getInstance();
            country_code.setText(mUser.getProfile().getCountry());
            // The follower button shows the followees count, while the text view below shows the
            // followers count.
            mButtonFollower.setText(nf.format(mUser.getFolloweesCount()));
            mTextViewViewCount.setText(nf.format(mUser.getProfile().getFollowersCount()) + " " + getResources().getString(R.string.are_following));
            mSelfieButton.setText(String.valueOf(mUser.getProfile().getSelfiesCount()));
            mStampButton.setText(String.valueOf(mUser.getProfile().getStampsCount()));

            // Locale.US keeps the lower-casing the same on every device, so the country image
            // resource name does not depend on the user's language.
            String countryCode = mUser.getProfile().getCountry().toLowerCase(Locale.US);
            Picasso.with(UserProfileActivity.this)
                    .load("android.resource://jp.privilin.decoproject/drawable/country_" + countryCode)
                    .into(country_image);

            // An animation background is downloaded as a GIF with this header as the callback;
            // other backgrounds load through Picasso, and no background at all gets a random
            // built-in one.
            if (mUser.getProfile().getBackground() != null) {
                if (mUser.getProfile().getBackground().getCategory().equals("animation")) {
                    new DownloadGifDrawableTask(this, mUser.getProfile().getBackground().getOriginal()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Picasso.with(UserProfileActivity.this).load(mUser.getProfile().getBackground().getOriginal()).into(mGifImageView);
                }
            } else {
                setRandomBackgroundImage();
            }

            // On your own profile the edit button shows and follow is disabled. On others'
            // profiles the follow button shows its current state.
            if (isMyself()) {
                mButtonEdit.setVisibility(View.VISIBLE);
                mButtonFollow.setClickable(false);
                r1.setBackgroundColor(0x59e91e63);
            } else {
                mButtonEdit.setVisibility(View.GONE);
                mButtonFollow.setClickable(true);
                effectFollowButton();
            }
            // Highlights the tab button for the current category, using the same colours as the
            // tab click handlers.
            if (mDefaultCategory == SELFIE) {
                mSelfieButton.setBackgroundColor(getResources().getColor(R.color.button_select_white));
                mSelfieButton.setTextColor(getResources().getColor(R.color.text_gray_light));
                mStampButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                mStampButton.setTextColor(getResources().getColor(R.color.text_gray));

            } else {
                mSelfieButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                mSelfieButton.setTextColor(getResources().getColor(R.color.text_gray));
                mStampButton.setBackgroundColor(getResources().getColor(R.color.button_select_white));
                mStampButton.setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }

        /**
         * Picks one of five drawables named gifbg1 to gifbg5. For example, Math.random of 0.73
         * gives 3.65, cast to 3, plus 1, which selects gifbg4.
         */
        private void setRandomBackgroundImage() {
            int no = (int) (5 * Math.random()) + 1;
            int bgId = getResources().getIdentifier(
                    String.format("gifbg%d", no), "drawable", getPackageName());
            mGifImageView.setImageResource(bgId);
            mGifImageView.setVisibility(View.VISIBLE);
        }


        /**
         * The button text and colour show whether the viewer already follows this profile, and it
         * is refreshed after each follow or unfollow result.
         */
        public void effectFollowButton() {
            if (mUser.getProfile().getFollowed()) {
                mButtonFollow.setTextColor(getResources().getColor(R.color.transparent_white));
                mButtonFollow.setText(R.string.unfollow);
            } else {
                mButtonFollow.setTextColor(getResources().getColor(R.color.white));
                mButtonFollow.setText(R.string.followadd);
            }
        }

        /**
         * Any position other than 1 sorts by popularity.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    onPopularClick();
                    break;
                case 1:
                    onLatestClick();
                    break;
                default:
                    onPopularClick();
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public void onApiPreExecute(AbstractApi<User> abstractProfileFriendshipApi) {

        }

        @Override
        public void onApiCancelled(AbstractApi<User> abstractProfileFriendshipApi) {

        }

        /**
         * The follow or unfollow result updates only the followed flag and followers in mUser,
         * then refreshes the count text and button.
         */
        @Override
        public void onApiSucceeded(AbstractApi<User> abstractProfileFriendshipApi, User user) {
            mUser.getProfile().setFollowed(user.getProfile().getFollowed());
            mUser.getProfile().setFollowers(user.getProfile().getFollowers());
            mTextViewViewCount.setText(NumberFormat.getInstance().format(user.getProfile().getFollowersCount()) + " " + getResources().getString(R.string.are_following));
            effectFollowButton();
        }

        @Override
        public void onApiFailed(AbstractApi<User> abstractProfileFriendshipApi, int resId) {

        }

        @Override
        public void onApiCompleted(AbstractApi<User> abstractProfileFriendshipApi) {

        }

        @Override
        public void onAsyncTaskPreExecute(AbstractAsyncTask<GifDrawable> abstractDownloadGifDrawableTask) {

        }

        @Override
        public void onAsyncTaskCancelled(AbstractAsyncTask<GifDrawable> abstractDownloadGifDrawableTask) {

        }

        @Override
        public void onAsyncTaskSucceeded(AbstractAsyncTask<GifDrawable> abstractDownloadGifDrawableTask, GifDrawable gifDrawable) {
            mGifImageView.setImageDrawable(gifDrawable);
            mGifImageView.setVisibility(View.VISIBLE);
        }

        /**
         * A failed GIF download falls back to a random built-in background.
         */
        @Override
        public void onAsyncTaskFailed(AbstractAsyncTask<GifDrawable> abstractDownloadGifDrawableTask, int stringResId) {
            setRandomBackgroundImage();
        }

        @Override
        public void onAsyncTaskCompleted(AbstractAsyncTask<GifDrawable> abstractDownloadGifDrawableTask) {

        }

        /**
         * Unregistered users get the registration dialog. Otherwise the current followed flag
         * decides between unfollow and follow.
         */
        @OnClick(R.id.buttonFollow)
        void onFollowButtonClick(View view) {
            if (UserInfo.isUnknownUser()) {
                RegistUserDialogActivity.showDialog(UserProfileActivity.this);
            } else if (mUser != null) {
                if (mUser.getProfile().getFollowed()) {
                    new ProfileUnfollowApi(this, new AbstractProfileFriendshipApi.Parameters(mUser, mUid)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new ProfileFollowApi(this, new AbstractProfileFriendshipApi.Parameters(mUser, mUid)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        /**
         * Switches the shared ListView to the selfie adapter and listener and updates the tab
         * colours, then fetches the first page if nothing is loaded yet.
         */
        @OnClick(R.id.selfie_button)
        void onSelfieButtonClick(View view) {
            if (mDefaultCategory != SELFIE) {
                mDefaultCategory = SELFIE;
                mSelfieButton.setBackgroundColor(getResources().getColor(R.color.button_select_white));
                mSelfieButton.setTextColor(getResources().getColor(R.color.text_gray_light));
                mStampButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                mStampButton.setTextColor(getResources().getColor(R.color.text_gray));
                // The first child's top is read before the adapter swap and scrolled by its
                // negation afterwards; for example, a top of -120 becomes scrollBy(0, 120).
                int scrollY = mStampListView.getChildAt(0).getTop();
                mStampListView.setAdapter(mUserProfileSelfieListAdapter);
                mUserProfileSelfieListAdapter.notifyDataSetChanged();
                mStampListView.setOnScrollListener(new SelfiesOnScrollListener());
                mStampListView.scrollBy(0, -scrollY);
                // startInitialApi reads mDefaultCategory, which was set to SELFIE above, so only
                // selfies are fetched.
                if (mUserProfileSelfieListAdapter.getCount() == 0) {
                    startInitialApi();
                }
            }
        }

        /**
         * Mirrors onSelfieButtonClick for the stamp list.
         */
        @OnClick(R.id.stamp_button)
        void onStampButtonClick(View view) {
            if (mDefaultCategory != DIY) {
                mDefaultCategory = DIY;
                mSelfieButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                mSelfieButton.setTextColor(getResources().getColor(R.color.text_gray));
                mStampButton.setBackgroundColor(getResources().getColor(R.color.button_select_white));
                mStampButton.setTextColor(getResources().getColor(R.color.text_gray_light));
                int scrollY = mStampListView.getChildAt(0).getTop();
                mStampListView.setAdapter(mUserProfileStampListAdapter);
                mUserProfileStampListAdapter.notifyDataSetChanged();
                mStampListView.setOnScrollListener(new StampsOnScrollListener());
                mStampListView.scrollBy(0, -scrollY);
                if (mUserProfileStampListAdapter.getCount() == 0) {
                    startInitialApi();
                }
            }
        }

        /**
         * Nothing opens when both counts are zero. Otherwise the list opens on followers when
         * followees are fewer; for example, 3 followees and 10 followers opens FOLLOWER.
         */
        @OnClick(R.id.buttonFollower)
        void onFollowingsClick(View view) {
            if (mUser != null) {
                if (mUser.getFolloweesCount() != 0 || mUser.getProfile().getFollowersCount() != 0) {
                    if (mUser.getFolloweesCount() < mUser.getProfile().getFollowersCount()) {
                        startFriendshipActivity(FollowListGridViewActivity.FriendshipMode.FOLLOWER);
                    } else {
                        startFriendshipActivity(FollowListGridViewActivity.FriendshipMode.FOLLOWING);
                    }
                }

            }
        }

        /**
         * Sorts whichever list is showing; sortSelfies and sortStamps ignore the call while no
         * profile is loaded or a request is running.
         */
        private void onPopularClick() {
            if (mDefaultCategory == SELFIE) {
                sortSelfies(ProfileSelfiesApi.SortType.HOTTEST);
            } else {
                sortStamps(ProfileStampsApi.SortType.HOTTEST);
            }
        }

        private void onLatestClick() {
            if (mDefaultCategory == SELFIE) {
                sortSelfies(ProfileSelfiesApi.SortType.LATEST);
            } else {
                sortStamps(ProfileStampsApi.SortType.LATEST);
            }
        }
    }

    /**
     * Shows the shared progress bar while a page in the official web overlay is loading.
     */
    private class OfficialWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
