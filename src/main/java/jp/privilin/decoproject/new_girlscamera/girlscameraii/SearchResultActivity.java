/*
 * Shows search results for one query and one artwork kind in a grid, reading both from the intent
 * built by createIntent. onCreate sets up the toolbar, an open search field whose listener gets
 * the same kind, and the grid, then sends one ArtworksSearchApi request for page 1 when the query
 * is not empty. Results are appended to a StampGridAdapter as Stamp objects. A click opens the
 * stamp detail directly or, for selfies, first fetches the selfie by id through SelfieApi and
 * opens its detail from that callback.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.artwork.ArtworksSearchApi;
import jp.privilin.decoproject.api.selfie.SelfieApi;
import jp.privilin.decoproject.jackson.ArtworkSearchResult;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.new_girlscamera.SearchBarListener;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.StampGridAdapter;
import jp.privilin.decoproject.utils.StringUtils;

/**
 * Artworks of one kind (selfies or stamps) tagged with the query, hottest first. An empty query
 * only opens the search field; each new query opens a new result screen.
 */
public class SearchResultActivity extends BaseActionBarActivity
        implements ApiCallback<List<ArtworkSearchResult>>, AdapterView.OnItemClickListener {
    public static final int SEARCH_TYPE_SELFIE = 0;
    public static final int SEARCH_TYPE_STAMP = 1;

    @IntDef({SEARCH_TYPE_SELFIE, SEARCH_TYPE_STAMP})
    public @interface SearchType {
    }

    /**
     * Intent extra keys shared by createIntent and onCreate.
     */
    private static final String QUERY_KEY = "query";
    private static final String SEARCH_TYPE_KEY = "searchType";

    @SearchType private int mSearchType;
    private StampGridAdapter mAdapter;
    private GridView mGridView;

    /**
     * query may be empty or null; onCreate then starts no search.
     */
    public static Intent createIntent(Context context, String query, @SearchType int searchType) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(QUERY_KEY, query);
        intent.putExtra(SEARCH_TYPE_KEY, searchType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);
        String query = getIntent().getStringExtra(QUERY_KEY);
        // A missing extra falls back to the selfie kind.
        mSearchType = getIntent().getIntExtra(SEARCH_TYPE_KEY, SEARCH_TYPE_SELFIE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SearchView searchView = (SearchView) findViewById(R.id.search_view);
        // false puts the text in the field without submitting it, so the listener does not send a
        // second search for the query already being shown.
        searchView.setQuery(query, false);
        // Not iconified, so the field is open and editable at once, which is all an empty query
        // leaves on screen.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchBarListener(this, mSearchType));

        mAdapter = new StampGridAdapter(this);
        mGridView = (GridView) findViewById(R.id.grid_view);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        if (StringUtils.isNotEmpty(query)) {
            // Sorted by HOTTEST, page 1 only; SEARCH_TYPE_STAMP asks for stamp counterparts and
            // any other value for selfies.
            new ArtworksSearchApi(this, new ArtworksSearchApi.Parameters(getUid(), LocaleUtils.getLocale(),
                    query, ArtworksSearchApi.SortType.HOTTEST, null, null, 1,
                    mSearchType == SEARCH_TYPE_STAMP ? ArtworksSearchApi.CounterpartType.STAMP
                            : ArtworksSearchApi.CounterpartType.SELFIE))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A stamp opens its detail; a selfie is loaded whole first, then opens its detail.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every grid item is a Stamp, since onApiSucceeded adds each result cast to Stamp; for a
        // selfie only its id is used below.
        Stamp stamp = (Stamp) mAdapter.getItem(position);
        if (mSearchType == SEARCH_TYPE_STAMP) {
            startActivity(StampDetailActivity.createIntent(this, stamp));
            return;
        }
        // The detail opens only after the fetch succeeds; a failure shows a toast and the user
        // stays on the results.
        new SelfieApi(new ApiCallback<Selfie>() {
            @Override
            public void onApiPreExecute(AbstractApi<Selfie> api) {
            }

            @Override
            public void onApiCancelled(AbstractApi<Selfie> api) {
            }

            @Override
            public void onApiSucceeded(AbstractApi<Selfie> api, Selfie selfie) {
                // SearchResultActivity.this is needed as the context because this here is the
                // anonymous callback.
                startActivity(SelfieDetailActivity.createIntent(SearchResultActivity.this, selfie, null));
            }

            @Override
            public void onApiFailed(AbstractApi<Selfie> api, int resourceId) {
                Toast.makeText(SearchResultActivity.this, resourceId, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onApiCompleted(AbstractApi<Selfie> api) {
            }
        }, new SelfieApi.Parameters(getUid(), stamp.getId())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<ArtworkSearchResult>> api) {
        // Shown before the request runs and hidden again in onApiCompleted.
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onApiCancelled(AbstractApi<List<ArtworkSearchResult>> api) {
    }

    @Override
    public void onApiSucceeded(AbstractApi<List<ArtworkSearchResult>> api, List<ArtworkSearchResult> results) {
        for (ArtworkSearchResult result : results) {
            // Each result must be a Stamp; the cast throws ClassCastException for any other
            // ArtworkSearchResult.
            mAdapter.addItem((Stamp) result);
        }
        // One notify after the whole page is added redraws the grid once.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApiFailed(AbstractApi<List<ArtworkSearchResult>> api, int resourceId) {
        // The grid keeps whatever it had, which is nothing for this single request.
        Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
    }

    /**
     * The "no results" text shows only once a search has answered.
     */
    @Override
    public void onApiCompleted(AbstractApi<List<ArtworkSearchResult>> api) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        mGridView.setEmptyView(findViewById(R.id.empty_text_view));
    }
}
