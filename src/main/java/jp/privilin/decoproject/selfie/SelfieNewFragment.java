/*
 * Shows a paged grid of selfies loaded by SelfieListApi, with a spinner that picks hottest, latest
 * or a calendar date. mParameters describes the next request, and startSelfieListApi runs at most
 * one request at a time: mSelfieListApi is non-null while one is running and is cleared in
 * onApiCompleted. onApiSucceeded appends each page and advances the page number, or sets
 * mReachedLast when a page comes back empty. Loads start from page selection with an empty grid,
 * scrolling near the end, pull-to-refresh, delete events, sort changes and calendar OK. onCreate
 * builds the state, onCreateView injects views and applies the argument, and onActivityCreated
 * wires the adapter and listeners.
 */
package jp.privilin.decoproject.selfie;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.selfie.SelfieListApi;
import jp.privilin.decoproject.event.DeleteSelfieEvent;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.model.SelfieController;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GirlsCameraUtils;

public class SelfieNewFragment extends AbstractSelfieFragment
        implements ApiCallback<List<Selfie>>, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Multiplied by mMaxLoadCount to get the prefetch distance. With a largest page of 20, the
     * next page is requested once fewer than 20 items remain below the visible ones.
     */
    private static final float SCROLL_THRESHOLD_RATIO = 1.0f;
    /**
     * These values equal spinner positions and Tab indexes 0 and 1, so loadArgument can pass the
     * sort type straight to setSelection and Tab.valueOf.
     */
    public static final int TODAY_SELFIE_SORT_TYPE_HOTTEST = 0;
    public static final int TODAY_SELFIE_SORT_TYPE_LATEST = 1;


    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.new_stamp_grid_view)
    GridView mGridView;
    @InjectView(R.id.calendar_layout)
    ViewGroup mCalendarLayout;
    @InjectView(R.id.calendar_view)
    CalendarView mCalendarView;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.spinner)
    Spinner mSpinner;
    private SelfieGridAdapter mSelfieGridAdapter;
    private SelfieListApi mSelfieListApi;
    private SelfieController mSelfieController;
    /**
     * Set when a page comes back empty. It stops scroll and page-selection loading until
     * clearSelfies resets it.
     */
    private boolean mReachedLast;
    /**
     * The largest page size received since the last clear. It is zero before the first result.
     */
    private int mMaxLoadCount;
    /**
     * Replaced on every sort or date change; its page is reset to 1 on reloads and advanced after
     * each non-empty result.
     */
    private SelfieListApi.Parameters mParameters;
    private Tab mTab;
    private Date mDesignedDate;
    /**
     * The day picked in the calendar but not yet confirmed with OK.
     */
    private Date mTemporaryDate;


    /**
     * The sort type goes into the arguments so it survives fragment recreation; loadArgument reads
     * it back.
     */
    public static SelfieNewFragment newInstance(@TodaySelfieSortType int sortType) {
        SelfieNewFragment fragment = new SelfieNewFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("todaySelfieSortType", sortType);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GirlsCameraUtils.truncateExceptForDate(Calendar.getInstance());

        mSelfieGridAdapter = new SelfieGridAdapter(getActivity());
        mReachedLast = false;
        mMaxLoadCount = 0;
        mTab = Tab.HOTTEST;
        // Starts as hottest with no date at page 1. Nothing is requested until onPageSelected or
        // another trigger fires.
        mParameters = new SelfieListApi.Parameters(UserInfo.getUid(),
                null, null, SelfieListApi.SortType.HOTTEST, 1);

        Calendar cal = Calendar.getInstance();
        GirlsCameraUtils.truncateExceptForDate(cal);
        mDesignedDate = cal.getTime();
        // Pairs with the unregister in onDestroy, so DeleteSelfieEvent reaches onEventMainThread
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selfie_new_fragment, container, false);
        // Must run before setSpinner and loadArgument, since both use mSpinner.
        ButterKnife.inject(this, v);
        setSpinner();
        loadArgument();
        return v;
    }

    private void loadArgument() {
        @TodaySelfieSortType int sortType = TODAY_SELFIE_SORT_TYPE_HOTTEST;
        Bundle arguments = getArguments();
        if (arguments != null) {
            sortType = arguments.getInt("todaySelfieSortType", TODAY_SELFIE_SORT_TYPE_HOTTEST);
        }

        // Only LATEST needs action, because onCreate already set HOTTEST. When setSelection later
        // fires onItemSelected, sortSelfies sees the same tab and returns, so the list loads once.
        if ((sortType == TODAY_SELFIE_SORT_TYPE_LATEST) && isPostListApiReadyToFire()) {
            mSpinner.setSelection(sortType);
            sortSelfies(Tab.valueOf(sortType));
        }
    }

    /**
     * Reloads from page 1 with the current sort and date. Nothing is fetched if a request is still
     * running.
     */
    public void onEventMainThread(DeleteSelfieEvent deleteSelfieEvent) {
        if (isPostListApiReadyToFire()) {
            clearSelfies();
            mParameters.setPage(1);
            startSelfieListApi();
        }
    }

    private void setSpinner(){
        // Spinner positions follow the order of R.array.sort_arrays, which onItemSelected maps as
        // 0 hottest, 1 latest and 2 calendar.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity().getApplicationContext(), R.array.sort_arrays, R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mProgressBar.setIndeterminateDrawable(
                new FoldingCirclesDrawable.Builder(getActivity())
                        .colors(getResources().getIntArray(R.array.rainbow))
                        .build());

        mGridView.setAdapter(mSelfieGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Selfie selfie = (Selfie) mSelfieGridAdapter.getItem(position);
                SelfieMainActivityInterface eventListener = (SelfieMainActivityInterface) getActivity();

                // The row id the adapter reports picks the action: 0 opens the detail screen with
                // the whole current list, and 1 likes the selfie. Any other id does neither.
                // onSelfieSelected is called in every case, so the host activity must implement
                // SelfieMainActivityInterface or the cast fails.
                switch ((int) id) {
                    case 0:
                        startActivity(SelfieDetailActivity.createIntent(getActivity(), selfie, mSelfieGridAdapter.getItems()));
                        break;
                    case 1:
                        mSelfieController = new SelfieController(selfie);
                        mSelfieController.like();
                        // Passes the clicked view back as the convert view so that one cell is
                        // redrawn in place without notifying the whole adapter.
                        mSelfieGridAdapter.getView(position, view, parent);
                        break;
                }
                eventListener.onSelfieSelected(selfie);
            }
        });

        // Date changes are only stored in mTemporaryDate; nothing loads until OK is pressed.
        mCalendarView.setOnDateChangeListener(new CalendarOnDateChangeListener());

        updateDateViews();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.rainbow));
    }

    private void updateDateViews() {
        Calendar currentCalendar = Calendar.getInstance();
        GirlsCameraUtils.truncateExceptForDate(currentCalendar);

        // A toast shows the chosen date only when it is before today. It shows nothing when
        // mDesignedDate is null, as in hottest and latest, or when it is today, as after onCreate.
        if (mDesignedDate != null && mDesignedDate.compareTo(currentCalendar.getTime()) < 0) {
            DateFormat simpleDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            Toast.makeText(getActivity().getApplicationContext(), simpleDateFormat.format(mDesignedDate), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // The first load is lazy: it happens when the page is shown and the grid is empty, and
        // later selections with items do not reload.
        if (isPostListApiReadyToGoNext() && (mSelfieGridAdapter.getCount() == 0)) {
            startSelfieListApi();
        }

        // mGridView stays null until views are injected. The scroll listener is attached only
        // while the page is selected, so a hidden page never fetches more.
        if (mGridView != null)
            mGridView.setOnScrollListener(new SelfiesOnScrollListener());
    }

    @Override
    public void onPageUnSelected() {
        mGridView.setOnScrollListener(null);
    }

    @Override
    public void onRefresh() {

        if (isPostListApiReadyToFire()) {
            clearSelfies();
            mParameters.setPage(1);
            startSelfieListApi();
        } else {
            // With a request already running, the refresh indicator stops at once and the running
            // request continues.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<Selfie>> controller) {
        // Disabling the spinner keeps the sort from changing mid-load; onApiCompleted enables it
        // again.
        mSpinner.setEnabled(false);

        // The full progress bar appears only for a first page, and not when the swipe indicator is
        // already showing.
        if (mParameters.getPage() == 1 && !mSwipeRefreshLayout.isRefreshing())
            mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onApiCancelled(AbstractApi<List<Selfie>> controller) {

    }

    @Override
    public void onApiSucceeded(AbstractApi<List<Selfie>> controller, List<Selfie> selfies) {
        // An empty page marks the end, and the page number is not advanced.
        if (selfies.size() != 0) {
            if (mMaxLoadCount < selfies.size())
                mMaxLoadCount = selfies.size();

            mSelfieGridAdapter.addItems(selfies);
            mSelfieGridAdapter.notifyDataSetChanged();

            mParameters.nextPage();
        } else {
            mReachedLast = true;
        }
    }

    @Override
    public void onApiFailed(AbstractApi<List<Selfie>> controller, int message) {
        // When the fragment is no longer attached to an activity, no toast is shown.
        if (isAdded())
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiCompleted(AbstractApi<List<Selfie>> controller) {
        // Clearing the request here is what lets isPostListApiReadyToFire pass again.
        mSelfieListApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mSpinner.setEnabled(true);
    }

    @OnClick(R.id.calendar_ok_button)
    void calendarOkButtonOnClick(View v) {
        mCalendarLayout.setVisibility(View.GONE);
        // If no day was touched, OK only closes the picker and keeps the current mode.
        // mTemporaryDate is not cleared, so a later OK without a new pick reuses the last day.
        if (mTemporaryDate != null) {
            mTab = Tab.CALENDAR;
            mDesignedDate = mTemporaryDate;
            loadSelfiesByDesignedDate();
        }
        trackerButton("calendar_ok_button");
    }

    @OnClick(R.id.calendar_cancel_button)
    void calendarCancelButtonOnClick(View v) {
        mCalendarLayout.setVisibility(View.GONE);
        mTemporaryDate = null;
        // The spinner shows the current tab again, so picking the calendar reopens the picker.
        mSpinner.setSelection(mTab.getIndex());
        trackerButton("calendar_cancel_button");
    }

    /**
     * Calls made while a request is in flight do nothing and are not queued.
     */
    private void startSelfieListApi() {
        if (isPostListApiReadyToFire()) {
            mSelfieListApi = new SelfieListApi(this, mParameters);
            mSelfieListApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void loadSelfiesByDesignedDate() {
        Calendar currentCalendar = Calendar.getInstance();
        GirlsCameraUtils.truncateExceptForDate(currentCalendar);

        // A day after today is clamped to today, so tomorrow loads today's selfies.
        if (mDesignedDate.compareTo(currentCalendar.getTime()) > 0) {
            mDesignedDate = currentCalendar.getTime();
        }
        updateDateViews();
        clearSelfies();

        // Calendar mode always requests the hottest sort for the chosen day, starting at page 1.
        mParameters = new SelfieListApi.Parameters(UserInfo.getUid(), null, mDesignedDate, SelfieListApi.SortType.HOTTEST, 1);
        startSelfieListApi();
    }

    private void clearSelfies() {
        mReachedLast = false;
        mMaxLoadCount = 0;
        mSelfieGridAdapter.clearItems();
        mSelfieGridAdapter.notifyDataSetChanged();
    }

    private boolean isPostListApiReadyToFire() {
        return mSelfieListApi == null && mParameters != null;
    }

    private boolean isPostListApiReadyToGoNext() {
        return !mReachedLast && isPostListApiReadyToFire();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every branch is ignored while a request runs. Position 2 only opens the picker, and
        // loading waits for OK.
        switch (position) {
            case 0:
                if (isPostListApiReadyToFire()) {
                    sortSelfies(Tab.HOTTEST);
                    trackerButton("hottest_sort_tab_button");
                }
                break;
            case 1:
                if (isPostListApiReadyToFire()) {
                    sortSelfies(Tab.LATEST);
                    trackerButton("latest_sort_tab_button");
                }
                break;
            case 2:
                if (isPostListApiReadyToFire()) {
                    Calendar cal = Calendar.getInstance();
                    GirlsCameraUtils.truncateExceptForDate(cal);
                    // Capping the calendar at today keeps future days out of the picker, which
                    // loadSelfiesByDesignedDate clamps as well.
                    mCalendarView.setMaxDate(cal.getTimeInMillis());
                    mCalendarLayout.setVisibility(View.VISIBLE);
                    trackerButton("calendar_tab_button");
                }
                break;
            default:
                if (isPostListApiReadyToFire()) {
                    sortSelfies(Tab.HOTTEST);
                    trackerButton("hottest_sort_tab_button");
                }
                break;
        }
    }

    private void sortSelfies(Tab tab) {
        // Choosing the current tab again does nothing. After calendar OK, mTab is CALENDAR, so
        // choosing hottest does reload.
        if (mParameters == null || tab == mTab) return;
        mTab = tab;

        SelfieListApi.SortType sort;
        switch (tab) {
            case LATEST:
                sort = SelfieListApi.SortType.LATEST;
                break;
            default:
                sort = SelfieListApi.SortType.HOTTEST;
        }
        mParameters = new SelfieListApi.Parameters(UserInfo.getUid(), null, null, sort, 1);

        // Reset designedDate
        mDesignedDate = null;
        // With the date now null, this shows no toast.
        updateDateViews();

        clearSelfies();
        startSelfieListApi();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @IntDef({TODAY_SELFIE_SORT_TYPE_HOTTEST, TODAY_SELFIE_SORT_TYPE_LATEST})
    public @interface TodaySelfieSortType {
    }

    private enum Tab {
        HOTTEST(0),
        LATEST(1),
        CALENDAR(2),
        UNKNOWN(3),
        ;

        private int index;

        Tab(int index) {
            this.index = index;
        }

        /**
         * Unmatched ids give UNKNOWN, which sortSelfies loads as HOTTEST.
         */
        public static Tab valueOf(int id) {
            // Linear search over the four constants by their index.
            for (Tab tab : Tab.values())
                if (tab.getIndex() == id)
                    return tab;
            return UNKNOWN;
        }

        public int getIndex() {
            return index;
        }
    }

    private class SelfiesOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This holds once fewer than mMaxLoadCount items remain below the screen: with 60
            // items, the first visible at 35 and 10 visible, 15 remain, which is under 20, so it
            // loads. The equality test covers the last row being visible while mMaxLoadCount is
            // still 0.
            if (isPostListApiReadyToGoNext() &&
                    (((totalItemCount - (firstVisibleItem + visibleItemCount) < (mMaxLoadCount * SCROLL_THRESHOLD_RATIO)) || totalItemCount == (firstVisibleItem + visibleItemCount)))) {
                startSelfieListApi();
            }
        }

    }

    private class CalendarOnDateChangeListener implements CalendarView.OnDateChangeListener {
        @Override
        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // set changes only the year, month and day, so the time of day comes from now until
            // the truncate call. The month is zero-based, as CalendarView passes it.
            cal.set(year, month, dayOfMonth);
            GirlsCameraUtils.truncateExceptForDate(cal);
            mTemporaryDate = cal.getTime();
        }
    }


}
