/*
 * Fetches the selfies from followed users as a list, for one page of results. doInBackground reads
 * a Parameters object to build a GET query: uid and page are always sent, date and sort only when
 * set. It runs the request on a new HTTP client that is shut down afterwards, and a 200 body is
 * parsed by Jackson into the list. Every other status and every caught exception becomes a string
 * resource id in the AsyncTaskResult. Parameters keeps uid, date and sort fixed: changing date or
 * sort yields a new instance reset to page 1, while the page counter is mutable under a lock so
 * paging code can advance it between calls.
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
import jp.privilin.decoproject.jackson.Selfie;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FollowingSelfiesApi extends AbstractApi<List<Selfie>> {

    private final FollowingSelfiesApi.Parameters parameters;

    public FollowingSelfiesApi(ApiCallback<List<Selfie>> callback,
                               FollowingSelfiesApi.Parameters parameters) {
        super(callback);
        this.parameters = parameters;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected AsyncTaskResult<List<Selfie>> doInBackground(Void... params) {
        try {
            StringBuilder url = new StringBuilder();
            // Values are appended without encoding, so uid "abc" with page 2 gives
            // "?uid=abc&page=2". A uid holding a space or similar character makes new URI throw,
            // and the call returns the URISyntaxException resource.
            url.append("http://www.photo-service.example").append("/api/users/following_selfies.json").append("?uid=")
                    .append(parameters.getUid()).append("&page=").append(parameters.getPage());
            if (parameters.getDate() != null) {
                // The pattern gives year-month-day with the device's default time zone; the time
                // of day is dropped.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                url.append("&date=").append(format.format(parameters.getDate()));
            }
            if (parameters.getSort() != null) {
                // The enum name is lowercased, so HOTTEST is sent as "hottest" and LATEST as
                // "latest".
                url.append("&sort=").append(parameters.getSort().toString().toLowerCase());
            }
            Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));
            HttpClient client = new DefaultHttpClient();
            // The inner finally shuts the connection manager down on every path out of this block,
            // including a parse failure, and the exception still reaches the outer catches.
            try {
                HttpGet get = new HttpGet();
                get.setURI(new URI(url.toString()));
                HttpResponse response = client.execute(get);
                int status = response.getStatusLine().getStatusCode();
                switch (status) {
                    case HttpStatus.SC_OK:
                        ObjectMapper mapper = new ObjectMapper();
                        // The body must be a JSON array of selfie objects; Jackson parse and
                        // mapping errors are IOExceptions and end in the IOException resource.
                        List<Selfie> result = mapper.readValue(response.getEntity().getContent(),
                                new TypeReference<List<Selfie>>() {
                                });
                        return new AsyncTaskResult<List<Selfie>>(result);
                    case HttpStatus.SC_NOT_FOUND:
                        break;
                    default:
                        break;
                }
                // 404 and every other non-200 status reach this line and give the same
                // SERVER_ERROR result.
                return new AsyncTaskResult<List<Selfie>>(R.string.SERVER_ERROR);
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<Selfie>>(R.string.URISyntaxException);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so this catch must stay above
            // the IOException one to get its own resource id.
            e.printStackTrace();
            return new AsyncTaskResult<List<Selfie>>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<Selfie>>(R.string.IOException);
        }
    }

    public enum SortType {
        HOTTEST,
        LATEST,
    }

    /**
     * Query state for one listing: uid, date and sort are final, so changing them goes through
     * setDate or setSort, which return a fresh object.
     */
    public static class Parameters {
        private final String uid;
        private final Date date;
        private final FollowingSelfiesApi.SortType sort;
        /**
         * The only mutable field, read and written only inside synchronized (this) blocks.
         */
        private int page;

        public Parameters(String uid, Date date, FollowingSelfiesApi.SortType sort, int page) {
            this.uid = uid;
            this.date = date;
            this.sort = sort;
            this.page = page;
        }

        public String getUid() {
            return uid;
        }

        public Date getDate() {
            return date;
        }

        public Parameters setDate(Date date) {
            // Despite the setter name, it leaves this object unchanged and returns a new one on
            // page 1, even when the date is equal to the current one.
            return new FollowingSelfiesApi.Parameters(uid, date, sort, 1);
        }

        public FollowingSelfiesApi.SortType getSort() {
            return sort;
        }

        public FollowingSelfiesApi.Parameters setSort(FollowingSelfiesApi.SortType sort) {
            // Enum constants can be compared by reference; the same sort keeps this object and its
            // current page, while a different sort restarts at page 1.
            if (sort == this.sort) {
                return this;
            } else {
                return new FollowingSelfiesApi.Parameters(uid, date, sort, 1);
            }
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
                // The increment runs under the same lock as getPage, so a read never interleaves
                // with a half-done update from another thread.
                page += 1;
            }
        }
    }
}
