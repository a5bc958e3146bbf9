/*
 * Robolectric tests for SearchResultActivity. A selfie search by a freshly posted tag and a stamp
 * search each open the detail of the tapped item. A search with no results shows the grid's empty
 * view, and a new query from the search view starts another result screen. Screens are built by
 * open from SearchResultActivity.createIntent, and started intents are checked with
 * SelfieDetailActivityTest.started.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Test
    public void aTagFindsItsSelfiesAndStampsAndOpensTheirDetails() throws Exception {
        // The nanoTime suffix makes the tag unique, so exactly one selfie should match it.
        String tag = "tag" + System.nanoTime();
        Selfie selfie = Screens.postSelfie(Screens.newDevice().getString("uid", null), tag);
        SearchResultActivity selfies = open(tag, SearchResultActivity.SEARCH_TYPE_SELFIE);
        GridView grid = (GridView) selfies.findViewById(R.id.grid_view);
        ApiCall.await(() -> grid.getCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The detail screen starts asynchronously after the click, so the test waits before
        // reading the intent.
        ApiCall.await(() -> shadowOf(selfies).peekNextStartedActivity() != null);
        assertEquals(selfie.getId(), ((Selfie) SelfieDetailActivityTest.started(selfies, SelfieDetailActivity.class)
                .getSerializableExtra("selfie_key")).getId());

        // For the stamp search, any non-empty result is enough.
        SearchResultActivity stamps = open("pop", SearchResultActivity.SEARCH_TYPE_STAMP);
        GridView stampGrid = (GridView) stamps.findViewById(R.id.grid_view);
        ApiCall.await(() -> stampGrid.getCount() > 0);
        stampGrid.performItemClick(stampGrid.getChildAt(0), 0, 0);
        SelfieDetailActivityTest.started(stamps, StampDetailActivity.class);
    }

    @Test
    public void anUnknownTagShowsNoResultsAndANewQueryOpensItsOwnScreen() throws Exception {
        Screens.newDevice();
        SearchResultActivity none = open("no_such_tag", SearchResultActivity.SEARCH_TYPE_STAMP);
        View empty = none.findViewById(R.id.empty_text_view);
        // The grid gets this empty view only once the empty answer has been handled.
        ApiCall.await(() -> ((GridView) none.findViewById(R.id.grid_view)).getEmptyView() == empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        ((SearchView) none.findViewById(R.id.search_view)).setQuery("cute", true);

        // Submitting the query starts a new SearchResultActivity that carries it as the query
        // extra.
        assertEquals("cute", SelfieDetailActivityTest.started(none, SearchResultActivity.class).getStringExtra("query"));
    }

    private static SearchResultActivity open(String query, int type) {
        return Robolectric.buildActivity(SearchResultActivity.class,
                SearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), query, type)).setup().get();
    }
}
