package jp.privilin.decoproject.api;

/**
 * Receives the lifecycle calls from AbstractApi, all on the UI thread.
 */
public interface ApiCallback<T> {
    public void onApiPreExecute(AbstractApi<T> api);

    public void onApiCancelled(AbstractApi<T> api);

    public void onApiSucceeded(AbstractApi<T> api, T data);

    /**
     * resourceId is the string resource that describes the failure.
     */
    public void onApiFailed(AbstractApi<T> api, int resourceId);

    public void onApiCompleted(AbstractApi<T> api);
}
