/*
 * Listens on a SearchView and, when a query is submitted, opens the search result screen with that
 * query and the search type fixed at construction.
 */
package jp.privilin.decoproject.new_girlscamera;

import android.app.Activity;
import android.support.v7.widget.SearchView;

import jp.privilin.decoproject.new_girlscamera.girlscameraii.SearchResultActivity;

/**
 * 検索バーの入力確定時に SearchResultActivity へ画面遷移するリスナー
 */
public class SearchBarListener implements SearchView.OnQueryTextListener {


    private Activity mActivity;
    @SearchResultActivity.SearchType
    private int mSearchType;

    public SearchBarListener(Activity activity, @SearchResultActivity.SearchType int searchType) {
        super();
        mActivity = activity;
        mSearchType = searchType;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Each submit starts a new result activity; typing alone starts nothing, because
        // onQueryTextChange does no work.
        mActivity.startActivity(SearchResultActivity.createIntent(mActivity, query, mSearchType));
        // Returning false lets the SearchView also run its own default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
