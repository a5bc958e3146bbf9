/*
 * Fetches the single home-screen object from the latest-tops endpoint for one user. doInBackground
 * builds a GET query with uid and an optional locale, sends it on a new HTTP client and parses a
 * 200 JSON body into a Home with Jackson. Any other status and each caught exception becomes a
 * string resource id, and the outer finally shuts the client down on every path.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Home;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HomeApi extends AbstractApi<Home> {

    private HomeApi.Parameters parameters;

    public HomeApi(ApiCallback<Home> callback, HomeApi.Parameters parameters) {
        super(callback);
        this.parameters = parameters;
    }

    @Override
    protected AsyncTaskResult<Home> doInBackground(Void... params) {
        // The client is created before the try so the finally can always shut it down, including
        // when URI building or parsing throws.
        HttpClient client = new DefaultHttpClient();
        try {
            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-service.example").append("/api/selfie_tops/latest")
                    .append("?uid=")
                    .append(parameters.getUid());
            // A null locale is left out of the query; a non-null one is appended without encoding.
            if (parameters.getLocale() != null) {
                url.append("&locale=")
                        .append(parameters.getLocale());
            }
            Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                ObjectMapper mapper = new ObjectMapper();
                // The body must be a single JSON object; a parse error is an IOException and
                // yields the IOException resource.
                Home result = mapper.readValue(response.getEntity().getContent(),
                        Home.class);
                return new AsyncTaskResult<Home>(result);
            } else {
                // Every non-200 status, including 404, yields SERVER_ERROR.
                return new AsyncTaskResult<Home>(R.string.SERVER_ERROR);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed URI is reported as SERVER_ERROR here, not as a URISyntaxException
            // resource.
            return new AsyncTaskResult<Home>(R.string.SERVER_ERROR);

        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so this catch must come before the
            // IOException one.
            e.printStackTrace();
            return new AsyncTaskResult<Home>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<Home>(R.string.IOException);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Mutable query holder with plain setters and no locking, so it should not be changed while a
     * request reads it.
     */
    public static class Parameters {
        private String uid;
        private String locale;

        public Parameters(String uid, String locale) {
            this.uid = uid;
            this.locale = locale;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }
    }
}
