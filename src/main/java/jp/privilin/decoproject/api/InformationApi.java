/*
 * Fetches one page of notifications for a user as a list. doInBackground builds a GET query with
 * page, uid and locale, sends it on a new HTTP client and parses a 200 JSON array into the list
 * with Jackson. Any other status and each caught exception becomes a string resource id. The outer
 * finally shuts the client down on every path, and the Parameters object carries the page counter
 * that callers advance between requests.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Information;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InformationApi extends AbstractApi<List<Information>> {

    private final Parameters parameters;

    public InformationApi(ApiCallback<List<Information>> callback, Parameters parameters) {
        super(callback);
        this.parameters = parameters;
    }

    @Override
    protected AsyncTaskResult<List<Information>> doInBackground(Void... params) {
        // Created outside the try so the finally below can shut it down on every return or
        // exception.
        HttpClient client = new DefaultHttpClient();
        try {
            StringBuilder url = new StringBuilder();
            // All three values are always appended, unencoded; a null locale is written by
            // StringBuilder as the text "null", so page 1 with uid "u" and no locale gives
            // "?page=1&uid=u&locale=null".
            url.append("http://www.photo-service.example").append("/api/notifications.json")
                    .append("?page=")
                    .append(parameters.getPage())
                    .append("&uid=")
                    .append(parameters.getUid())
                    .append("&locale=")
                    .append(parameters.getLocale());
            Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                ObjectMapper mapper = new ObjectMapper();
                // With this feature off, a JSON type id that does not resolve to a known subtype
                // deserializes to null instead of failing the whole list.
                mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
                // Malformed JSON still throws an IOException and ends in the IOException resource.
                List<Information> result = mapper.readValue(response.getEntity().getContent(),
                        new TypeReference<List<Information>>() {
                        });
                return new AsyncTaskResult<List<Information>>(result);
            } else {
                // Any status other than 200 gives SERVER_ERROR.
                return new AsyncTaskResult<List<Information>>(R.string.SERVER_ERROR);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed URI is reported as SERVER_ERROR rather than a URI-specific resource.
            return new AsyncTaskResult<List<Information>>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // Kept above the IOException catch because ClientProtocolException is a subclass of
            // it.
            e.printStackTrace();
            return new AsyncTaskResult<List<Information>>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<Information>>(R.string.IOException);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Mutable query holder with no locking, unlike the paging parameters of the following feeds,
     * so page changes from several threads are not guarded.
     */
    public static class Parameters {
        private String uid;
        private String locale;
        private int page;

        public Parameters(String uid, String locale, int page) {
            this.uid = uid;
            this.locale = locale;
            this.page = page;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void nextPage() {
            // Plain increment with no synchronization.
            page += 1;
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
