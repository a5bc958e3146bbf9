/*
 * Shows the signed-in user's own profile. onCreate binds the views, builds the toolbar and the
 * tabbed pager, and starts a ProfileShowApi request; onApiSucceeded then fills in the avatar,
 * name, gender, country, counts and background. The pager fragments call back through
 * MyProfileActivityInterface to open detail screens with startActivityForResult, and
 * onActivityResult routes each result by its request code. Touch drags move the tab strip's top
 * margin between 0 and its layout value; move passes the new padding to the current fragment and
 * to local-broadcast listeners. If the stored registration flag is false, onCreate also opens the
 * login screen.
 */
package jp.privilin.decoproject.myprofile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

import jp.privilin.decoproject.ProfileFormActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.ServiceUseSettingActivity;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.artwork.ArtworkShowApi;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.async.AbstractAsyncTask;
import jp.privilin.decoproject.async.AsyncTaskCallback;
import jp.privilin.decoproject.async.DownloadGifDrawableTask;
import jp.privilin.decoproject.jackson.ArtworkCounterpartStamp;
import jp.privilin.decoproject.jackson.ArtworkWithCounterpart;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.FavoriteStamp;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.LoginActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CountryImageHelper;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.LogUtils;
import jp.privilin.decoproject.utils.MyFavorite;

import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MyProfileActivity extends BaseActionBarActivity implements
		ApiCallback<User>, ViewPager.OnPageChangeListener,
		MyProfileActivityInterface, View.OnTouchListener, AsyncTaskCallback<GifDrawable> {

	/**
	 * This is the result code this screen returns in searchWithTag. It belongs to result codes, so
	 * it does not clash with the request code PROFILE_FORM_ACTIVITY even though both are 1.
	 */
	public static final int RESULT_TAG_SELECTED = 1;
	/**
	 * Request codes that tell child screens apart in onActivityResult. Results for
	 * SERVICE_USE_SETTING_ACTIVITY and SELFIE_DETAIL_ACTIVITY fall to the default case there and
	 * are ignored.
	 */
	private static final int PROFILE_FORM_ACTIVITY = 1;
	private static final int LOGIN_ACTIVITY = 2;
	private static final int SERVICE_USE_SETTING_ACTIVITY = 3;
	private static final int STAMP_DETAIL_ACTIVITY = 4;
	private static final int USER_PROFILE_ACTIVITY = 5;
	private static final int MY_HOT_ARTWORK_COMMENT_ACTIVITY = 6;
	private static final int SELFIE_DETAIL_ACTIVITY = 7;
	/**
	 * Action of the local broadcast sent by move. createIntentFilterForToolbarMove builds its
	 * filter from the same string, so receivers registered with that filter get every move update.
	 */
	private static String TOOLBAR_MOVE = "action.myprofile.toolbar.move";
	private static double PROFILE_SCROLL_SCALE = 1.6;
	@InjectView(R.id.progress_bar) ProgressBar mProgressBar;
	@InjectView(R.id.background_image_view)
	GifImageView mBackgroundImageView;
	@InjectView(R.id.avator_image_view)
	ImageView mAvatorImageView;
	@InjectView(R.id.name_text_view)
	TextView mNameTextView;
	@InjectView(R.id.gender_image_view)
	ImageView mGenderImageView;
	@InjectView(R.id.national_flag_image_view)
	ImageView mNationalFlagImageView;
	@InjectView(R.id.country_text_view)
	TextView mCountoryTextView;

	@InjectView(R.id.profile_mask_view) View mProfileMaskView;
	@InjectView(R.id.view_pager) ViewPager mViewPager;
	@InjectView(R.id.tabs) PagerSlidingTabStrip mPagerSlidingTabStrip;
	@InjectView(R.id.tab_label_view_group) ViewGroup mTabLabelViewGroup;

	@InjectView(R.id.follower_text_view)
	TextView mFollowerTextView;
	@InjectView(R.id.following_text_view)
	TextView mFollowingTextView;
	@InjectView(R.id.favorite_text_view)
	TextView mFavoriteTextView;
	@InjectView(R.id.selfie_text_view)
	TextView mSelfieTextView;
	@InjectView(R.id.stamp_text_view)
	TextView mStampTextView;
	@InjectView(R.id.hot_artwork_text_view)
	TextView mHotArtworkTextView;
	@InjectView(R.id.preview_photo_view)
	PhotoView mPreviewPhotoView;
	@InjectView(R.id.preview_view_group)
	ViewGroup mPreviewViewGroup;

	/**
	 * Toolbar height in dp. getTopPadding converts it to pixels using the screen density.
	 */
	private static float TOOLBAR_HEIGHT = 0;
	/**
	 * Holds the last profile returned by the API. It is set to null before each reload and
	 * attached to selfies and stamps opened from this screen, so it stays null until the first
	 * successful load.
	 */
	private User mUser;
	private MyProfileFragmentPagerAdapter mMyProfileFragmentPagerAdapter;
	/**
	 * Upper bound for the tab strip's top margin, read from the layout in initMarginProperties.
	 */
	private int mMaxMargin;
	/**
	 * Current top margin in pixels. move keeps it between 0 and mMaxMargin, and it starts at
	 * mMaxMargin, with the header fully shown.
	 */
	private int mCurrentMargin;
	/**
	 * Y coordinate of the previous touch event. It is null outside a gesture, so a MOVE that
	 * arrives without a recorded position only records one and does not jump.
	 */
	private Integer mYPosition;
	/**
	 * Fragment on the visible page. retrieveCurrentFragment refreshes it; move and onPageSelected
	 * call into it.
	 */
	private MyProfileFragmentInterface mCurrentFragment;
    private Toolbar toolbar;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, MyProfileActivity.class);
		return intent;
	}

	/**
	 * Fragments register a receiver with this filter on LocalBroadcastManager to get the padding
	 * and refresh state that move broadcasts.
	 */
	public static IntentFilter createIntentFilterForToolbarMove() {
		return new IntentFilter(TOOLBAR_MOVE);
	}

	private Intent createIntentForToolbarMove() {
		Intent intent = new Intent(TOOLBAR_MOVE);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_profile_activity);
		// inject must follow setContentView because it looks views up in the content just set.
		// initMarginProperties reads the tab strip's layout params, so it must follow inject.
		ButterKnife.inject(this);
		setToolBar();
		initMarginProperties();
		// The profile request runs in the background and reports to onApiSucceeded or onApiFailed
		// on this activity.
		startApi();
		mMyProfileFragmentPagerAdapter = new MyProfileFragmentPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mMyProfileFragmentPagerAdapter);

		// The strip installs its own page listener on the pager in setViewPager and forwards
		// events to this one, so onPageSelected is reached through the strip.
		mPagerSlidingTabStrip.setOnPageChangeListener(this);
		mPagerSlidingTabStrip.setViewPager(mViewPager);

		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
				.colors(getResources().getIntArray(R.array.rainbow))
				.build());

		// Lets the favorite-stamp preview zoom up to 10x.
		new PhotoViewAttacher(mPreviewPhotoView).setMaximumScale(10.0f);

        Analytics.sendActivityEvent(this, MyFollowerFragment.class.getName());

		// 未登録の場合、ログイン画面を表示
		RegisterProfile registerProfile = new RegisterProfile(this);
		// restore loads the saved registration state before the flag is read. A false flag opens
		// login, and afterLoginActivityFinished handles its result.
		registerProfile.restore();
		if(!registerProfile.getRegistFlag()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN_ACTIVITY);
		}

	}

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.base_orange));
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_my_profile);
        getSupportActionBar().setTitle(getResources().getString(R.string.my_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The three edit items open the profile form, the login screen and the service settings.
		// Home closes this screen. Every other case, including the edit items after break, falls
		// through to the superclass.
		switch (item.getItemId()) {
		case R.id.action_edit1:
			// プロフィール登録画面に移動
			Intent it = ProfileFormActivity.createIntent(this);
			startActivityForResult(it, PROFILE_FORM_ACTIVITY);
			break;
		case R.id.action_edit2:
			Intent intent = LoginActivity.createIntent(this, false);
			startActivityForResult(intent, LOGIN_ACTIVITY);
			break;
		case R.id.action_edit3:
			Intent it3 = ServiceUseSettingActivity
					.createIntent(this);
			startActivityForResult(it3, SERVICE_USE_SETTING_ACTIVITY);
			break;
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * プロフィールプレビューを閉じてから、アクテビティを閉じる
	 */
	@Override
	public void onBackPressed() {
		// While the stamp preview is showing, Back only hides it; a second Back leaves the screen.
		if(mPreviewViewGroup.getVisibility() == View.VISIBLE) {
			mPreviewViewGroup.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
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

	/**
	 * Result code 100 marks the user as registered, clears mUser and reloads the profile; other
	 * results leave everything unchanged. restore runs first so the object holds the stored values
	 * when save writes it back.
	 */
	private void afterProfileFormActivityFinished(int resultCode, Intent data) {
		RegisterProfile registerProfile = new RegisterProfile(this);
		registerProfile.restore();
		switch (resultCode) {
		case 100:
			registerProfile.setRegistFlag(true);
			registerProfile.save();
			mUser = null; // プロファイルを再度取得する為
			startApi();
			break;
		default:
			break;
		}
	}

	/**
	 * ログイン画面
	 */
	private void afterLoginActivityFinished(int resultCode, Intent data) {
		switch (resultCode) {
		// Cancelling login closes this screen, since the profile cannot load without an account.
		// Result codes not listed are ignored.
		case RESULT_CANCELED:
			finish();
			break;
		case LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT:
            // This result comes back through afterProfileFormActivityFinished().
            startActivityForResult(ProfileFormActivity.createIntent(this), PROFILE_FORM_ACTIVITY);
			break;
		case LoginActivity.RESULT_CODE_NEW_ACCOUNT:
			mUser = null;
            // This also uses PROFILE_FORM_ACTIVITY, so its result is handled as a profile form
            // result, not as a login result.
            startActivityForResult(jp.privilin.decoproject.LoginActivity.createIntent(this), PROFILE_FORM_ACTIVITY);
			break;
		// After a login, the cached user is dropped and the profile is fetched again for the new
		// account.
		case LoginActivity.RESULT_CODE_LOGINED:
			mUser = null;
			startApi();
			break;
		}
	}

	/**
	 * RESULT_CREATOR opens the stamp creator's profile. RESULT_TAG closes this screen and hands
	 * the tag back to the caller. Both cases expect the result data to carry extras under the keys
	 * shown.
	 */
	private void onStampDetailActivityResult(int resultCode, Intent data) {
		switch (resultCode) {
		case StampDetailActivity.RESULT_CREATOR:
			startUserProfileActivity(data.getExtras().getString("creator_uid"));
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		case StampDetailActivity.RESULT_TAG:
			searchWithTag(data.getExtras().getString("TAG"));
			break;
		}
	}

	private void onUserProfileActivityResult(int resultCode, Intent data) {
		switch (resultCode) {
		case UserProfileActivity.RESULT_TAG_SELECTED:
			searchWithTag(data.getExtras().getString("TAG"));
			break;
		}
	}

	private void onMyHotArtworkCommentActivityResult(int resultCode, Intent data) {
		switch (resultCode) {
		case MyHotArtworkCommentActivity.RESULT_PROFILE_SELECTED:
			startUserProfileActivity(data.getExtras().getString("COMMENTER_UID"));
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens another user's profile, passing both the target uid and this user's uid from getUid.
	 * Its result comes back under USER_PROFILE_ACTIVITY.
	 */
	private void startUserProfileActivity(String uid) {
		Intent intent = UserProfileActivity.createIntent(MyProfileActivity.this, uid, getUid());
		startActivityForResult(intent, USER_PROFILE_ACTIVITY);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	/**
	 * Returns the tag to whichever screen started this one, in the intent built by
	 * StampDetailActivity, then closes so that screen can run the search.
	 */
	private void searchWithTag(String tag) {
		setResult(RESULT_TAG_SELECTED, StampDetailActivity.createFinishIntentForTagSelected(tag));
		finish();
	}

	@Override
	public void onApiPreExecute(AbstractApi<User> api) {

	}

	@Override
	public void onApiCancelled(AbstractApi<User> api) {

	}

	/**
	 * Stores the user both here and in the UserInfo singleton, then fills the views. The whole
	 * view update is inside one try, so any exception is logged and the views after the failing
	 * step keep their previous content.
	 */
	@Override
	public void onApiSucceeded(AbstractApi<User> api, User user) {
		 mUser = user;
		 // ユーザーインフォーメーションにセットする
		 UserInfo.getInstance().setUser(user);

            try {
			// Screens denser than 320 dpi load the large avatar and others the medium one; for
			// example, a density of 480 picks large. CircleTransform crops the image to a circle.
			if(DeviceInfo.getScreenDensity(this) > 320) {
				Picasso.with(this)
				.load(mUser.getProfile().getImage().getLarge())
				.transform(new CircleTransform())
				.into(mAvatorImageView);
			} else {
				Picasso.with(this)
				.load(mUser.getProfile().getImage().getMedium())
				.transform(new CircleTransform())
				.into(mAvatorImageView);
			}

				// A profile marked unknown shows a placeholder string instead of its name.
				if(user.getProfile().isUnknown()) {
					mNameTextView.setText(R.string.unknown_user);
				} else {
					mNameTextView.setText(user.getProfile().getName());
				}

			// "male" shows the male icon and any other non-null gender shows the female icon. A
			// null gender hides the icon with INVISIBLE, which keeps its space in the layout.
			if (mUser.getProfile().getGender() != null) {
				if (mUser.getProfile().getGender().equals("male")) {
					mGenderImageView
							.setImageResource(R.drawable.male);
				} else {
					mGenderImageView
							.setImageResource(R.drawable.female);
				}
				mGenderImageView.setVisibility(View.VISIBLE);
			} else {
				mGenderImageView.setVisibility(View.INVISIBLE);
			}

			CountryImageHelper.injectImage(mNationalFlagImageView, mUser.getProfile().getCountry());
			mNationalFlagImageView.setVisibility(View.VISIBLE);

			mCountoryTextView.setText(mUser.getProfile().getCountry());

			// The favorite count is the length of the locally stored favorites list. It stays 0 if
			// that JSON cannot be parsed.
			int favoriteCount = 0;

			try {
				favoriteCount = MyFavorite.drawFavorites(this).length();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// NumberFormat for the default locale adds grouping; for example, 12345 becomes
			// "12,345" in an English locale.
			NumberFormat formater = NumberFormat.getInstance();
			mFollowerTextView.setText(formater.format(mUser.getProfile().getFollowersCount()));
			mFollowingTextView.setText(formater.format(mUser.getFolloweesCount()));
			mFavoriteTextView.setText(formater.format(favoriteCount));
			mSelfieTextView.setText(formater.format(mUser.getProfile().getSelfiesCount()));
			mStampTextView.setText(formater.format(mUser.getProfile().getStampsCount()));
			mHotArtworkTextView.setText(formater.format(mUser.getProfile().getHotArtworksCount()));

			// An "animation" background is downloaded as a GIF in the background and reported to
			// onAsyncTaskSucceeded or onAsyncTaskFailed. Any other category is loaded as a still
			// image by Picasso. A missing background gets a random bundled GIF.
			if(mUser.getProfile().getBackground() != null) {
				if(mUser.getProfile().getBackground().getCategory().equals("animation")) {
					new DownloadGifDrawableTask(this, mUser.getProfile().getBackground().getOriginal()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
                    Picasso.with(this).load(user.getProfile().getBackground().getOriginal()).into(mBackgroundImageView);
				}
            } else {
                setRandomBackgroundImage();
			}
		}catch (Exception e) {
		      LogUtils.logException(e);        }
	}

	@Override
	public void onApiFailed(AbstractApi<User> api, int resourceId) {
		Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onApiCompleted(AbstractApi<User> api) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The old fragment is notified before retrieveCurrentFragment overwrites mCurrentFragment.
		// Otherwise the previous page would never receive onPageUnSelected.
		if(mCurrentFragment != null) {
			mCurrentFragment.onPageUnSelected();
		}
		retrieveCurrentFragment();
		mCurrentFragment.onPageSelected();
	}

	/**
	 * A separate receiver is needed because this activity already implements ApiCallback<User>,
	 * and Java cannot implement one generic interface twice with different type arguments. It
	 * shows the progress bar while the artwork loads and hides it on cancel or completion.
	 */
	private class ArtworkCallbackReceiver implements ApiCallback<ArtworkWithCounterpart> {

		@Override
		public void onApiPreExecute(AbstractApi<ArtworkWithCounterpart> api) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onApiCancelled(AbstractApi<ArtworkWithCounterpart> api) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onApiSucceeded(AbstractApi<ArtworkWithCounterpart> api,
				ArtworkWithCounterpart artwork) {
			// The counterpart is cast to ArtworkCounterpartStamp, so a counterpart of another type
			// throws here. The stamp gets the artwork's user and the artwork itself before its
			// detail screen opens.
			Stamp stamp = new Stamp((ArtworkCounterpartStamp) artwork.getCounterpart());
			stamp.setUser(artwork.getUser());
			stamp.setArtwork(artwork);
			startStampDetailActivity(stamp);
		}

		@Override
		public void onApiFailed(AbstractApi<ArtworkWithCounterpart> api,
				int resourceId) {
			Toast.makeText(MyProfileActivity.this, resourceId, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onApiCompleted(AbstractApi<ArtworkWithCounterpart> api) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onAsyncTaskPreExecute(AbstractAsyncTask<GifDrawable> asyncTask) {

	}

	@Override
	public void onAsyncTaskCancelled(AbstractAsyncTask<GifDrawable> asyncTask) {

	}

	@Override
    public void onAsyncTaskSucceeded(AbstractAsyncTask<GifDrawable> asyncTask, GifDrawable drawable) {
		// Shows the downloaded GIF. A failed download instead falls back to a random bundled
		// background in onAsyncTaskFailed.
		mBackgroundImageView.setImageDrawable(drawable);
        mBackgroundImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAsyncTaskFailed(AbstractAsyncTask<GifDrawable> asyncTask,
			int resourceId) {
        setRandomBackgroundImage();
	}

	@Override
	public void onAsyncTaskCompleted(AbstractAsyncTask<GifDrawable> asyncTask) {

	}

	@Override
	public int getTopPadding() {
		// Converts the toolbar height from dp to whole pixels, rounding to nearest, then adds the
		// current margin. For example, at density 2.0 a height of 56 gives (int)(112.5) = 112, and
		// with a margin of 300 the padding is 412.
		final float scale = getResources().getDisplayMetrics().density;
		int myToolbarHeight = (int)(TOOLBAR_HEIGHT * scale + 0.5f);
		int padding = mCurrentMargin
				+ myToolbarHeight;
		return padding;
	}

	@Override
	public boolean isRefreshable() {
		// True only when the header is fully expanded. move never lets mCurrentMargin exceed
		// mMaxMargin, so in practice this is an equality test.
		return mMaxMargin <= mCurrentMargin;
	}

	@Override
	public void onUserSelected(User user) {
		startUserProfileActivity(user.getUid());
	}

	@Override
	public void onMySelfieSelected(Selfie selfie) {
		// The selfie's owner is set to the loaded user, which is null if the profile has not
		// arrived yet.
		selfie.setUser(mUser);
		startSelfieDetailActivity(selfie);
	}

	@Override
	public void onMyStampSelected(Stamp stamp) {
		stamp.setUser(mUser);
		startStampDetailActivity(stamp);
	}

	@Override
	public void onFavoriteStampSelected(FavoriteStamp favoriteStamp) {
		// A favorite with an artwork id is fetched from the server and opened as a stamp detail
		// through ArtworkCallbackReceiver. Otherwise its local bitmap is shown in the zoomable
		// preview. If reading the bitmap throws, the error is logged and the preview stays hidden.
		if(favoriteStamp.getArtworkId() != null) {
			ApiCallback<ArtworkWithCounterpart> receiver = new ArtworkCallbackReceiver();
			new ArtworkShowApi(receiver, favoriteStamp.getArtworkId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			try {
				Bitmap bitmap = favoriteStamp.getBitmap();
				mPreviewPhotoView.setImageBitmap(bitmap);
				mPreviewViewGroup.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	}

	@Override
	public void onMyHotArtworkSelected(HotArtwork hotArtwork) {
		Intent intent = MyHotArtworkCommentActivity.createIntent(this, hotArtwork);
		startActivityForResult(intent, MY_HOT_ARTWORK_COMMENT_ACTIVITY);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// DOWN records the Y position; each MOVE passes the change since the last event to move.
		// For example, going from 400 to 380 gives -20, shrinking the margin by 20. UP clears the
		// position. Returning false lets the touched view still handle the event, so the list
		// keeps scrolling.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			retrieveCurrentFragment();
			mYPosition = (int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			retrieveCurrentFragment();
			if(mYPosition != null) {
				move((int)ev.getY() - mYPosition, v);
			}
			mYPosition = (int)ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			mYPosition = null;
		}
		return false;
	}

	private void retrieveCurrentFragment() {
		// Asks the adapter for the item on the current page and casts it. Every page's item must
		// implement MyProfileFragmentInterface, or this cast throws.
		mCurrentFragment = (MyProfileFragmentInterface)mMyProfileFragmentPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());

	}

	private void startSelfieDetailActivity(Selfie selfie) {
		Intent intent = SelfieDetailActivity.createIntent(this, selfie, null);
        startActivityForResult(intent, SELFIE_DETAIL_ACTIVITY);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	private void startStampDetailActivity(Stamp stamp) {
		Intent intent = StampDetailActivity.createIntent(this, stamp);
		startActivityForResult(intent, STAMP_DETAIL_ACTIVITY);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	private boolean move(int transition, View v) {
		boolean moved = true;

		// The margin is clamped to [0, mMaxMargin]. For example, with a max of 300, a current
		// margin of 10 and a transition of -25, the sum -15 becomes 0.
		mCurrentMargin += transition;
		if(mCurrentMargin < 0) {
			mCurrentMargin = 0;
		} else if(mMaxMargin < mCurrentMargin) {
			mCurrentMargin = mMaxMargin;
		}

		{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mPagerSlidingTabStrip
					.getLayoutParams();
			// Layouts and listeners are updated only when the margin actually changes. At either
			// limit, repeated drags return false without relayout or broadcast. mCurrentFragment
			// must already be set, which onTouch ensures by calling retrieveCurrentFragment first.
			if (p.topMargin != mCurrentMargin) {
				p.topMargin = mCurrentMargin;
				mPagerSlidingTabStrip.requestLayout();
				ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) mTabLabelViewGroup
				.getLayoutParams();
				p2.topMargin = mCurrentMargin;
				mTabLabelViewGroup.requestLayout();

				ViewGroup.MarginLayoutParams maskP = (ViewGroup.MarginLayoutParams) mProfileMaskView
						.getLayoutParams();
				// The mask is placed at toolbar height plus margin, the same padding that is given
				// to the fragment and broadcast.
				maskP.topMargin = getTopPadding();
				mProfileMaskView.requestLayout();

				mCurrentFragment.updatePadding(getTopPadding());

				Intent intent = createIntentForToolbarMove();
				ToolbarExtraInfo extraInfo = new ToolbarExtraInfo(getTopPadding(), isRefreshable());
				intent.putExtra(ToolbarExtraInfo.EXTRA_INFO_KEY, extraInfo);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			} else {
				moved = false;
			}
		}



		return moved;
	}

	private void startApi() {
		// Requests the profile for this user's uid from getUid. The result comes back through this
		// activity's ApiCallback<User> methods.
		new ProfileShowApi(this, new ProfileShowApi.Parameters(
				getUid(), 0, 0, null))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initMarginProperties() {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mPagerSlidingTabStrip
				.getLayoutParams();
		// The layout's initial top margin is both the maximum and the starting margin, so the
		// header starts fully expanded.
		mMaxMargin = p.topMargin;

		mCurrentMargin = mMaxMargin;
	}

    private void setRandomBackgroundImage() {
        // Math.random() is in [0, 1), so the result is an int from 1 to 5. For example, 0.73
        // becomes 4.65, then 4, then "gifbg4". getIdentifier finds the drawable by that name and
        // returns 0 if none exists.
        int randomInt = (int) (Math.random() * 5 + 1);
        int resId = getResources().getIdentifier(String.format("gifbg%d", randomInt), "drawable", getPackageName());
        mBackgroundImageView.setImageResource(resId);
        mBackgroundImageView.setVisibility(View.VISIBLE);
    }
}
