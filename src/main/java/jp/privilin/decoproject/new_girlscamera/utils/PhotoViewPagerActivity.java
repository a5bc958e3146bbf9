/*
 * Shows a swipeable pager of selfies passed in the launch intent, opened at the selfie that was
 * tapped, with a header for the author and a footer of like, comment, template and report actions.
 * onCreate reads the extras, builds the adapter around the shared mSelfies list, and then jumps to
 * the start page once layout is done. mPosition, updated by the page listener, and the adapter's
 * visibleView are the shared state through which the profile button, the report dialog and the
 * footer like act on the page being shown. Tapping a photo toggles the function bar through a
 * single flag held by the adapter.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.SelfieCommentActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.ArtworkAlertApi;
import jp.privilin.decoproject.api.selfie.SelfieApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.model.SelfieController;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.view.SelfieFooterView;
import jp.privilin.decoproject.template.TemplateStore;
import jp.privilin.decoproject.utils.CircleTransform;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerActivity extends BaseActivity {

	/**
	 * Extra keys written by createIntent and read back by loadArguments; the two must stay in
	 * step.
	 */
	public static final String SELFIE_KEY = "selfie_key";
	public static final String SELFIES_KEY = "selfies_key";

	@InjectView(R.id.view_pager)
	PhotoViewPager mViewPager;
	@InjectView(R.id.rlFunction)
	RelativeLayout rlFunction;
	@InjectView(R.id.rlUserProfile)
	RelativeLayout rlUserProfile;
	@InjectView(R.id.selfie_footer)
	SelfieFooterView mSelfieFooter;
	@InjectView(R.id.imageViewAvatar)
	ImageView imageViewAvatar;
	@InjectView(R.id.imageButtonClose)
	ImageButton imageButtonClose;
	@InjectView(R.id.textViewName)
	TextView textViewName;

	/**
	 * Index of the page last reported by onPageSelected; rlUserProfile and the report dialog treat
	 * it as the shown page. It holds 0 until a page is reported.
	 */
	private int mPosition;

	private PhotoPagerAdapter mPhotoAdapter;

	private Selfie mSelfie;
	private ArrayList<Selfie> mSelfies;

	/**
	 * Both values go in as Serializable extras; the list is typed ArrayList so that loadArguments
	 * can cast it back after getSerializable.
	 */
	public static Intent createIntent(Context context, Selfie mSelfie, ArrayList<Selfie> mSelfies) {
		Intent data = new Intent(context, PhotoViewPagerActivity.class);
		data.putExtra(SELFIE_KEY, mSelfie);
		data.putExtra(SELFIES_KEY, mSelfies);
		return data;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_view_pager);
		ButterKnife.inject(this);

		// Must run before the adapter is built, because the adapter and showSelfieItem read
		// mSelfies and mSelfie.
		loadArguments();

		mPhotoAdapter = new PhotoPagerAdapter(getApplicationContext(), mSelfies, new OnLikeButtonClickListener (){

			// Receives the tapped page index, likes that selfie through SelfieController,
			// refreshes the adapter, and passes the same selfie back to the footer so its display
			// follows the new state.
			@Override
			public void onLikeButtonClick(int position) {
				Selfie se = mSelfies.get(position);
				SelfieController sc = new SelfieController(mSelfies.get(position));
				sc.like();
				mPhotoAdapter.notifyDataSetChanged();
				mSelfieFooter.setSelfie(se);

			}
		});
		mViewPager.setAdapter(mPhotoAdapter);
		mViewPager.setOnPageChangeListener(new PhotoViewPagerOnPageChangeListener());
		showSelfieItem();

		mSelfieFooter.setOnFooterClickListener(new SelfieFooterClickListener());

	}

	@OnClick(R.id.imageButtonClose)
	void imageButtonClose() {
		finish();
	}

	@OnClick(R.id.rlUserProfile)
	void rlUserProfile(){
		// Opens the profile of the author of the page at mPosition, passing UserInfo's uid as the
		// second argument.
		Intent data = UserProfileActivity.createIntent(this, mSelfies.get(mPosition).getUser().getUid(), UserInfo.getUid(), UserProfileActivity.SELFIE);
		startActivity(data);
	}

	private void downloadTemplate(Selfie se) {
		ApiCallback<Selfie> callback = new ApiCallback<Selfie>() {
			@Override
			public void onApiPreExecute(AbstractApi<Selfie> api) {
			}

			@Override
			public void onApiCancelled(AbstractApi<Selfie> api) {
			}

			@Override
			public void onApiSucceeded(AbstractApi<Selfie> api, Selfie result) {
				// The template is stored only when the response carries one, keyed by the artwork
				// id, and only then is the user told it was added.
				if (result.getTemplate() != null) {
					TemplateStore.saveTemplate(PhotoViewPagerActivity.this, result.getTemplate(), result.getArtwork().getId());
					Toast.makeText(PhotoViewPagerActivity.this.getApplicationContext(), getResources().getString(R.string.template_added), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onApiFailed(AbstractApi<Selfie> api, int resourceId) {
			}

			@Override
			public void onApiCompleted(AbstractApi<Selfie> api) {
			}

		};
		// Requests the selfie again by its id on the thread-pool executor, so it is not queued
		// behind other tasks on the serial default; only the success callback acts.
		SelfieApi a = new SelfieApi(callback, new SelfieApi.Parameters(UserInfo.getUid(), se.getId()));
		a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showOtherActionPopupMenu(View v) {
	  	PopupMenu popup = new PopupMenu(this, v);

		// The item id Menu.FIRST + 0 ties this entry to the matching case below. Returning true
		// marks every click as handled.
		popup.getMenu().add(0, Menu.FIRST + 0, Menu.NONE, R.string.report_artwork);
	  	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

	  		@Override
	  		public boolean onMenuItemClick(MenuItem item) {
	  			switch (item.getItemId()) {
				case Menu.FIRST + 0:
					showAlertDialog();
					break;
				default:
					break;
				}
		  		return true;
	  		}
	  	});
	  	popup.show();
	  }

	  private void showAlertDialog(){
		  final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      final String[] alertMenu = getResources().getStringArray(R.array.alert_artwork_menu);
	      builder.setTitle(R.string.report_artwork);
	      builder.setItems(alertMenu, new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();

	                // which is the tapped row's index and picks reportTypes[which], so the
	                // alert_artwork_menu array must list these seven entries in the same order.
	                String[] reportTypes = new String[] {
	                    "alert_violent",
	                    "alert_discriminatory",
	                    "alert_sexual",
	                    "alert_contact_communication",
	                    "alert_criminal",
	                    "alert_sales",
	                    "alert_other"
	                };
	                // report the selfie currently shown, not the one the screen was opened with
	                new ArtworkAlertApi(new ArtworkAlertApiCallbackReceiver(), new ArtworkAlertApi.Parameters(mSelfies.get(mPosition).getArtwork().getId(), reportTypes[which])).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	            }
	        });
	      builder.create();
	      builder.show();
	  }

	  /**
	   * Finds mSelfie's index in the list by id; for example, an id that matches the third entry
	   * gives position 2. If no entry matches, the pager stays on page 0.
	   */
	  private void showSelfieItem() {
		  	int position=0;
		  	int size = mSelfies.size();
			for (int i = 0; i < size; i++) {
				Selfie se = mSelfies.get(i);
				if (se.getId() == mSelfie.getId()) {
					position = i;
					break;
				}
			}
			final int finalCurrentItem = position;
			// Posted so the jump runs after the pager has been laid out; false skips the scroll
			// animation.
			mViewPager.post(new Runnable() {

				@Override
				public void run() {
					mViewPager.setCurrentItem(finalCurrentItem, false);
				}
			});
	  }

	  /**
	   * The activity must be started with createIntent. Without extras both fields stay null and
	   * onCreate cannot build the pager.
	   */
	  private void loadArguments(){
			final Bundle extras = getIntent().getExtras();
			if(extras != null){
				mSelfie = (Selfie) extras.getSerializable(SELFIE_KEY);
				mSelfies = (ArrayList<Selfie>) extras.getSerializable(SELFIES_KEY);
			}
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*-----------------------------------------------------------------------*
     * Nested classes
     *-----------------------------------------------------------------------*/

	class PhotoPagerAdapter extends PagerAdapter {

		private final Context ctx;
		private final OnLikeButtonClickListener mClickListener;
		/**
		 * Same list object as mSelfies, so page indices agree between the adapter and the
		 * activity.
		 */
		private List<Selfie> result;
		/**
		 * Page view last made primary; destroyItem clears it when that page is removed.
		 */
		private View visibleView;
		/**
		 * Shared by all pages: each newly inflated page reads it to decide whether its like button
		 * starts out visible.
		 */
		private boolean functionShow;

		public PhotoPagerAdapter(Context ctx, List<Selfie> result, OnLikeButtonClickListener mClickListener) {
			this.result = result;
			this.ctx = ctx;
			this.functionShow = true;
			this.mClickListener = mClickListener;

		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final Selfie selfie = result.get(position);
			// A fresh page is inflated on every call. Its like button shows only while the
			// function bar is on and the selfie is not yet liked.
			View views = View.inflate(ctx.getApplicationContext(), R.layout.photo_view_pager_adapter, null);
			final ImageButton imageButtonLikeIt = (ImageButton) views.findViewById(R.id.imageButtonLikeIt);
			if (functionShow && ! selfie.getLike()) {
				imageButtonLikeIt.setVisibility(View.VISIBLE);
			}else {
				imageButtonLikeIt.setVisibility(View.INVISIBLE);
			}
			final PhotoView image = (PhotoView) views.findViewById(R.id.toastImageView);


		    Picasso.with(ctx).load(result.get(position).getImage().getLargeWebp())
		    			.placeholder(R.drawable.ic_face_unlock_black_320dp)
		    			.into(image);

		    // position is captured when the page is created, so the callback always names this
		    // page's own selfie. The button is animated and hidden only when a listener exists.
		    imageButtonLikeIt.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mClickListener) {
	                    mClickListener.onLikeButtonClick(position);
	                    Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.scale);
	                    imageButtonLikeIt.startAnimation(anim);
	                    imageButtonLikeIt.setVisibility(View.GONE);
					}

				}
			});

		    image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Flips the shared flag, then shows or hides the activity-wide rlFunction bar
					// together with this page's like button. A selfie that is already liked keeps
					// its button invisible.
					functionShow = ! functionShow ;
					if (functionShow) {
						rlFunction.setVisibility(View.VISIBLE);
						imageButtonLikeIt.setVisibility(selfie.getLike() ? View.INVISIBLE : View.VISIBLE);
					}else {
						rlFunction.setVisibility(View.GONE);
						imageButtonLikeIt.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.fadeout);
						rlFunction.startAnimation(anim);
					}
				}
			});


			// The inflated view itself is the page key returned to the pager, which
			// isViewFromObject matches by identity.
			container.addView(views);
			return views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (visibleView == object) {
				visibleView = null;
			}
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager calls this repeatedly for the same page, so comparing against visibleView
			// limits the header and footer refresh to real page changes. An unknown profile shows
			// a fixed string instead of a name, and CircleTransform crops the avatar round.
			if (getVisibleView() != object) {
				visibleView = (View) object;
				mSelfieFooter.setSelfie(mSelfies.get(position));
				if (mSelfies.get(position).getUser().getProfile().isUnknown()) {
					textViewName.setText(R.string.unknown_user);
				}else {
					textViewName.setText(mSelfies.get(position).getUser().getProfile().getName());
				}
				Picasso.with(ctx).load(mSelfies.get(position).getUser().getProfile().getImage().getSmall())
				.placeholder(R.drawable.ic_face_unlock_black_48dp)
				.transform(new CircleTransform())
				.into(imageViewAvatar);
			}
			super.setPrimaryItem(container, position, object);
		}

		public View getVisibleView() {
			return visibleView;
		}

		public void setVisibleView(View visibleView) {
			this.visibleView = visibleView;
		}

	}


	private class PhotoViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps mPosition in step with the shown page for rlUserProfile and the report dialog.
			mPosition = position;

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Lets the adapter report a like tap by page index while the activity keeps the like logic.
	 */
	public interface OnLikeButtonClickListener {
		void onLikeButtonClick(int position);
	}

	private class SelfieFooterClickListener implements SelfieFooterView.OnFooterClickListener {

		@Override
		public void onLikeClickListener(View v, Selfie selfie) {
			// like button

			View likeButton = mPhotoAdapter.getVisibleView().findViewById(R.id.imageButtonLikeIt);
			likeButton.performClick();
		}

		@Override
		public void onCommentClickListener(View v, Selfie selfie) {
			// 新規コメント投稿
			startActivity(SelfieCommentActivity.createIntent(PhotoViewPagerActivity.this, selfie));
		}

		@Override
		public void onTemplateClickListener(View v, Selfie selfie) {
			// A selfie that already carries a template is saved at once. Otherwise
			// downloadTemplate fetches it, and its success handler saves it the same way.
			if (selfie.getTemplate() != null) {
				TemplateStore.saveTemplate(PhotoViewPagerActivity.this, selfie.getTemplate(), selfie.getArtwork().getId());
				Toast.makeText(PhotoViewPagerActivity.this.getApplicationContext(), getResources().getString(R.string.template_added), Toast.LENGTH_LONG).show();
			}else {
				downloadTemplate(selfie);
			}
		}

		@Override
		public void onOtherClickListener(View v, Selfie selfie) {
			showOtherActionPopupMenu(v);
		}

	}

	/**
	 * Tells the user whether the report request succeeded or failed; the pre-execute, cancel and
	 * completion callbacks do nothing.
	 */
	private class ArtworkAlertApiCallbackReceiver implements ApiCallback<Void> {

        @Override
        public void onApiPreExecute(AbstractApi<Void> api) {
        }

        @Override
        public void onApiCancelled(AbstractApi<Void> api) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<Void> api, Void result) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.report_done), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiFailed(AbstractApi<Void> api, int resourceId) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.stamp_alert_error), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiCompleted(AbstractApi<Void> api) {

        }
	}

}
