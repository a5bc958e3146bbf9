/*
 * Lists users in one of two ways, chosen by whether the intent carries a FriendshipMode. With a
 * mode, showFriendships pages through the server list: loadNextPage starts one ProfileFollowersApi
 * or ProfileFollowingListApi at a time, PageCallback clears mApi when it ends, and addUsers
 * appends each page and advances mParameters. Without a mode, showFollowedUsers builds the whole
 * list once from JSON saved in preferences, and loadNextPage does nothing. mMode, mApi,
 * mParameters and mAdapter are shared by the scroll listener, loadNextPage and the callbacks.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileFollowersApi;
import jp.privilin.decoproject.api.profile.ProfileFollowingListApi;
import jp.privilin.decoproject.api.profile.ProfileFriendshipsParameters;
import jp.privilin.decoproject.internet.UserProfile;
import jp.privilin.decoproject.jackson.FollowersResult;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.FollowListGridImageAdapter;
import jp.privilin.decoproject.utils.FriendshipListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of users. Opened by createIntent, it pages through the followers or the followed users
 * of a user from the server, and a tap finishes with RESULT_OK and the tapped uid under
 * FRIENDSHIP_KEY. Opened without extras, it shows the users followed on this device (preferences
 * "UserFollowDetails"), and a tap opens that user's stamps.
 */
public class FollowListGridViewActivity extends BaseActionBarActivity {

    /**
     * Key of the tapped user's uid in the result intent, for the caller to read after RESULT_OK.
     */
    public static final String FRIENDSHIP_KEY = "friendship_uid";
    private static final String UID_KEY = "uid";
    private static final String NAME_KEY = "name";
    private static final String MODE_KEY = "friendship_mode";

    public enum FriendshipMode {
        FOLLOWER,
        FOLLOWING
    }

    /**
     * Null in the local-list mode; loadNextPage checks this before touching the fields below,
     * which only showFriendships sets.
     */
    private FriendshipMode mMode;
    private ProfileFriendshipsParameters mParameters;
    private FriendshipListAdapter mAdapter;
    /**
     * The request in flight, or null; the wildcard type lets it hold either the followers or the
     * following API.
     */
    private AbstractApi<?> mApi;
    private boolean mReachedLast;

    /**
     * The category is the list type open on the caller's screen; the users listed do not depend
     * on it.
     */
    public static Intent createIntent(Context context, String uid, String name, FriendshipMode mode, int category) {
        Intent intent = new Intent(context, FollowListGridViewActivity.class);
        intent.putExtra(UID_KEY, uid);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(MODE_KEY, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_list_grid_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GridView grid = (GridView) findViewById(R.id.follow_grid);
        // An intent built without createIntent has no mode extra, so the cast yields null and the
        // local list is shown.
        mMode = (FriendshipMode) getIntent().getSerializableExtra(MODE_KEY);
        if (mMode == null) {
            showFollowedUsers(grid);
        } else {
            showFriendships(grid);
        }
    }

    private void showFollowedUsers(GridView grid) {
        getSupportActionBar().setTitle(R.string.following_description);
        final ArrayList<UserProfile> users = new ArrayList<UserProfile>();
        try {
            // The preference holds a JSON array of users; with nothing stored it defaults to "[]"
            // and the grid is empty.
            JSONArray json = new JSONArray(getSharedPreferences("UserFollowDetails", 0).getString("UserFollowDetails", "[]"));
            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);
                UserProfile user = new UserProfile();
                // uid is required: getString throws on an item without it, while name and image_m
                // fall back to an empty string.
                user.setUid(item.getString("uid"));
                user.setName(item.optString("name"));
                user.setImage_m(item.optString("image_m"));
                users.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        grid.setNumColumns(3);
        grid.setAdapter(new FollowListGridImageAdapter(this, users, users.size()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the same list that was given to the adapter.
                startActivity(new Intent(FollowListGridViewActivity.this, UserProfileGridViewActivity.class)
                        .putExtra("creator_uid", users.get(position).getUid()));
            }
        });
    }

    private void showFriendships(GridView grid) {
        getSupportActionBar().setTitle(getIntent().getStringExtra(NAME_KEY));
        getSupportActionBar().setSubtitle(mMode == FriendshipMode.FOLLOWER
                ? R.string.follower_description : R.string.following_description);
        // Starts at page 1; addUsers moves it on only after a non-empty page, so a failed page is
        // asked for again next time.
        mParameters = new ProfileFriendshipsParameters(getIntent().getStringExtra(UID_KEY), 1);
        mAdapter = new FriendshipListAdapter(this);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the tapped uid to the caller and closes; leaving by back or up instead
                // gives the default RESULT_CANCELED with no data.
                setResult(RESULT_OK, new Intent().putExtra(FRIENDSHIP_KEY, ((User) mAdapter.getItem(position)).getUid()));
                finish();
            }
        });
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The count check skips the empty grid, so the first page comes only from the
                // explicit call below; >= also fires while a short list fits the screen, e.g. 0 +
                // 12 >= 12, and loadNextPage drops the call if a request is running.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    /**
     * Requests the next page of users unless one is loading, the last was reached, or the list
     * is the local one.
     */
    public void loadNextPage() {
        // Scroll events keep arriving while the last row stays visible; these guards keep at most
        // one request in flight and stop after the end.
        if (mMode == null || mApi != null || mReachedLast) {
            return;
        }
        if (mMode == FriendshipMode.FOLLOWER) {
            mApi = new ProfileFollowersApi(new PageCallback<FollowersResult>() {
                @Override
                public void onApiSucceeded(AbstractApi<FollowersResult> api, FollowersResult result) {
                    addUsers(result.getFollowers());
                }
            }, mParameters);
        } else {
            mApi = new ProfileFollowingListApi(new PageCallback<List<User>>() {
                @Override
                public void onApiSucceeded(AbstractApi<List<User>> api, List<User> users) {
                    addUsers(users);
                }
            }, mParameters);
        }
        // Runs on the thread pool so this request does not wait behind other AsyncTasks.
        mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An empty page marks the end of the list.
     */
    private void addUsers(List<User> users) {
        if (users.isEmpty()) {
            mReachedLast = true;
        } else {
            mAdapter.addItems(users);
            mAdapter.notifyDataSetChanged();
            mParameters.nextPage();
        }
    }

    /**
     * Shared handling for both APIs; each subclass only says how to pull the user list out of its
     * result.
     */
    private abstract class PageCallback<T> implements ApiCallback<T> {
        @Override
        public void onApiPreExecute(AbstractApi<T> api) {
        }

        @Override
        public void onApiCancelled(AbstractApi<T> api) {
            // Clearing mApi on cancel as well as on completion lets loadNextPage start a new
            // request.
            mApi = null;
        }

        @Override
        public void onApiFailed(AbstractApi<T> api, int resourceId) {
            Toast.makeText(FollowListGridViewActivity.this, resourceId, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiCompleted(AbstractApi<T> api) {
            mApi = null;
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
}
