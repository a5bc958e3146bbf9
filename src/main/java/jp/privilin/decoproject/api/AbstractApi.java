package jp.privilin.decoproject.api;

import android.os.AsyncTask;

/**
 * Base server call that reports its lifecycle to an optional delegate; every delegate call is
 * skipped when the delegate is null.
 */
public abstract class AbstractApi<T> extends AsyncTask<Void, Void, AsyncTaskResult<T>> {

    protected final ApiCallback<T> mDelegate;
    protected AbstractApi(ApiCallback<T> delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        if(mDelegate != null) {
            mDelegate.onApiPreExecute(this);
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so onApiCompleted is not
     * fired then.
     */
    @Override
    protected void onCancelled() {
        if(mDelegate != null) {
            mDelegate.onApiCancelled(this);
        }
    }

    /**
     * Runs on the UI thread. Exactly one of failed or succeeded fires, then completed. The result
     * must be non-null.
     */
    @Override
    protected void onPostExecute(AsyncTaskResult<T> result) {
        if (result.isError()) {
            if(mDelegate != null) {
                mDelegate.onApiFailed(this, result.getResourceId());
            }
        } else {
            if(mDelegate != null) {
                mDelegate.onApiSucceeded(this, result.getData());
            }
        }
        if(mDelegate != null) {
            mDelegate.onApiCompleted(this);
        }
    }
}
