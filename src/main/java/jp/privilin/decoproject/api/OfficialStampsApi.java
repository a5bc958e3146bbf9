/*
 * Fetches one page of official profiles for a user as a list. doInBackground builds a GET query
 * from a Parameters object with uid, a stamp count, the page and an optional per-page size, sends
 * it on a new HTTP client and parses a 200 JSON array with Jackson. Any other status and each
 * caught exception becomes a string resource id, with exceptions logged through LogUtils. The
 * Parameters object is exposed through getParameters so callers can advance the page between
 * requests.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.OfficialProfile;
import jp.privilin.decoproject.utils.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OfficialStampsApi extends AbstractApi<List<OfficialProfile>> {

    private final Parameters parameters;

    public OfficialStampsApi(ApiCallback<List<OfficialProfile>> callback, Parameters parameters) {
        super(callback);
        this.parameters = parameters;
    }

    /**
     * Synchronizes on this API object, a different lock from the one Parameters uses for its page
     * counter.
     */
    public synchronized Parameters getParameters() {
        return parameters;
    }

    @Override
    protected AsyncTaskResult<List<OfficialProfile>> doInBackground(Void... params) {
        try {
            StringBuilder url = new StringBuilder();
            // Values are appended unencoded: uid "u", 4 stamps and page 1 give
            // "?uid=u&stamps=4&page=1".
            url.append("http://www.photo-service.example").append("/api/users/profile/officials.json")
                    .append("?uid=")
                    .append(parameters.getUid()).append("&stamps=")
                    .append(parameters.getStampCount())
                    .append("&page=")
                    .append(parameters.getPage());
            // perPage is 0 unless setPerPage was called, since the constructor never sets it; 0
            // leaves per_page out of the query.
            if (parameters.getPerPage() != 0)
                url.append("&per_page=").append(parameters.getPerPage());
            Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            // The finally shuts down the connection manager whether the request and parse return
            // or throw.
            try {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                ObjectMapper mapper = new ObjectMapper();
                // The body must be a JSON array of profiles; malformed JSON throws an IOException
                // and yields the IOException resource.
                List<OfficialProfile> result = mapper.readValue(response.getEntity().getContent(),
                        new TypeReference<List<OfficialProfile>>() {
                        });
                return new AsyncTaskResult<List<OfficialProfile>>(result);
            } else {
                // Every non-200 status yields SERVER_ERROR.
                return new AsyncTaskResult<List<OfficialProfile>>(R.string.SERVER_ERROR);
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (UnknownHostException e) {
            // A failed host lookup is reported with the ClientProtocolException resource.
            // UnknownHostException is a subclass of IOException, so this catch must stay above the
            // IOException one.
            LogUtils.logException(e);
            return new AsyncTaskResult<List<OfficialProfile>>(R.string.ClientProtocolException);
        } catch (URISyntaxException e) {
            LogUtils.logException(e);
            // A malformed URI is reported as SERVER_ERROR.
            return new AsyncTaskResult<List<OfficialProfile>>(R.string.SERVER_ERROR);

        } catch (ClientProtocolException e) {
            // Must stay before the IOException catch, since ClientProtocolException extends
            // IOException.
            LogUtils.logException(e);
            return new AsyncTaskResult<List<OfficialProfile>>(R.string.ClientProtocolException);
        } catch (IOException e) {
            LogUtils.logException(e);
            return new AsyncTaskResult<List<OfficialProfile>>(R.string.IOException);
        }
    }

    /**
     * uid and stampCount are final; page is guarded by synchronized (this), while perPage is read
     * and written without the lock.
     */
    public static class Parameters {
        private final String uid;
        private final int stampCount;
        private int page;
        /**
         * Defaults to 0, which doInBackground treats as no per-page limit.
         */
        private int perPage;

        public Parameters(String uid, int stampCount, int page) {
            this.uid = uid;
            this.page = page;
            this.stampCount = stampCount;
        }

        public String getUid() {
            return uid;
        }

        public int getStampCount() {
            return stampCount;
        }

        public int getPage() {
            synchronized (this) {
                return page;
            }
        }

        public void setPage(int page) {
            synchronized (this) {
                this.page = page;
            }
        }

        public void nextPage() {
            synchronized (this) {
                // Runs under the same lock as getPage, so a concurrent read sees the count before
                // or after the increment, never in between.
                page += 1;
            }
        }

        public int getPerPage() {
            return perPage;
        }

        public void setPerPage(int perPage) {
            // Unsynchronized; set it before the request starts so doInBackground reads the
            // intended value.
            this.perPage = perPage;
        }
    }
}
