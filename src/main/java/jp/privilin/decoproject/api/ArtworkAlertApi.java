/*
 * Sends a POST with no body to the alert endpoint of one artwork, on the AsyncTask background
 * thread. The artwork id goes in the path and the reason goes in the query. Only the status code
 * is read: 200 becomes a success with null data and any other status becomes SERVER_ERROR. Each
 * exception type becomes its own string resource, which AbstractApi passes to the delegate on the
 * UI thread.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reports an artwork; type names the reason, e.g. alert_violent.
 */
public class ArtworkAlertApi extends AbstractApi<Void> {

    /**
     * Parameters
     */
    public static class Parameters {

        private final long artworkId;

        private final String type;

        public Parameters(long artworkId, String type) {
            this.artworkId = artworkId;
            this.type = type;
        }

        public long getArtworkId() {
            return artworkId;
        }

        public String getType() {
            return type;
        }
    }

    private final Parameters parameters;

    public ArtworkAlertApi(ApiCallback<Void> delegate, Parameters parameters) {
        super(delegate);
        this.parameters = parameters;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {

        AsyncTaskResult<Void> result;
        try {

            StringBuilder url = new StringBuilder();
            // Both values are appended as they are. For example, id 42 and alert_violent give the
            // path /api/artworks/42/alert?type=alert_violent.
            url.append("http://www.deco-artworks.example").append("/api/artworks/")
                    .append(parameters.getArtworkId()).append("/alert?type=")
                    .append(parameters.getType());

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            // A new client is made for each call. The finally block shuts its connection manager
            // down whether execute returns or throws.
            HttpClient httpClient = new DefaultHttpClient();
            int status;
            try {
                HttpPost httpPost = new HttpPost();
                httpPost.setURI(new URI(url.toString()));

                HttpResponse res = httpClient.execute(httpPost);
                status = res.getStatusLine().getStatusCode();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            // Only exactly 200 counts as success; a 201 or 204 is reported as SERVER_ERROR.
            if (status == 200) {
                result = new AsyncTaskResult<Void>(null);
            } else {
                result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A reason that cannot be parsed into a URI, such as one with a space in it, is
            // reported as a server error.
            result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so its catch must come first
            // to keep its own message.
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.IOException);
        }

        return result;
    }

}
