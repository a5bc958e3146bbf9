/*
 * Runs background work that returns an AsyncTaskResult and forwards the outcome to an optional
 * callback on the UI thread. The callback hears when the task starts and when it is cancelled.
 * After a normal run it hears of either success with the data or failure with a string resource
 * id, and then completion.
 */
package jp.privilin.decoproject.async;

import android.os.AsyncTask;

import jp.privilin.decoproject.api.AsyncTaskResult;

public abstract class AbstractAsyncTask<T> extends AsyncTask<Void, Void, AsyncTaskResult<T>> {

    protected final AsyncTaskCallback<T> mDelegate;
    protected AbstractAsyncTask(AsyncTaskCallback<T> delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        if(mDelegate != null) {
            mDelegate.onAsyncTaskPreExecute(this);
        }
    }

    @Override
    protected void onCancelled() {
        if(mDelegate != null) {
            mDelegate.onAsyncTaskCancelled(this);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<T> result) {
        // Subclasses must return a non-null result from doInBackground, because isError is called
        // on it before any callback runs.
        if (result.isError()) {
            if(mDelegate != null) {
                mDelegate.onAsyncTaskFailed(this, result.getResourceId());
            }
        } else {
            if(mDelegate != null) {
                mDelegate.onAsyncTaskSucceeded(this, result.getData());
            }
        }
        // Completion is reported after both success and failure, but not after cancellation,
        // because AsyncTask calls onCancelled instead of onPostExecute in that case.
        if(mDelegate != null) {
            mDelegate.onAsyncTaskCompleted(this);
        }
    }
}
