package jp.privilin.decoproject.myprofilenew.view.endlessrecycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a downward scroll brings the end of a list with a
 * LinearLayoutManager (or GridLayoutManager) within VISIBLE_THRESHOLD items. It asks once per item
 * count: only after the count changes, e.g. when a page arrives, does it ask again; a smaller count
 * (the list was cleared) starts again from page 1.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 4;

    private int previousTotal = 0;
    private boolean loading = false;
    private int currentPage = 1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();

        if (totalItemCount != previousTotal) {
            if (totalItemCount < previousTotal) {
                currentPage = 1;
            }
            previousTotal = totalItemCount;
            loading = false;
        }

        if (dy > 0 && !loading
                && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
