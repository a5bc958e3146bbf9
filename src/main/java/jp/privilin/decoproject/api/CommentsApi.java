/*
 * Builds a GET URL for one counterpart's comments from a Parameters value, runs it in
 * doInBackground, and reads a 200 response body as a JSON array of Comment with Jackson. Any other
 * status, and each caught exception type, becomes an AsyncTaskResult holding a string resource id
 * instead of a list. The ApiCallback given to the constructor is handed to AbstractApi. Parameters
 * is immutable, and its optional ids and language only add query fields when they are non-null.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Comment;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches the comments on an artwork's counterpart.
 */
public class CommentsApi extends AbstractApi<List<Comment>> {

    /** Sort Type */
    public enum SortType {
        /** Oldest first */
        OLDEST
    }

    /** How the caller merges the result; it is not sent. */
    public enum LoadMode {
        FIRST,
        OLDER,
        NEWER,
        RELOAD
    }

    /**
     * Parameters. olderThanId, newerThanId and translationLanguage are left out of the query when
     * null.
     */
    public static class Parameters {

        /**
         * Appended to the query as given, so characters not allowed in a URI make new URI throw,
         * and the call ends with SERVER_ERROR.
         */
        private final String uid;

        private final String counterpartType;

        private final long counterpartId;

        /**
         * Must be non-null, because building the URL calls toString on it.
         */
        private final SortType sort;

        private final LoadMode loadMode;

        private final Long olderThanId;

        private final Long newerThanId;

        private final String translationLanguage;

        public Parameters(String uid, String counterpartType, long counterpartId,
                SortType sort, LoadMode loadMode, Long olderThanId,
                Long newerThanId, String translationLanguage) {
            this.uid = uid;
            this.counterpartType = counterpartType;
            this.counterpartId = counterpartId;
            this.sort = sort;
            this.loadMode = loadMode;
            this.olderThanId = olderThanId;
            this.newerThanId = newerThanId;
            this.translationLanguage = translationLanguage;
        }

        public String getUid() {
            return uid;
        }

        public String getCounterpartType() {
            return counterpartType;
        }

        public long getCounterpartId() {
            return counterpartId;
        }

        public SortType getSort() {
            return sort;
        }

        public LoadMode getLoadMode() {
            return loadMode;
        }

        public Long getOlderThanId() {
            return olderThanId;
        }

        public Long getNewerThanId() {
            return newerThanId;
        }

        public String getTranslationLanguage() {
            return translationLanguage;
        }
    }

    private final Parameters parameters;

    public CommentsApi(ApiCallback<List<Comment>> delegate, Parameters parameters) {
        super(delegate);
        this.parameters = parameters;
    }

    @Override
    protected AsyncTaskResult<List<Comment>> doInBackground(Void... params) {

        AsyncTaskResult<List<Comment>> result;
        try {

            StringBuilder url = new StringBuilder();
            // For example, uid abc, type artwork, id 42, OLDEST and olderThanId 100 give the query
            // uid=abc&counterpart_type=artwork&counterpart_id=42&sort=oldest&older_than_id=100.
            url.append("http://www.deco-artworks.example").append("/api/comments.json?uid=")
                    .append(parameters.getUid())
                    .append("&counterpart_type=").append(parameters.getCounterpartType())
                    .append("&counterpart_id=").append(parameters.getCounterpartId())
                    .append("&sort=").append(parameters.getSort().toString().toLowerCase());
            if (parameters.getOlderThanId() != null) {
                url.append("&older_than_id=").append(parameters.getOlderThanId());
            }
            if (parameters.getNewerThanId() != null) {
                url.append("&newer_than_id=").append(parameters.getNewerThanId());
            }
            if (parameters.getTranslationLanguage() != null) {
                url.append("&translation_language=").append(parameters.getTranslationLanguage());
            }

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            // A new client is made for each call and shut down in the finally block, so no
            // connection outlives the task.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url.toString()));

            try {
                HttpResponse res = httpClient.execute(httpGet);
                int status = res.getStatusLine().getStatusCode();
                // Only exactly 200 is parsed; every other status, including other 2xx codes, maps
                // to SERVER_ERROR.
                if (status == 200) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The anonymous TypeReference keeps the element type, so entries become
                    // Comment objects rather than maps. Jackson's parse errors are IOException
                    // subclasses, so a malformed body ends in the IOException branch.
                    List<Comment> list = objectMapper.readValue(res.getEntity()
                            .getContent(), new TypeReference<List<Comment>>() {
                    });

                    result = new AsyncTaskResult<List<Comment>>(list);
                } else {
                    result = new AsyncTaskResult<List<Comment>>(R.string.SERVER_ERROR);
                }
            } finally {
                // This runs after the body has been fully read, because the content stream comes
                // through the connection that this call closes.
                httpClient.getConnectionManager().shutdown();
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<Comment>>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<Comment>>(
                    R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<Comment>>(R.string.IOException);
        }

        return result;
    }

}
