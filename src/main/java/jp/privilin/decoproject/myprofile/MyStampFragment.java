/*
 * Stamp list page of the profile screen, loaded page by page from ProfileStampsApi with a hottest
 * or latest sort. A single tracked request lives in mApi: startApi cancels any older one,
 * completion or a matching cancel sets it back to null, and the refresh and sort handlers act only
 * when it is null. Successful non-empty pages are appended and advance mParameters to the next
 * page; an empty page sets mReachedLast.
 */
package jp.privilin.decoproject.myprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.StampListAdapter;

public class MyStampFragment extends AbstractApiFragment<Stamp, StampListAdapter> implements ApiCallback<List<Stamp>> {
	@InjectView(R.id.sort_buttons_view_group) ViewGroup mSortButtonsViewGroup;
	@InjectView(R.id.hottest_sort_tab_button) Button mHottestSortTabButton;
	@InjectView(R.id.latest_sort_tab_button) Button mLatestSortTabButton;

	private Tab mTab;
	
	private ProfileStampsApi.Parameters mParameters;
	private ProfileStampsApi mApi;
	
	private static enum Tab {
		HOTTEST, LATEST
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTab = Tab.HOTTEST;
		mAdapter = new StampListAdapter(getActivity());
		// The initial parameters ask for page 1 with the hottest sort, which matches the initial
		// tab.
		mParameters = new ProfileStampsApi.Parameters(getUid(), true, ProfileStampsApi.SortType.HOTTEST, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_profile_stamp_fragment, viewGroup, false);
		ButterKnife.inject(this, view);
		// This call needs the injected buttons, so it runs after ButterKnife.inject.
		switchTab();
		return view;
	}

	@Override
	public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
		// The progress bar appears only when page 1 loads without pull-to-refresh already
		// spinning.
		if(mParameters.getPage() == 1 && !mSwipeRefreshLayout.isRefreshing()) mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onApiCancelled(AbstractApi<List<Stamp>> api) {
		// Callbacks from a request that a newer one replaced are ignored, so they cannot reset the
		// current request.
		if(api != mApi) return;
		mApi = null;
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onApiSucceeded(AbstractApi<List<Stamp>> api, List<Stamp> stamps) {
		// A non-empty result is appended and moves the page on, and mMaxLoadCount rises to the
		// largest page size seen; an empty result means no more pages.
		if(stamps.size() != 0) {
			if(mMaxLoadCount < stamps.size()){
				mMaxLoadCount = stamps.size();
			}
			mAdapter.addItems(stamps);
			mAdapter.notifyDataSetChanged();
			mParameters.nextPage();
		} else {
			mReachedLast = true;
		}
	}

	@Override
	public void onApiFailed(AbstractApi<List<Stamp>> api, int resourceId) {
		// The toast needs an attached activity, so failures are dropped while the fragment is not
		// added.
		if (isAdded()) {
			Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onApiCompleted(AbstractApi<List<Stamp>> api) {
		// Clearing mApi here is what lets isApiReadyToFire allow the next refresh or sort change.
		mApi = null;
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
	}
	
	@Override
	protected void startApi() {
		if(mApi != null)
			mApi.cancel(true);
		
		mApi = new ProfileStampsApi(this, mParameters);
		mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected boolean isApiReadyToFire() {
		return mApi == null;
	}

	@Override
	public void onRefresh() {
		// A refresh while loading only stops the spinner; otherwise the list is emptied and page 1
		// is requested.
		if(isApiReadyToFire()) {
			clear();
			mParameters.setPage(1);
			startApi();
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@OnItemClick(R.id.abs_list_view)
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		final Stamp stamp = (Stamp) mAdapter.getItem(pos);
		getActivityInterFace().onMyStampSelected(stamp);
	}

	public void updatePadding(int padding) {
		mPadding = padding;
		if (!isAdded()) return;

		// With 6 and 30 dip converting to 12 and 60 px, offset is 12 * 2 + 60 = 84. The list,
		// progress bar and refresh spinner then all start at padding + 84.
		int mY = ScreenUtils.convertDIPToPixels(getActivity(), 6);
		int mBtnH = ScreenUtils.convertDIPToPixels(getActivity(), 30);
		int offset = mY * 2 + mBtnH;

		mSortButtonsViewGroup.setPadding(mY, mY + mPadding, mY, 0);

		mAbsListView.setPadding(12, mPadding + offset, 12, 0);
		mSwipeRefreshLayout.setProgressViewOffset(false, mPadding + offset, mPadding + offset + 200);

		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mProgressBarViewGroup.getLayoutParams();
		marginLayoutParams.topMargin = mPadding + offset;
		mProgressBarViewGroup.requestLayout();
	}
	
	@OnClick(R.id.hottest_sort_tab_button)
	void onHottestSortTabButtonClick(View v) {
		// Nothing happens if this tab is already active or a request is running.
		if(mTab != Tab.HOTTEST && isApiReadyToFire()) {
			mTab = Tab.HOTTEST;
			mParameters = mParameters.setSort(ProfileStampsApi.SortType.HOTTEST);
			this.sortStamps();
			this.trackerButton("hottest_sort_tab_button");
		}
	}
	
	@OnClick(R.id.latest_sort_tab_button)
	void onLatestSortTabButtonClick(View v) {
		if(mTab != Tab.LATEST && isApiReadyToFire()) {
			mTab = Tab.LATEST;
			mParameters = mParameters.setSort(ProfileStampsApi.SortType.LATEST);
			this.sortStamps();
			this.trackerButton("latest_sort_tab_button");
		}
	}

	@Override
	protected void uidChanged() {
		super.uidChanged();
		// Rebuilt for the new uid at page 1 with the current tab's sort; the load starts only if
		// the fragment is added.
		mParameters = new ProfileStampsApi.Parameters(getUid(), true, mTab == Tab.HOTTEST ? ProfileStampsApi.SortType.HOTTEST : ProfileStampsApi.SortType.LATEST, 1);
		if(isAdded())
			startApi();
	}

	private void sortStamps() {
		if(mApi != null)
			mApi.cancel(true);
		this.switchTab();
		this.clear();
		this.startApi();
	}
	
	private void switchTab() {
		// The active tab gets white text and its "on" background and cannot be clicked again; the
		// inactive tab gets the alternate colour and its "off" background.
		mHottestSortTabButton.setTextColor(mTab == Tab.HOTTEST ? 0xFFFFFFFF : 0xFFF27398);
		mHottestSortTabButton.setBackgroundResource(mTab == Tab.HOTTEST ? R.drawable.sort_tab_left_on : R.drawable.sort_tab_left_off);
		mHottestSortTabButton.setClickable(mTab != Tab.HOTTEST);
		
		mLatestSortTabButton.setTextColor(mTab == Tab.LATEST ? 0xFFFFFFFF : 0xFFF27398);
		mLatestSortTabButton.setBackgroundResource(mTab == Tab.LATEST ? R.drawable.sort_tab_right_on : R.drawable.sort_tab_right_off);
		mLatestSortTabButton.setClickable(mTab != Tab.LATEST);
	}
}
