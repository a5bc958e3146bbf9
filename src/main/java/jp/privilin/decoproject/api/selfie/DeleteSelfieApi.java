/*
 * Asks the server to delete one selfie belonging to a user by sending an HTTP DELETE, and reports
 * success with a null value or failure with a string resource id. The caller packs the user id and
 * selfie id into Parameters and passes it with the callback to the constructor. doInBackground
 * builds the URL from those values, runs the request, and closes the client as soon as the status
 * is known. Only then does it map the status or exception to a result.
 */
package jp.privilin.decoproject.api.selfie;

import android.util.Log;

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
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;

public class DeleteSelfieApi extends AbstractApi<Selfie> {
    /**
     * Set once in the constructor and read only in doInBackground.
     */
    private Parameters mParameters;

    /**
     * Immutable pair of user id and selfie id, both placed in the DELETE URL.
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


    public DeleteSelfieApi(ApiCallback<Selfie> delegate, Parameters parameters) {
        super(delegate);
        mParameters = parameters;
    }

    @Override
    protected AsyncTaskResult<Selfie> doInBackground(final Void... params) {

        AsyncTaskResult<Selfie> result;
        try {
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("http://www.photo-app.example")
                    .append("/api/selfies/")
                    .append(mParameters.getSelfieId())
                    .append("?uid=")
                    .append(mParameters.getUid());

            Log.d(getClass().getSimpleName(), String.format("url:%s", requestUrl));
            HttpClient httpClient = new DefaultHttpClient();

            HttpDelete httpDeleet = new HttpDelete();
            // Declared outside the inner try so it can still be read after the finally block has
            // shut the client down. final guarantees it is assigned exactly once, inside that try.
            final int statusCode;
            try {
                httpDeleet.setURI(new URI(requestUrl.toString()));
                HttpResponse response = httpClient.execute(httpDeleet);


                StatusLine statusLine = response.getStatusLine();
                statusCode = statusLine.getStatusCode();
            } finally {
                // Releases connections whether execute returned or threw. An exception still
                // passes on to the outer catch clauses after this runs.
                httpClient.getConnectionManager().shutdown();
            }

            // A 200 gives a result with a null value. The response entity is never read, because
            // nothing is parsed from a deletion.
            if (statusCode == 200) {
                result = new AsyncTaskResult<>(null);
            } else if (statusCode == 400) {
                result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
            } else {
                result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            // Each exception type maps to its own string resource, and a URI that cannot be parsed
            // counts as a server error.
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.IOException);
        }
        return result;
    }
}
