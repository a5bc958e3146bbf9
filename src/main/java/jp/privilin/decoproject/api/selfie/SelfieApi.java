/*
 * Fetches one selfie by id for a user with an HTTP GET and returns the parsed Selfie or an error
 * string resource id. The caller passes user id and selfie id in Parameters with the callback.
 * doInBackground builds the URL with a fixed device_type value, runs the request, and on status
 * 200 parses the body as a single JSON object. The client is created before the try, so the outer
 * finally can always shut it down, even when building the URI fails.
 */
package jp.privilin.decoproject.api.selfie;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.Selfie;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SelfieApi extends AbstractApi<Selfie> {
    /**
     * Set once in the constructor and read only when the URL is built.
     */
    private Parameters mParameters;

    /**
     * Immutable pair of user id and selfie id, both placed in the GET URL.
     */
    public static class Parameters {
        private final long selfieId;
        private final String uid;

        /**
         * @param selfieId セルフィーID
         */
        public Parameters(final String uid, final long selfieId) {
            this.selfieId = selfieId;
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }


        public long getSelfieId() {
            return selfieId;
        }
    }


    public SelfieApi(ApiCallback<Selfie> delegate, Parameters parameters) {
        super(delegate);
        mParameters = parameters;
    }

    @Override
    protected AsyncTaskResult<Selfie> doInBackground(final Void... params) {

        AsyncTaskResult<Selfie> result;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("http://www.photo-app.example")
                    .append("/api/selfies/")
                    .append(mParameters.getSelfieId())
                    .append("?device_type=Android2")
                    .append("&uid=")
                    .append(mParameters.getUid());

            Log.d(getClass().getSimpleName(), String.format("url:%s", requestUrl));

            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(requestUrl.toString()));

            // The connection stays open while the body is parsed below and is released only in the
            // outer finally.
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();

            final int statusCode = statusLine.getStatusCode();
            // Only 200 is parsed. Any other status becomes SERVER_ERROR without the body being
            // read.
            if (statusCode == 200) {

                ObjectMapper mapper = new ObjectMapper();
                // Parsed as one object with Selfie.class. A body that doesn't match throws an
                // IOException subtype and is reported as IOException.
                final Selfie selfie = mapper.readValue(response.getEntity().getContent(),
                        Selfie.class);
                result = new AsyncTaskResult<>(selfie);
            } else if (statusCode == 400) {
                result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
            } else {
                result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            // Each exception is printed and mapped to its own resource id, and a URI that cannot
            // be parsed counts as a server error.
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.IOException);
        } finally {
            // Runs after result is set on every path, so the client is always shut down before the
            // method returns.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }
}
