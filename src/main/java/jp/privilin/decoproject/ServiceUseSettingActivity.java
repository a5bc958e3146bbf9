/*
 * Loads the signed-in user's activity-push flag from the server when the screen opens, and sends
 * the new value each time the checkbox is tapped. Both the show call and the update call take this
 * activity as their delegate, so one set of callbacks serves both. The checkbox is disabled at
 * pre-execute and enabled again on completion. A success sets it from the returned ServiceUse, and
 * a failure shows the error string as a toast. Both tasks run on the thread-pool executor, not the
 * default serial one.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.ServiceUseShowApi;
import jp.privilin.decoproject.api.ServiceUseUpdateApi;
import jp.privilin.decoproject.jackson.ServiceUse;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;

/**
 * The user's service settings: whether the server sends activity pushes (follows, comments, likes).
 * The checkbox shows the stored value and each tap sends the new one.
 */
public class ServiceUseSettingActivity extends BaseActionBarActivity implements ApiCallback<ServiceUse> {

    /**
     * Set in onCreate before either API starts, because every callback below reads it.
     */
    private CheckBox mActivityPushCheckBox;

    public static Intent createIntent(Context context) {
        return new Intent(context, ServiceUseSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_use_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivityPushCheckBox = (CheckBox) findViewById(R.id.activity_push_checkbox);
        mActivityPushCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the checkbox has already toggled itself, so isChecked
                // is the value the user wants. The success callback then sets the box again from
                // the value the server returns.
                new ServiceUseUpdateApi(ServiceUseSettingActivity.this, new ServiceUseUpdateApi.Parameters(
                        UserInfo.getUid(), mActivityPushCheckBox.isChecked())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Until this first load succeeds, the checkbox keeps whatever state the layout gives it.
        new ServiceUseShowApi(this, UserInfo.getUid()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen; it starts no parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checkbox is disabled while a request runs, so updates never overlap.
     */
    @Override
    public void onApiPreExecute(AbstractApi<ServiceUse> api) {
        mActivityPushCheckBox.setEnabled(false);
    }

    @Override
    public void onApiCancelled(AbstractApi<ServiceUse> api) {
    }

    @Override
    public void onApiSucceeded(AbstractApi<ServiceUse> api, ServiceUse serviceUse) {
        // Boolean.TRUE.equals is false for null, so a missing activityPush shows as unchecked.
        mActivityPushCheckBox.setChecked(Boolean.TRUE.equals(serviceUse.getActivityPush()));
    }

    @Override
    public void onApiFailed(AbstractApi<ServiceUse> api, int resourceId) {
        // The checkbox is not set back here, so after a failed update it still shows the value the
        // user tapped.
        Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiCompleted(AbstractApi<ServiceUse> api) {
        // AbstractApi does not call this after a cancel, and onApiCancelled does nothing, so only
        // a finished request enables the box again.
        mActivityPushCheckBox.setEnabled(true);
    }
}
