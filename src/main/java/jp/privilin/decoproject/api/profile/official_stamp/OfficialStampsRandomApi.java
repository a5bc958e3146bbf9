/*
 * Fetches a random list of official stamps with one HTTP GET and returns either the parsed list or
 * an error string resource id. doInBackground ignores its arguments and always uses the same URL.
 * On status 200 it reads the response body as a JSON array, and it turns every other status or
 * exception into a resource id. A new HTTP client is made on each call and is shut down in the
 * finally block, so calls share no connection state.
 */
package jp.privilin.decoproject.api.profile.official_stamp;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.Stamp;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OfficialStampsRandomApi extends AbstractApi<List<Stamp>> {

    public OfficialStampsRandomApi(ApiCallback<List<Stamp>> delegate) {
        super(delegate);
    }

    @Override
    protected AsyncTaskResult<List<Stamp>> doInBackground(final Void... params) {
        AsyncTaskResult<List<Stamp>> result;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            StringBuilder  requestUrl = new StringBuilder();
            requestUrl.append("http://www.photo-app.example")
                    .append("/api/users/profile/official_stamps/random.json");

            Log.d(getClass().getSimpleName(), String.format("url:%s", requestUrl.toString()));

            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(requestUrl.toString()));
            HttpResponse response = httpClient.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            // Only exactly 200 counts as success. Any other status, other 2xx codes included,
            // becomes SERVER_ERROR and the body is never read.
            if (statusCode == 200) {
                ObjectMapper mapper = new ObjectMapper();
                // Jackson reads straight from the response stream. The anonymous TypeReference
                // keeps the generic element type, so each JSON object becomes a Stamp and not a
                // map. A body that doesn't parse throws an IOException subtype and ends up in the
                // IOException branch.
                List<Stamp> list = mapper.readValue(response.getEntity().getContent(),
                        new TypeReference<List<Stamp>>() {
                        });
                result = new AsyncTaskResult<>(list);
            } else {
                result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            // A malformed URL is reported as SERVER_ERROR, not with a code of its own.
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.IOException);
        } finally {
            // Runs on every path, exceptions included, so the client's connections are released
            // before result is returned.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }
}
