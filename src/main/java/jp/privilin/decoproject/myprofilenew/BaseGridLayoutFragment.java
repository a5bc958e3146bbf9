/*
 * Base fragment for a RecyclerView grid with pull-to-refresh, two progress bars and a loading
 * overlay. initView builds the grid layout manager, styles the refresh and progress widgets and
 * registers the fragment on the default EventBus. initData then attaches the subclass's adapter
 * and an endless-scroll listener that forwards page requests to onLoadMoreHandle. Subclasses
 * supply the adapter, column count, header flag and API callbacks built on BaseCallBack, which
 * shows the matching indicator before a request and hides the refresh spinner and overlay once it
 * finishes, fails or is cancelled. The EventBus registration is undone in onDestroyView.
 */
package jp.privilin.decoproject.myprofilenew;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.myprofilenew.adapter.BaseGridAdapter;
import jp.privilin.decoproject.myprofilenew.view.endlessrecycler.EndlessRecyclerOnScrollListener;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.UiUtil;

public abstract class BaseGridLayoutFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;
    @InjectView(R.id.progress_bar_center)
    ProgressBar progressBarCenter;
    @InjectView(R.id.progress_bar_base)
    View loadingView;
    @InjectView(R.id.recyclerView)
    RecyclerView rvGrid;
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Skipped while swipeRefreshLayout is null, for example before the views are bound.
     */
    public void setCanRefresh(boolean canRefresh) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(canRefresh);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_grid;
    }

    @Override
    protected void getArgument(Bundle bundle) {
    }

    /**
     * An inner class, so every callback reaches the fragment's views directly; subclasses add
     * isFirstPage and onApiSucceeded.
     */
    abstract class BaseCallBack<T> implements ApiCallback<T> {
        public abstract boolean isFirstPage();

        @Override
        public void onApiPreExecute(AbstractApi<T> api) {
            // When the pull-to-refresh spinner is already showing, no extra indicator appears.
            // Otherwise the first page uses progressBar and later pages use progressBarCenter,
            // each hiding the other.
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                if (isFirstPage()) {
                    UiUtil.showView(progressBar);
                    UiUtil.hideView(progressBarCenter, true);
                } else {
                    UiUtil.showView(progressBarCenter);
                    UiUtil.hideView(progressBar, true);
                }
                setLoadingVisible(true);
            }
        }

        @Override
        public void onApiCancelled(AbstractApi<T> api) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                setLoadingVisible(false);
            }
        }

        @Override
        public void onApiFailed(AbstractApi<T> api, int resourceId) {
            // The toast is shown only while the fragment is attached, because getContext() is null
            // once it is detached.
            if (isAdded()) {
                Toast.makeText(getContext(), resourceId, Toast.LENGTH_LONG).show();
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                setLoadingVisible(false);
            }
        }

        @Override
        public void onApiCompleted(AbstractApi<T> api) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                setLoadingVisible(false);
            }
        }
    }

    protected int getColNumber() {
        return 2;
    }

    protected boolean isHasHeader() {
        return true;
    }

    /**
     * With a header, position 0 spans every column. For example, with 2 columns item 0 takes 2
     * spans and each later item takes 1, giving two items per row. A new manager is built on each
     * call, so a changed column count takes effect.
     */
    protected void setUpGridLayout() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), getColNumber());
        if (isHasHeader()) {
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? getColNumber() : 1;
                }
            });
        }
        rvGrid.setLayoutManager(glm);
    }

    protected void setUpGrid() {
        // Any NullPointerException from setting the adapter or adding the scroll listener is
        // replaced by one whose message asks for a non-null getAdapter().
        try {
            rvGrid.setAdapter(getAdapter());
            setUpLoadMore();
        } catch (NullPointerException ex) {
            throw new NullPointerException("You must return adapter object in getAdapter() method");
        }
    }

    protected void setUpLoadMore() {
        if (rvGrid != null) {
            // addOnScrollListener appends, so each call registers one more listener alongside any
            // earlier ones.
            rvGrid.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {
                    onLoadMoreHandle(current_page);
                }
            });
        }
    }

    /**
     * No-op by default; subclasses override it to fetch their next page when the scroll nears the
     * end.
     */
    protected void onLoadMoreHandle(int current_page) {

    }

    /**
     * Returns null unless a subclass overrides it with its adapter.
     */
    protected BaseGridAdapter getAdapter() {
        return null;
    }

    @Override
    protected void initView(View parent) {
        // The layout manager is set here, before initData attaches the adapter.
        setUpGridLayout();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.rainbow));
        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getContext())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        // progressBar starts visible; progressBarCenter keeps its layout visibility until a
        // callback shows it.
        progressBar.setVisibility(View.VISIBLE);
        progressBarCenter.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getContext())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        // Registration here is paired with unregistration in onDestroyView, so subclass onEvent
        // methods receive posts only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        setUpGrid();
    }

    /**
     * GONE removes the overlay from layout entirely instead of only hiding it.
     */
    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
