/*
 * List adapter for official-user cards; each row shows a background image, a round avatar, the
 * name, five stamp thumbnails and a follow button. Rows are recycled through a ViewHolder kept in
 * the row's tag. A tap on the row passes the bound position to the fragment's callBackFromAdapter.
 * A tap on follow asks an unknown user to register; otherwise it hides the button and starts
 * ProfileFollowApi on the thread pool, whose callback does nothing with any result. The button
 * shows again only when the row is rebound to a profile whose followed flag is false.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.privilin.decoproject.DiyOfficialUserFragment;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.AbstractProfileFriendshipApi;
import jp.privilin.decoproject.api.profile.ProfileFollowApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.utils.RegistUserDialogActivity;

public class OfficialUserGridAdapter extends AbstractListAdapter<User>
									 implements View.OnClickListener{
	private DiyOfficialUserFragment diyOfficialUserFragment;
	// ボタンID名
	public static final int BUTTON_ID_ROW
						    = 0;    // 行の部分
	public static final int BUTTON_ID_DOWNLOAD
	                        = 1;    // ダウンロードボタン
	// LayoutInflaterインスタンス
	private final LayoutInflater mLayoutInflater;

	public OfficialUserGridAdapter(Context context, DiyOfficialUserFragment diy) {
		super(context);
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		diyOfficialUserFragment = diy;
	}

	/**
	 * Holds a row's child views so findViewById runs only once per inflated row; currentPosition
	 * is rewritten on every bind.
	 */
	static class ViewHolder {
		public ImageView bg_image;
		public ImageView avatar_image;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public ImageView imageView4;
		public ImageView imageView5;
		public TextView nameTextView;
		public ImageButton followImageButton;
		public int currentPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated only when there is no view to recycle; passing parent with
		// attachToRoot false applies the grid's layout params without adding the row twice.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.officialuser_grid_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.bg_image = (ImageView)convertView.findViewById(R.id.bg_image);
			viewHolder.avatar_image = (ImageView)convertView.findViewById(R.id.avatar_image);
			// The first stamp slot is bound to the view with id toastImageView.
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.toastImageView);
			viewHolder.imageView2 = (ImageView)convertView.findViewById(R.id.imageView2);
			viewHolder.imageView3 = (ImageView)convertView.findViewById(R.id.imageView3);
			viewHolder.imageView4 = (ImageView)convertView.findViewById(R.id.imageView4);
			viewHolder.imageView5 = (ImageView)convertView.findViewById(R.id.imageView5);
			viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
			viewHolder.followImageButton = (ImageButton)convertView.findViewById(R.id.followImageButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Stored on each bind because a recycled row shows a different position, and the row click
		// handler reads this value.
		viewHolder.currentPosition = position;

		final User user = (User)getItem(viewHolder.currentPosition);

		// Both branches are needed: a recycled row may still have GONE from an earlier user.
		if(user.getProfile().getFollowed()){
			viewHolder.followImageButton.setVisibility(View.GONE);
		}else{
			viewHolder.followImageButton.setVisibility(View.VISIBLE);
		}

		// A new listener is set on every bind so that the captured user is the one the row now
		// shows.
		viewHolder.followImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserInfo.isUnknownUser()) {
					RegistUserDialogActivity.showDialog(mContext);
				}else if (user != null) {
					// The button is hidden before the request runs; because the callback is empty,
					// a failed follow does not bring it back until the row is rebound.
					viewHolder.followImageButton.setVisibility(View.GONE);
					final ProfileFollowApi api = new ProfileFollowApi(
							new UserFollowApiCallback(),
							new AbstractProfileFriendshipApi.Parameters(user, UserInfo.getUid()));
					api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}


			}
		});

		// The adapter itself handles row taps; onClick finds the position through the tag set
		// above.
		convertView.setOnClickListener(this);

		//Set datas
		viewHolder.nameTextView.setText(user.getProfile().getName());

		Picasso.with(mContext).load(user.getProfile().getBackground().getLarge()).into(viewHolder.bg_image);
		// CircleTransform is applied to the avatar only; the other images load unchanged.
		Picasso.with(mContext).load(user.getProfile().getImage().getMedium()).transform(new CircleTransform()).into(viewHolder.avatar_image);
		// Indexes 0 to 4 require each profile to have at least five stamps, or get throws
		// IndexOutOfBoundsException.
		Picasso.with(mContext).load(user.getProfile().getStamps().get(0).getImage().getThumbnail()).into(viewHolder.imageView1);
		Picasso.with(mContext).load(user.getProfile().getStamps().get(1).getImage().getThumbnail()).into(viewHolder.imageView2);
		Picasso.with(mContext).load(user.getProfile().getStamps().get(2).getImage().getThumbnail()).into(viewHolder.imageView3);
		Picasso.with(mContext).load(user.getProfile().getStamps().get(3).getImage().getThumbnail()).into(viewHolder.imageView4);
		Picasso.with(mContext).load(user.getProfile().getStamps().get(4).getImage().getThumbnail()).into(viewHolder.imageView5);



		return convertView;

	}

	/* リスナなど */
	@Override
	public void onClick(View v){

		// v is the row root, whose tag is the ViewHolder set in getView.
		final ViewHolder viewHolder = (ViewHolder)v.getTag();


		diyOfficialUserFragment.callBackFromAdapter(viewHolder.currentPosition);

	}


	/**
	 * Every callback method is empty, so success, failure and cancel of a follow request leave the
	 * list as it is.
	 */
	private class UserFollowApiCallback implements ApiCallback<User> {

		@Override
		public void onApiPreExecute(AbstractApi<User> api) {
		}

		@Override
		public void onApiCancelled(AbstractApi<User> api) {
		}

		@Override
		public void onApiSucceeded(AbstractApi<User> api, User data) {
		}

		@Override
		public void onApiFailed(AbstractApi<User> api, int errorResId) {
		}

		@Override
		public void onApiCompleted(AbstractApi<User> api) {
		}
	}

}
