/*
 * Shows the user's activity history as a plain list of localized notice strings, one per comment,
 * follow or selfie-like entry. A single request for page 1 is made in onCreate when a uid is
 * available; no later page is requested. onApiSucceeded fills the string adapter and mFeatures
 * side by side, and onItemClick uses the clicked position to look up the feature and choose which
 * screen, if any, to open.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.SelfieCommentActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.UserActivityHistoryApi;
import jp.privilin.decoproject.jackson.ArtworkCounterpartSelfie;
import jp.privilin.decoproject.jackson.UserActivityFeature;
import jp.privilin.decoproject.jackson.UserActivityFeatureComment;
import jp.privilin.decoproject.jackson.UserActivityFeatureFriendship;
import jp.privilin.decoproject.jackson.UserActivityFeatureSelfieLikeHistory;
import jp.privilin.decoproject.jackson.UserActivityHistory;

/**
 * The user's notices: comments on their artworks, new followers and likes on their selfies,
 * newest first. A like opens the selfie (unless it is gone); a comment on a selfie opens its
 * comments.
 */
public class NotificationActivity extends BaseActionBarActivity
        implements ApiCallback<List<UserActivityHistory>>, AdapterView.OnItemClickListener {

    /**
     * Parallel to the adapter's rows: entry i is the feature behind row i. Being final, it is only
     * appended to, never replaced.
     */
    private final List<UserActivityFeature> mFeatures = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.notification);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Rows are bare strings in the platform's one-line layout; what a row stands for is kept
        // in mFeatures.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // While the adapter is empty, before the answer arrives or when no uid is set, the empty
        // text is shown instead.
        listView.setEmptyView(findViewById(R.id.empty_text_view));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Without a uid no request is made and the list stays empty.
        if (isUidAvailable()) {
            new UserActivityHistoryApi(this, new UserActivityHistoryApi.Parameters(getUid(), 1))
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserActivityFeature feature = mFeatures.get(position);
        // A like row opens the selfie only when its like history is present; otherwise the click
        // does nothing.
        if (feature instanceof UserActivityFeatureSelfieLikeHistory
                && ((UserActivityFeatureSelfieLikeHistory) feature).getSelfieLikeHistory() != null) {
            startActivity(SelfieDetailActivity.createIntent(this,
                    ((UserActivityFeatureSelfieLikeHistory) feature).getSelfieLikeHistory().getSelfie(), null));
        } else if (feature instanceof UserActivityFeatureComment
                && ((UserActivityFeatureComment) feature).getCounterpart() instanceof ArtworkCounterpartSelfie) {
            // A comment opens the selfie comment screen only when its counterpart is a selfie,
            // converted with convertSelfie; comments on other counterparts and follow rows do
            // nothing on click.
            startActivity(SelfieCommentActivity.createIntent(this,
                    ((ArtworkCounterpartSelfie) ((UserActivityFeatureComment) feature).getCounterpart()).convertSelfie()));
        }
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<UserActivityHistory>> api) {
    }

    @Override
    public void onApiCancelled(AbstractApi<List<UserActivityHistory>> api) {
    }

    /**
     * Entries of an unknown kind carry no feature and are left out.
     */
    @Override
    public void onApiSucceeded(AbstractApi<List<UserActivityHistory>> api, List<UserActivityHistory> histories) {
        for (UserActivityHistory history : histories) {
            UserActivityFeature feature = history.getFeature();
            // The row text depends only on the kind of feature, so every notice of one kind shows
            // the same string.
            if (feature instanceof UserActivityFeatureComment) {
                mAdapter.add(getString(R.string.notice_comment));
            } else if (feature instanceof UserActivityFeatureFriendship) {
                mAdapter.add(getString(R.string.notice_follow));
            } else if (feature instanceof UserActivityFeatureSelfieLikeHistory) {
                mAdapter.add(getString(R.string.notice_like));
            } else {
                // Skipping before mFeatures.add keeps both lists in step; e.g. histories of
                // comment, unknown, like give rows 0 and 1 with features comment and like.
                continue;
            }
            mFeatures.add(feature);
        }
    }

    @Override
    public void onApiFailed(AbstractApi<List<UserActivityHistory>> api, int resourceId) {
        // The message resource is shown as a long toast, and the list stays empty since this is
        // the only request.
        Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiCompleted(AbstractApi<List<UserActivityHistory>> api) {
    }
}
