/*
 * Listener for the stages of an AbstractAsyncTask. Each method receives the task itself, so one
 * listener can tell several tasks apart. A failure arrives as a string resource id rather than an
 * exception.
 */
package jp.privilin.decoproject.async;

public interface AsyncTaskCallback<T> {
    public void onAsyncTaskPreExecute(AbstractAsyncTask<T> task);

    public void onAsyncTaskCancelled(AbstractAsyncTask<T> task);

    public void onAsyncTaskSucceeded(AbstractAsyncTask<T> task, T data);

    public void onAsyncTaskFailed(AbstractAsyncTask<T> task, int resourceId);

    public void onAsyncTaskCompleted(AbstractAsyncTask<T> task);
}
