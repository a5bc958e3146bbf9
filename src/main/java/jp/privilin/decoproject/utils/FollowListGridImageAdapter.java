/*
 * Grid adapter that shows followed users' avatars and names from a list of UserProfile objects,
 * loading each image with Picasso. When the last-page flag is set, one extra trailing cell shows
 * the anonymous follower count as +N, or is hidden when that count is zero. Showing the last
 * loaded item asks the hosting activity for the next page while photoCount says more remain, and
 * every view handed out is kept so recycle() can release it.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import jp.privilin.decoproject.FollowListGridViewActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.UserProfile;

public class FollowListGridImageAdapter extends BaseAdapter {
	/** The Context. */
	private Context mContext;
	/**
	 * Each adapter holds its own inflater.
	 */
	private LayoutInflater mInflater = null;
	private Activity activity;
	private ArrayList<UserProfile> mList;
	/**
	 * Total number of entries expected across all pages; compared with positions to decide whether
	 * to load more.
	 */
	private int photoCount;

	int resource;

	private boolean isLastPage = false;
	private int anonymousFollowerCount = 0;

	/**
	 * A Set, so a reused view is held once however many times it is rebound.
	 */
	private Set<View> mRecycleSet = new HashSet<View>(); // インスタンス回収用

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public int getAnonymousFollowerCount() {
		return anonymousFollowerCount;
	}

	public void setAnonymousFollowerCount(int anonymousFollowerCount) {
		this.anonymousFollowerCount = anonymousFollowerCount;
	}

	public FollowListGridImageAdapter(FollowListGridViewActivity c, ArrayList<UserProfile> l,
			int photoCount) {
		mContext = c;
		activity = c;
		this.photoCount = photoCount;
		mList = l;
		isLastPage = false;
		mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * このAdapterが使用したリソースを破棄する。そして、Viewのメモリリークを防ぐ。このAdapterを使用する場合、Activityのライフサイクルに合わせて、このメソッドを呼び出すこと。
	 */
	public void recycle() {
		if (mRecycleSet != null) {
			for (View v : mRecycleSet) {
				RecycleUtils.recursiveRecycle(v);
			}
		}
	}

	public int getCount() {
		// Adds the trailing cell on the last page: 10 profiles give 11 cells.
		return isLastPage ? mList.size() + 1 : mList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the profile.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = mInflater.inflate(R.layout.itemcategory2, null);
			holder = new ViewHolder();

			holder.category = (TextView) vi.findViewById(R.id.category);
			holder.image = (ImageView) vi.findViewById(R.id.image);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Reset on every bind because a recycled view may come from the hidden trailing cell.
		holder.category.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.VISIBLE);

		if (isLastPage) {
			// position equals the list size only for the trailing cell, which exists only on the
			// last page.
			if (position == mList.size()) {
				if (anonymousFollowerCount > 0) {
					String name = "+" + anonymousFollowerCount;
					holder.category.setText(name);
					holder.image.setImageResource(R.drawable.unknowuser);
				} else {
					holder.category.setVisibility(View.INVISIBLE);
					holder.image.setVisibility(View.INVISIBLE);
				}
			} else {
				if (mList.get(position) != null) {
					String imgPath = "http://media.example" + mList.get(position).getImage_m();
					String name = String.valueOf(mList.get(position).getName());
					holder.category.setText(name);
					holder.image.setTag(imgPath);

					Picasso.with(mContext).load(imgPath).into(holder.image);
				}
			}
		} else {
			if(mList.get(position) != null){
				String imgPath = "http://media.example" + mList.get(position).getImage_m();
				String name = String.valueOf(mList.get(position).getName());
				holder.category.setText(name);
				holder.image.setTag(imgPath);

				Picasso.with(mContext).load(imgPath).into(holder.image);
			}
			
		}

		// 追加読み込み
		int totalCount = photoCount;
		// With photoCount 50 and 20 profiles loaded, position 19 triggers loadNextPage; once all
		// 50 are loaded, position 49 fails 49 > 49 and no further load starts.
		if ((totalCount - 1 > position) && (position == mList.size() - 1)
				&& (totalCount - 1 != position)) {
			// The constructor only accepts this activity type, so the cast holds.
			FollowListGridViewActivity followListActivity = (FollowListGridViewActivity) mContext;
			followListActivity.loadNextPage();
		}

		mRecycleSet.add(vi);

		return vi;
	}


	public static class ViewHolder {
		public TextView category;
		public ImageView image;
	}
}
