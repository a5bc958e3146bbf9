/*
 * Shows a grid of stored tags and, once a word or tag is chosen, a paged grid of stamps fetched
 * from the artwork search API, sorted by hottest or latest. Each search goes through
 * searchInternal, which cancels the running request, empties the grid, builds page-1 parameters
 * and starts a new request. The API callbacks hide the tags, append each page, advance the page
 * number or mark the end, and finally clear mArtworksSearchApi. That field doubles as the busy
 * flag: while it is non-null, the sort tabs, pull-to-refresh and scroll paging do nothing. Views
 * are bound in onCreateView and the adapters are made in onCreate, both before onActivityCreated
 * uses them.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;

import com.devspark.appmsg.AppMsg;

import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.artwork.ArtworksSearchApi;
import jp.privilin.decoproject.jackson.ArtworkSearchResult;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.model.StampTagList;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.StampGridAdapter;
import jp.privilin.decoproject.utils.StampTagAdapter;

public class DiyStampSearchFragment
        extends AbstractDiyFragment
        implements ApiCallback<List<ArtworkSearchResult>>
        , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Multiplies the largest page size seen to give how many unseen items may remain below the
     * screen before the next page loads; at 1 that is exactly one page.
     */
    private static final float STAMP_SCROLL_THRESHOLD_RATIO = 1F;

    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.search_view_group) ViewGroup mSearchViewGroup;
    @InjectView(R.id.search_edit_text) EditText mSearchEditText;
    @InjectView(R.id.hottest_sort_tab_button) Button mHottestSortTabButton;
    @InjectView(R.id.latest_sort_tab_button) Button mLatestSortTabButton;
    @InjectView(R.id.search_stamp_grid_view) GridView mStampGridView;
    @InjectView(R.id.tag_view_group) ViewGroup mTagViewGroup;
    @InjectView(R.id.tag_grid_view) GridView mTagGridView;
    @InjectView(R.id.progress_bar) ProgressBar mProgressBar;

    /**
     * Created in onCreate and attached to the grid in onActivityCreated; clearStamps empties it
     * and each successful page appends to it.
     */
    private StampGridAdapter mStampAdapter;
    private StampTagAdapter mStampTagAdapter;
    /**
     * Set once a request returns an empty page, which stops scroll paging; clearStamps resets it
     * for every new search or sort.
     */
    private boolean mReachedLast;
    /**
     * Non-null only while a request is running; onApiCompleted sets it back to null, so it also
     * serves as the single-request guard.
     */
    private ArtworksSearchApi mArtworksSearchApi;
    /**
     * Null until the first search, which the sort and paging code checks; it carries the current
     * word, sort and page number between requests.
     */
    private ArtworksSearchApi.Parameters mParameters;
    private ArtworksSearchApi.SortType mSort;
    /**
     * Largest number of results one page has returned in the current search, e.g. 30 after pages
     * of 30 and 12; it is 0 right after clearStamps.
     */
    private int mMaxLoadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStampAdapter = new StampGridAdapter(getActivity());
        mStampTagAdapter = new StampTagAdapter(getActivity());
        mReachedLast = false;
        mSort = ArtworksSearchApi.SortType.HOTTEST;
        mMaxLoadCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_stamp_search_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same rainbow color array drives both the progress bar drawable and the
        // pull-to-refresh spinner.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

        mStampGridView.setAdapter(mStampAdapter);
        mTagGridView.setAdapter(mStampTagAdapter);
        showStampTags();

        // Paints the tab buttons for the initial HOTTEST sort chosen in onCreate.
        switchTab();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.rainbow));

        mStampGridView.setOnScrollListener(new StampRankingsOnScrollListner());
    }

    /**
     * Lists the stored tags: when the page is made, and again when the screen has fetched them.
     */
    public void showStampTags() {
        mStampTagAdapter.setStampTags(StampTagList.getTagList());
        mStampTagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
    }

    @Override
    public void onPageUnSelected() {

    }

    /**
     * Returns to the tag list: cancels any request, empties the search box, hides the keyboard and
     * fades the tags back in; returns true only when the tags were not already showing, and false
     * with nothing changed otherwise.
     */
    public boolean initSearchState(){
        boolean handled = false;

        if(mTagViewGroup.getVisibility() != View.VISIBLE){
            cancelArtworksSearchApi();

            mSearchEditText.setText(null);
            clearFocus();
            mProgressBar.setVisibility(View.GONE);
            showTagViewGroup();
            handled = true;
        }
        return handled;
    }

    /**
     * Hides the tag group at once without the fade that hideTagViewGroup plays, then searches for
     * the given tag.
     */
    public void search(String tag){
        mTagViewGroup.setVisibility(View.GONE);
        mSearchEditText.setText(tag);
        searchInternal(tag);
        clearFocus();
    }

    private void searchInternal(String word){
        cancelArtworksSearchApi();
        clearStamps();
        clearFocus();
        // Always starts at page 1 with the current sort; the stamp grid was just cleared, so
        // results replace rather than extend the old list.
        mParameters = new ArtworksSearchApi.Parameters(getUid(), LocaleUtils.getLocale(), word,
                mSort,
                null,
                null,
                1,
                ArtworksSearchApi.CounterpartType.STAMP);
        startArtworksSearchApi();
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<ArtworkSearchResult>> sender) {
        if(mTagViewGroup.getVisibility() == View.VISIBLE)
            hideTagViewGroup();

        // The progress bar appears only for the first page and only when pull-to-refresh is not
        // already spinning, so later pages load without it and the two indicators never show
        // together.
        if(mParameters.getPage() == 1 && !mSwipeRefreshLayout.isRefreshing())
            mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onApiCancelled(AbstractApi<List<ArtworkSearchResult>> sender) {

    }

    @Override
    public void onApiSucceeded(AbstractApi<List<ArtworkSearchResult>> sender, List<ArtworkSearchResult> result) {

        // An empty page means no more results. For example, pages of 30, 30 and 0 advance the page
        // from 1 to 3, set mMaxLoadCount to 30, and then set mReachedLast.
        if(result.size() != 0) {
            if(mMaxLoadCount < result.size())
                mMaxLoadCount = result.size();

            @SuppressWarnings("unchecked")
            List<Stamp> items = (List<Stamp>) (List<?>) result;
            mStampAdapter.addItems(items);
            mStampAdapter.notifyDataSetChanged();

            mParameters.nextPage();
        }else{
            mReachedLast = true;
        }
    }

    @Override
    public void onApiFailed(AbstractApi<List<ArtworkSearchResult>> sender, int message) {
        // isAdded guards against showing the message after the fragment has left its activity,
        // when getActivity would be null.
        if(isAdded()) {
            AppMsg appMsg = AppMsg.makeText(getActivity(), R.string.SERVER_ERROR, AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.TOP);
            appMsg.show();
        }
    }

    @Override
    public void onApiCompleted(AbstractApi<List<ArtworkSearchResult>> sender) {
        // Clearing the request here is what lets the tabs, refresh and scroll paging start the
        // next request.
        mArtworksSearchApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @SuppressWarnings("unused")
    @OnEditorAction(value=R.id.search_edit_text)
    public boolean onSearchEditorAction(EditText v, int actionId, KeyEvent event){
        // Only the keyboard's search action with non-empty text starts a search; returning false
        // lets the editor continue its default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if(mSearchEditText.getText().length() != 0)
                    searchInternal(mSearchEditText.getText().toString());
                break;
        }
        return false;
    }

    @SuppressWarnings("unused")
    @OnClick(value=R.id.clear_button)
    void onClearButtonClick(View view){
        initSearchState();
        trackerButton("clear_button");
    }

    @SuppressWarnings("unused")
    @OnClick(value=R.id.hottest_sort_tab_button)
    void onHottestSortButtonClick(View view){
        // Sort taps are ignored while a request is running, so the tab and the results cannot
        // drift apart.
        if(isArtworksSearchApiReadyToFire()) {
            sortStamps(ArtworksSearchApi.SortType.HOTTEST);
            trackerButton("hottest_sort_tab_button");
        }
    }

    @SuppressWarnings("unused")
    @OnClick(value=R.id.latest_sort_tab_button)
    void onLatestSortButtonClick(View view){
        if(isArtworksSearchApiReadyToFire()) {
            sortStamps(ArtworksSearchApi.SortType.LATEST);
            trackerButton("latest_sort_tab_button");
        }
    }

    @SuppressWarnings("unused")
    @OnItemClick(value=R.id.search_stamp_grid_view)
    public void onStampItemClick(AdapterView<?> adapterView, View view, int pos, long id){
        Stamp stamp = (Stamp)mStampAdapter.getItem(pos);

        // The host activity must implement DiyMainActivityInterface, or this cast fails when a
        // stamp is tapped.
        DiyMainActivityInterface eventListener = (DiyMainActivityInterface)getActivity();
        eventListener.onStampSelected(stamp);
    }

    @SuppressWarnings("unused")
    @OnItemClick(value = R.id.tag_grid_view)
    public void onStampTagItemClick(AdapterView<?> adapterView, View view, int pos, long id){
        String tag = mStampTagAdapter.getStampTags().get(pos);
        mSearchEditText.setText(tag);
        searchInternal(tag);
    }

    @Override
    public void onRefresh() {
        // When a request is already running or the box is empty, the spinner is stopped at once so
        // it does not keep turning with nothing loading.
        if(isArtworksSearchApiReadyToFire() && mSearchEditText.getText().length() != 0)
            searchInternal(mSearchEditText.getText().toString());
        else
            mSwipeRefreshLayout.setRefreshing(false);
    }

    private void hideTagViewGroup(){
        Animation anime = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        // The listener shows the group when the fade starts and applies GONE only when it ends, so
        // the fade-out stays visible.
        anime.setAnimationListener(new TagViewGroupAnimationListener(View.GONE));
        mTagViewGroup.startAnimation(anime);
    }

    private void showTagViewGroup(){
        if(mTagViewGroup.getVisibility() != View.VISIBLE){
            Animation anime = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
            anime.setAnimationListener(new TagViewGroupAnimationListener(View.VISIBLE));
            mTagViewGroup.startAnimation(anime);
        }
    }

    private void sortStamps(ArtworksSearchApi.SortType sort){
        // Choosing the current sort does nothing. Before any search, only the tabs and mSort
        // change, and the new sort is used by the next search; otherwise the grid is cleared and
        // the current word is fetched again with the new sort.
        if(mSort != sort) {
            mSort = sort;
            switchTab();

            if (mParameters != null) {
                clearStamps();
                mParameters = mParameters.setSort(mSort);
                startArtworksSearchApi();
            }
        }
    }

    private void startArtworksSearchApi() {
        // A new task object is made for every request, since an AsyncTask can be executed only
        // once; the thread pool executor lets it run alongside other AsyncTasks instead of queuing
        // behind them.
        mArtworksSearchApi = new ArtworksSearchApi(this, mParameters);
        mArtworksSearchApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelArtworksSearchApi() {
        if (mArtworksSearchApi != null) {
            mArtworksSearchApi.cancel(true);
        }
    }

    private void switchTab(){
        switch (mSort) {
            case HOTTEST:
                mHottestSortTabButton.setTextColor(Color.WHITE);
                mHottestSortTabButton.setBackgroundResource(R.drawable.sort_tab_left_on);
                // The active tab is made unclickable and the other clickable, so only a real
                // change of sort reaches the click handlers.
                mHottestSortTabButton.setClickable(false);
                mLatestSortTabButton.setTextColor(0xFFF27398);
                mLatestSortTabButton.setBackgroundResource(R.drawable.sort_tab_right_off);
                mLatestSortTabButton.setClickable(true);
                break;
            case LATEST:
                mHottestSortTabButton.setTextColor(0xFFF27398);
                mHottestSortTabButton.setBackgroundResource(R.drawable.sort_tab_left_off);
                mHottestSortTabButton.setClickable(true);
                mLatestSortTabButton.setTextColor(Color.WHITE);
                mLatestSortTabButton.setBackgroundResource(R.drawable.sort_tab_right_on);
                mLatestSortTabButton.setClickable(false);
                break;
        }
    }

    /**
     * Resets the end flag and the page-size threshold together with the items, so a new search
     * pages from scratch.
     */
    private void clearStamps() {
        mReachedLast = false;
        mMaxLoadCount = 0;
        mStampAdapter.clearItems();
        mStampAdapter.notifyDataSetChanged();
    }

    private class StampRankingsOnScrollListner implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Load the next page when fewer items than one page remain below the visible area, or the end is reached
            if (isArtworksSearchApiReadyToGoNext()
                    && (
                    (totalItemCount - (firstVisibleItem + visibleItemCount)) < mMaxLoadCount * STAMP_SCROLL_THRESHOLD_RATIO  || totalItemCount == firstVisibleItem + visibleItemCount)) {
                // Example: with 60 items loaded, the first visible item at 20 and 12 visible, 28
                // remain below the screen; 28 is under a threshold of 30, so the next page loads.
                startArtworksSearchApi();
            }
        }
    }

    private boolean isArtworksSearchApiReadyToFire(){
        return mArtworksSearchApi == null ;
    }

    private boolean isArtworksSearchApiReadyToGoNext(){
        // Paging needs all three: the end not reached, no request running, and a search already
        // started.
        return !mReachedLast
                && isArtworksSearchApiReadyToFire()
                && mParameters != null;
    }

    private class TagViewGroupAnimationListener implements Animation.AnimationListener{
        /**
         * The visibility the tag group keeps after the animation finishes.
         */
        private final int mVisibility;

        public TagViewGroupAnimationListener(int visibility){
            mVisibility = visibility;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The group must be visible while animating, or a fade-in would play on a hidden view.
            mTagViewGroup.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mTagViewGroup.setVisibility(mVisibility);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private void clearFocus(){
        // Hides the keyboard and moves focus to the search container so the edit text stops
        // holding focus; it needs the fragment attached, because it calls getActivity.
        InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        mSearchEditText.clearFocus();
        mSearchViewGroup.requestFocus();
    }
}
