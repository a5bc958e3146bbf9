/*
 * Fetches the stamps from followed users as a list, one page per call, in the same way as the
 * selfie feed. doInBackground builds a GET query from a Parameters object: uid and page are always
 * sent, date and sort only when set. It sends the request on a fresh HTTP client that is shut down
 * afterwards, and parses a 200 JSON body into the list. Any other status or caught exception
 * becomes a string resource id. Parameters treats uid, date and sort as fixed, giving a new page-1
 * instance when date or sort changes, while the page counter advances in place under a lock.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FollowingStampsApi extends AbstractApi<List<Stamp>> {

    private final FollowingStampsApi.Parameters parameters;

    @SuppressWarnings("unchecked")
    public FollowingStampsApi(ApiCallback<List<Stamp>> callback,
                              FollowingStampsApi.Parameters parameters) {
        super(callback);
        this.parameters = parameters;
    }

    @Override
    protected AsyncTaskResult<List<Stamp>> doInBackground(Void... params) {
        try {
            StringBuilder url = new StringBuilder();
            // Nothing is URL-encoded: uid "u1" on page 3 yields "?uid=u1&page=3", and an illegal
            // character in uid fails new URI with URISyntaxException.
            url.append("http://www.photo-service.example").append("/api/users/following_stamps.json").append("?uid=")
                    .append(parameters.getUid()).append("&page=").append(parameters.getPage());
            if (parameters.getDate() != null) {
                // Only the calendar date in the default time zone is sent; hours and minutes are
                // lost.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                url.append("&date=").append(format.format(parameters.getDate()));
            }
            if (parameters.getSort() != null) {
                // Sort is sent as the lowercased enum name, for example "latest".
                url.append("&sort=").append(parameters.getSort().toString().toLowerCase());
            }
            Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));
            HttpClient client = new DefaultHttpClient();
            // The finally shuts down the connection manager whether the request, status check or
            // parse returns or throws.
            try {
                HttpGet get = new HttpGet();
                get.setURI(new URI(url.toString()));
                HttpResponse response = client.execute(get);
                int status = response.getStatusLine().getStatusCode();
                switch (status) {
                    case HttpStatus.SC_OK:
                        ObjectMapper mapper = new ObjectMapper();
                        // Jackson reads straight from the entity stream and expects a JSON array;
                        // malformed JSON surfaces as an IOException and maps to the IOException
                        // resource.
                        List<Stamp> result = mapper.readValue(response.getEntity().getContent(),
                                new TypeReference<List<Stamp>>() {
                                });
                        return new AsyncTaskResult<List<Stamp>>(result);
                    case HttpStatus.SC_NOT_FOUND:
                        break;
                    default:
                        break;
                }
                // Reached for 404 and all other non-200 statuses alike; the switch cases have no
                // separate handling.
                return new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<Stamp>>(R.string.URISyntaxException);
        } catch (ClientProtocolException e) {
            // This catch must precede the IOException catch because ClientProtocolException
            // extends IOException.
            e.printStackTrace();
            return new AsyncTaskResult<List<Stamp>>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<Stamp>>(R.string.IOException);
        }
    }

    public enum SortType {
        HOTTEST,
        LATEST,
    }

    /**
     * Holds one listing query; uid, date and sort can't change in place, only page can.
     */
    public static class Parameters {
        private final String uid;
        private final Date date;
        private final FollowingStampsApi.SortType sort;
        /**
         * Mutable page counter, accessed only inside synchronized (this).
         */
        private int page;

        public Parameters(String uid, Date date, FollowingStampsApi.SortType sort, int page) {
            this.uid = uid;
            this.date = date;
            this.sort = sort;
            this.page = page;
        }

        public Parameters setSort(FollowingStampsApi.SortType sort) {
            // Passing the current sort returns this object and keeps its page; another sort starts
            // a new object at page 1.
            if (sort == this.sort) {
                return this;
            } else {
                return new FollowingStampsApi.Parameters(uid, date, sort, 1);
            }
        }

        public String getUid() {
            return uid;
        }

        public Parameters setDate(Date date) {
            // Returns a new object on page 1 and leaves this one unchanged, even when the date is
            // the same.
            return new FollowingStampsApi.Parameters(uid, date, sort, 1);
        }

        public Date getDate() {
            return date;
        }

        public FollowingStampsApi.SortType getSort() {
            return sort;
        }

        public void setPage(int page) {
            synchronized (this) {
                this.page = page;
            }
        }

        public int getPage() {
            synchronized (this) {
                return page;
            }
        }

        public void nextPage() {
            synchronized (this) {
                // Runs under the same lock as getPage and setPage so concurrent readers see each
                // update whole.
                page += 1;
            }
        }
    }
}
