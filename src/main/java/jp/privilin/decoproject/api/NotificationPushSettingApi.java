/*
 * Saves one push-notification switch for a user by sending a POST whose values are all in the
 * query string, with no request body. The type and an enable flag are encoded as query parameters.
 * The status is read, the client is shut down, and only 200 counts as success; every other status
 * and each caught exception becomes a string resource id.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NotificationPushSettingApi extends AbstractApi<Void> {

    /**
     * A value callers can pass as type; it is sent as "&type=follow".
     */
    public static final String TYPE_FOLLOW = "follow";

    private String mUid;

    private String mType;

    private boolean mEnable;

    public NotificationPushSettingApi(ApiCallback<Void> callback, String uid, String type,
                                      boolean enable) {
        super(callback);
        this.mUid = uid;
        this.mType = type;
        this.mEnable = enable;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {
        try {
            StringBuilder url = new StringBuilder();
            // The flag is sent as "1" or "0", so uid "u", TYPE_FOLLOW and false give
            // "?uid=u&type=follow&enable=0"; no value is URL-encoded.
            url.append("http://www.photo-service.example").append("/api/users/push_enabler/save")
                    .append("?uid=")
                    .append(mUid)
                    .append("&type=")
                    .append(mType)
                    .append("&enable=")
                    .append(mEnable ? "1" : "0");

            Log.d(getClass().getSimpleName(), String.format("url:%s", url));
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost();
            post.setURI(new URI(url.toString()));
            int status;
            // The status is captured inside the try so the finally can shut the client down before
            // the switch runs.
            try {
                HttpResponse response = client.execute(post);
                status = response.getStatusLine().getStatusCode();
            } finally {
                client.getConnectionManager().shutdown();
            }
            // Only 200 is success; 201, 204, 400 and all other statuses give SERVER_ERROR, 400
            // through its own case with the same result.
            switch (status) {
                case HttpStatus.SC_OK:
                    return new AsyncTaskResult<Void>((Void) null);
                case HttpStatus.SC_BAD_REQUEST:
                    return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
                default:
                    return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed URI is reported as SERVER_ERROR.
            return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);

        } catch (ClientProtocolException e) {
            // Placed before the IOException catch because ClientProtocolException extends
            // IOException.
            e.printStackTrace();
            return new AsyncTaskResult<Void>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<Void>(R.string.IOException);
        }
    }
}
