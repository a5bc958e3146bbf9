/*
 * Sends a GET to the new-information-check endpoint for a user and reports only whether the status
 * code was below 400. The response body is never read; the client is shut down as soon as the
 * status is known, and exceptions map to string resource ids.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InformationCheckApi extends AbstractApi<Void> {

    private String mUid;

    public InformationCheckApi(ApiCallback<Void> callback, String uid) {
        super(callback);
        this.mUid = uid;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {
        try {
            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-service.example").append("/api/users/profile/new_information_check")
                    .append("?uid=")
                    .append(mUid);

            // The builder is passed to format directly; %s calls its toString.
            Log.d(getClass().getSimpleName(), String.format("url:%s", url));
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            int status;
            // Only the status code is taken inside the try, so the finally can shut the client
            // down before the result is chosen.
            try {
                HttpResponse response = client.execute(get);
                status = response.getStatusLine().getStatusCode();
            } finally {
                client.getConnectionManager().shutdown();
            }
            // Any status below 400 counts as success: 200, 204 or a redirect such as 302 give a
            // null-value result, while 404 or 500 give SERVER_ERROR.
            if (status < 400)
                return new AsyncTaskResult<Void>((Void) null);
            else
                return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed URI, for example from a uid with a space, is reported as SERVER_ERROR.
            return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);

        } catch (ClientProtocolException e) {
            // This catch must stay above the IOException one because ClientProtocolException
            // extends IOException.
            e.printStackTrace();
            return new AsyncTaskResult<Void>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<Void>(R.string.IOException);
        }
    }
}
