package jp.privilin.decoproject.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.jackson.User;
import standin.Backend;

/**
 * Runs one of the app's api calls as the screens do (execute) against the stand-in backend, and
 * keeps what its callback got: the data, or the string resource of the failure.
 */
public final class ApiCall<T> implements ApiCallback<T> {

    public T data;
    public int failure;
    private boolean completed;

    public static <T> ApiCall<T> run(Function<ApiCallback<T>, AbstractApi<T>> api) throws Exception {
        Backend.start();
        ApiCall<T> call = new ApiCall<>();
        api.apply(call).execute();
        await(() -> call.completed);
        return call;
    }

    /** Waits for work on background threads, running the main looper meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A new user, registered as a device's first launch does. */
    public static User newUser() throws Exception {
        RegistAndroidApi.Parameters device =
                new RegistAndroidApi.Parameters("", UUID.randomUUID().toString(), "docomo", "JP", null, null);
        return ApiCall.<User>run(callback -> new RegistAndroidApi(callback, device)).data;
    }

    @Override
    public void onApiPreExecute(AbstractApi<T> api) {
    }

    @Override
    public void onApiCancelled(AbstractApi<T> api) {
    }

    @Override
    public void onApiSucceeded(AbstractApi<T> api, T result) {
        data = result;
    }

    @Override
    public void onApiFailed(AbstractApi<T> api, int resourceId) {
        failure = resourceId;
    }

    @Override
    public void onApiCompleted(AbstractApi<T> api) {
        completed = true;
    }
}
