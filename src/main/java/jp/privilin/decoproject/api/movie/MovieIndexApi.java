/*
 * Fetches one page of movie stamps from the movie index endpoint and returns the parsed list. The
 * caller builds a Parameters with sort, target and page, then passes it with a callback to the
 * constructor. doInBackground reads those values into a GET query, sends the request and maps a
 * 200 JSON body to a List<Stamp>. The Parameters object is shared with the caller, so nextPage can
 * move it forward between runs. Non-200 replies and the caught exceptions come back as an
 * AsyncTaskResult holding a string resource id instead of data.
 */
package jp.privilin.decoproject.api.movie;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MovieIndexApi extends AbstractApi<List<Stamp>> {

    /**
     * Kept by reference and not copied, so page changes the caller makes on the same object show
     * up in the next request.
     */
    private final Parameters mParameters;

    public MovieIndexApi(ApiCallback<List<Stamp>> delegate, Parameters parameters) {
        super(delegate);
        mParameters = parameters;
    }

    /**
     * The lower-cased constant name becomes the target query value, e.g. YOUTUBE gives
     * target=youtube.
     */
    public static enum TargetType {
        ALL,
        YOUTUBE,
    }

    /**
     * The lower-cased constant name becomes the sort query value, e.g. HOTTEST gives sort=hottest.
     */
    public static enum SortType {
        LATEST,
        HOTTEST,
    }

    public static class Parameters {
        /**
         * The only mutable field, read and written under this object's monitor; sort and target
         * are final, so a different sort needs a new instance.
         */
        private int mPage;
        private final SortType mSort;
        private final TargetType mTarget;

        public Parameters(SortType sort, TargetType target, int page) {
            mSort = sort;
            mTarget = target;
            mPage = page;
        }

        /**
         * A different sort returns a new instance reset to page 1, so paging starts over for the
         * new order. The same sort returns this object with its page untouched. Callers must keep
         * the returned value, because this object's sort never changes.
         */
        public Parameters setSort(SortType sort) {
            if (sort != mSort) {
                return new Parameters(sort, mTarget, 1);
            }
            return this;
        }

        public SortType getSort() {
            return mSort;
        }

        public TargetType getTarget() {
            return mTarget;
        }

        public void setPage(int page) {
            synchronized (this) {
                mPage = page;
            }
        }

        public int getPage() {
            synchronized (this) {
                return mPage;
            }
        }

        /**
         * Increments under the lock so concurrent calls each count, e.g. page 3 becomes 4 and the
         * next run asks for page=4.
         */
        public void nextPage() {
            synchronized (this) {
                mPage++;
            }
        }
    }

    @Override
    protected AsyncTaskResult<List<Stamp>> doInBackground(Void... params) {
        try {
            // Page is always sent, while sort and target are appended only when non-null. For
            // example, LATEST, ALL and page 2 give page=2&sort=latest&target=all.
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("http://www.api-host.example").append("/api/movies/index.json?")
                    .append("page=").append(mParameters.getPage());
            if (mParameters.getSort() != null) {
                requestUrl.append("&sort=").append(mParameters.getSort().toString().toLowerCase());
            }
            if (mParameters.getTarget() != null) {
                requestUrl.append("&target=").append(mParameters.getTarget().toString().toLowerCase());
            }
            Log.d(this.getClass().getSimpleName(), String.format("url:%s", requestUrl.toString()));
            // A new client is made per run, and the inner finally shuts its connection manager
            // down whether the request returns, fails or the body fails to parse.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(requestUrl.toString()));

            try {
                HttpResponse response = httpClient.execute(httpGet);
                // Only status 200 is parsed; any other code, including other 2xx codes, maps to
                // the SERVER_ERROR message.
                if (response.getStatusLine().getStatusCode() == 200) {
                    ObjectMapper mapper = new ObjectMapper();
                    // The anonymous TypeReference keeps the List<Stamp> element type at runtime,
                    // so Jackson builds Stamp objects. A malformed body throws a Jackson
                    // exception, which is an IOException and lands in the IOException branch.
                    List<Stamp> createdList = mapper.readValue(response.getEntity().getContent(), new TypeReference<List<Stamp>>() {
                    });
                    return new AsyncTaskResult<List<Stamp>>(createdList);
                }
                else {
                    return new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
                }
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
            // A URL the URI constructor rejects is reported with the same SERVER_ERROR message as
            // a non-200 reply.
            return new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<Stamp>>(R.string.ClientProtocolException);
        }
        catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<Stamp>>(R.string.IOException);
        }
    }

}
