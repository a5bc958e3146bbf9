package jp.privilin.decoproject.api;

/**
 * Outcome of a background call: either data (which may be null) or the string resource of an
 * error.
 */
public class AsyncTaskResult<T> {

    private final T mData;
    private final int mResourceId;
    private final boolean mError;

    public AsyncTaskResult(T data) {
        mData = data;
        mResourceId = 0;
        mError = false;
    }

    public AsyncTaskResult(int resourceId) {
        mData = null;
        mResourceId = resourceId;
        mError = true;
    }

    public boolean isError() {
        return mError;
    }

    public T getData() {
        return mData;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
