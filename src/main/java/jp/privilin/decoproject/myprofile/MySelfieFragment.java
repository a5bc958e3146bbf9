/*
 * Selfie list page of the profile screen, loaded page by page from ProfileSelfiesApi and sortable
 * by hottest or latest. At most one request is tracked, in mApi: startApi cancels any previous
 * one, the completion and cancel callbacks clear it, and isApiReadyToFire lets refresh and sort
 * changes run only while it is null. mParameters carries the uid, the sort and the page. A success
 * appends rows and advances the page, while an empty page sets mReachedLast. A DeleteSelfieEvent
 * on the event bus triggers a full refresh.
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

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileSelfiesApi;
import jp.privilin.decoproject.event.DeleteSelfieEvent;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.SelfieListAdapter;

public class MySelfieFragment extends AbstractApiFragment<Selfie, SelfieListAdapter> implements ApiCallback<List<Selfie>> {
	@InjectView(R.id.sort_buttons_view_group) ViewGroup mSortButtonsViewGroup;
	@InjectView(R.id.hottest_sort_tab_button) Button mHottestSortTabButton;
	@InjectView(R.id.latest_sort_tab_button) Button mLatestSortTabButton;

	private Tab mTab;
	
	private ProfileSelfiesApi.Parameters mParameters;
	private ProfileSelfiesApi mApi;
	
	private static enum Tab {
		HOTTEST, LATEST
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTab = Tab.HOTTEST;
		mAdapter = new SelfieListAdapter(getActivity());
		mParameters = new ProfileSelfiesApi.Parameters(getUid(), true, ProfileSelfiesApi.SortType.HOTTEST, 1, UserInfo.getUid());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_profile_selfie_fragment, viewGroup, false);
		ButterKnife.inject(this, view);
		// Styling the buttons needs the injected views, so this call must follow
		// ButterKnife.inject.
		switchTab();
		// Registered here and unregistered in onDestroyView, so deletion events arrive only while
		// the view exists.
		EventBus.getDefault().register(this);
		return view;
	}
	
	/**
	 * EventBus delivers this on the main thread; it reloads from page 1 unless a request is
	 * already running.
	 */
	public void onEventMainThread(DeleteSelfieEvent event) {
		this.onRefresh();
	}

	@Override
	public void onApiPreExecute(AbstractApi<List<Selfie>> api) {
		// The progress bar is shown only for a first page not started by pull-to-refresh, so it
		// does not appear alongside the refresh spinner; later pages load without it.
		if(mParameters.getPage() == 1 && !mSwipeRefreshLayout.isRefreshing())
			mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onApiCancelled(AbstractApi<List<Selfie>> api) {
		// A cancelled request that a newer one has already replaced is ignored, so it cannot clear
		// the newer request or hide its indicators.
		if(api != mApi) return;
		mApi = null;
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onApiSucceeded(AbstractApi<List<Selfie>> api, List<Selfie> selfies) {
		// An empty page marks the end of the list. Otherwise rows are appended, mMaxLoadCount
		// keeps the largest page size seen, and the page moves on. For example, pages of 20 and
		// then 7 rows leave mMaxLoadCount at 20.
		if(selfies.size() != 0) {
			if(mMaxLoadCount < selfies.size())
				mMaxLoadCount = selfies.size();

			mAdapter.addItems(selfies);
			mAdapter.notifyDataSetChanged();
			mParameters.nextPage();
		} else {
			mReachedLast = true;
		}
	}

	@Override
	public void onApiFailed(AbstractApi<List<Selfie>> api, int resourceId) {
		// getActivity may be null once the fragment is detached, so the toast is shown only while
		// it is added.
		if (isAdded()) {
			Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onApiCompleted(AbstractApi<List<Selfie>> api) {
		mApi = null;
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
	}
	
	@Override
	protected void startApi() {
		// The old request is cancelled before it is replaced, so its cancel callback no longer
		// matches mApi and is ignored.
		if(mApi != null)
			mApi.cancel(true);
		
		mApi = new ProfileSelfiesApi(this, mParameters);
		mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected boolean isApiReadyToFire() {
		return mApi == null;
	}

	@Override
	public void onRefresh() {
		// While a request is in flight the pull is refused and only the spinner is stopped;
		// otherwise the list is cleared and reloaded from page 1.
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
		Selfie selfie = (Selfie) mAdapter.getItem(pos);
		getActivityInterFace().onMySelfieSelected(selfie);
	}
	
	public void updatePadding(int padding) {
		mPadding = padding;
		if(!isAdded()) return;

		int mY = ScreenUtils.convertDIPToPixels(getActivity(), 6);
		int mBtnH = ScreenUtils.convertDIPToPixels(getActivity(), 30);
		// offset is the sort bar's height: 6 dip above and below a 30 dip button. If those come to
		// 12 and 60 px, offset is 84. With a padding of 100, the list then starts at 184 px and
		// the refresh spinner moves between 184 and 384.
		int offset = mY * 2 + mBtnH;

		mSortButtonsViewGroup.setPadding(mY, mY + mPadding, mY, 0);

		// The 12 px side padding is raw pixels and is not converted from dip.
		mAbsListView.setPadding(12, mPadding + offset, 12, 0);
		mSwipeRefreshLayout.setProgressViewOffset(false, mPadding + offset, mPadding + offset + 200);

		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mProgressBarViewGroup.getLayoutParams();
		marginLayoutParams.topMargin = mPadding + offset;
		mProgressBarViewGroup.requestLayout();
	}
	
	@OnClick(R.id.hottest_sort_tab_button)
	void onHottestSortTabButtonClick(View v) {
		if(mTab != Tab.HOTTEST && isApiReadyToFire()) {
			mTab = Tab.HOTTEST;
			mParameters = mParameters.setSort(ProfileSelfiesApi.SortType.HOTTEST);
			this.sortSelfies();
			this.trackerButton("hottest_sort_tab_button");
		}
	}
	
	@OnClick(R.id.latest_sort_tab_button)
	void onLatestSortTabButtonClick(View v) {
		if(mTab != Tab.LATEST && isApiReadyToFire()) {
			mTab = Tab.LATEST;
			mParameters = mParameters.setSort(ProfileSelfiesApi.SortType.LATEST);
			this.sortSelfies();
			this.trackerButton("latest_sort_tab_button");
		}
	}

	@Override
	protected void uidChanged() {
		super.uidChanged();
		// Rebuilt for the new uid from page 1, keeping the current tab's sort; a request starts
		// only while the fragment is added.
		mParameters = new ProfileSelfiesApi.Parameters(getUid(), true, mTab == Tab.HOTTEST ? ProfileSelfiesApi.SortType.HOTTEST : ProfileSelfiesApi.SortType.LATEST, 1, UserInfo.getUid());
		if(isAdded())
			startApi();
	}

	private void sortSelfies() {
		if(mApi != null) {
			mApi.cancel(true);
		}
		this.switchTab();
		this.clear();
		startApi();
	}
	
	private void switchTab() {
		// The selected button gets white text and its "on" background and is made unclickable; the
		// other button gets the alternate colour and its "off" background and stays clickable.
		mHottestSortTabButton.setTextColor(mTab == Tab.HOTTEST ? 0xFFFFFFFF : 0xFFF27398);
		mHottestSortTabButton.setBackgroundResource(mTab == Tab.HOTTEST ? R.drawable.sort_tab_left_on : R.drawable.sort_tab_left_off);
		mHottestSortTabButton.setClickable(mTab != Tab.HOTTEST);
		
		mLatestSortTabButton.setTextColor(mTab == Tab.LATEST ? 0xFFFFFFFF : 0xFFF27398);
		mLatestSortTabButton.setBackgroundResource(mTab == Tab.LATEST ? R.drawable.sort_tab_right_on : R.drawable.sort_tab_right_off);
		mLatestSortTabButton.setClickable(mTab != Tab.LATEST);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
