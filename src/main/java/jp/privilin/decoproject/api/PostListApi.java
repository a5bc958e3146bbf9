/*
 * Fetches one page of posted stamps from the server's post list endpoint and parses the JSON array
 * into Stamp objects. doInBackground reads the held Parameters to build the query string, issues a
 * GET, and turns the status or any exception into either a list result or a string resource id.
 * Parameters carries the category, date, sort and page. Changing sort or date yields a new object
 * reset to page 1, while the page counter is changed in place under a lock, so callers can advance
 * paging between requests.
 */
package jp.privilin.decoproject.api;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostListApi extends AbstractApi<List<Stamp>>{

    public PostListApi(ApiCallback<List<Stamp>> delegate, Parameters params) {
        super(delegate);
        parameters = params;
    }

    @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
    @Override
    protected AsyncTaskResult<List<Stamp>> doInBackground(Void... params) {
        // Stays null on the success and server-error paths because those return directly. Only the
        // catch blocks assign it, so the final return always yields one of the three exception
        // results.
        AsyncTaskResult<List<Stamp>> error = null;
        try {
            // Build URL
            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-app.example")
               .append("/api/postlist.php.json")
               .append("?p=").append(parameters.getPage());
            // Category and date are optional, and a null leaves that key out of the query
            // entirely. For example, page 2 with only LATEST sort gives ?p=2&sort=latest.
            if(parameters.getCategory() != null){
                url.append("&category=").append(parameters.getCategory());
            }
            if(parameters.getDate() != null){
                // Formatted with the pattern in the device's default time zone, so the query
                // carries the local calendar day of the Date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                url.append("&date=").append(sdf.format(parameters.getDate()));
            }
            if(parameters.getSort() != null){
                // The enum name is lowercased before sending, so HOTTEST becomes hottest.
                url.append("&sort=").append(parameters.getSort().toString().toLowerCase());
            }
            Log.d(getClass().getSimpleName(),  String.format("url:%s", url.toString()));

            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            // The body is parsed inside this try, so parsing finishes before the finally block
            // shuts down the connection manager that owns the response stream.
            try {
                HttpResponse res = client.execute(get);

                //////////////アプリ内の判断//////////////
                switch (res.getStatusLine().getStatusCode()) {
                case 200:
                    // リクエスト成功
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The anonymous TypeReference keeps the generic element type, so Jackson
                    // builds Stamp elements instead of plain maps.
                    List<Stamp> result = objectMapper.readValue(res.getEntity().getContent(), new TypeReference<List<Stamp>>(){});

                    return new AsyncTaskResult<List<Stamp>>(result);
                default:
                    // Every status other than 200 becomes the same server error resource, and its
                    // body is never read.
                    return new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
                }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            error = new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            error = new AsyncTaskResult<List<Stamp>>(R.string.ClientProtocolException);
        } catch (IOException e){
            e.printStackTrace();
            error = new AsyncTaskResult<List<Stamp>>(R.string.IOException);
        }
        return error;
    }

    /**
     * Set once in the constructor. Because the object is shared, a caller's later nextPage or
     * setPage affects the next task built with it.
     */
    private final Parameters parameters;

    public static class Parameters {

        /**
         * The page value is taken as given, with no range check.
         */
        public Parameters(String category, Date date, SortType sort, int page){
            this.category = category;
            this.date = date;
            this.sort = sort;
            this.page = page;
        }
        private final String category;

        /**
         * Returns this same instance when the sort is unchanged, so paging continues. A different
         * sort, including a change from null, gives a new object starting at page 1.
         */
        public Parameters setSort(SortType sort){
            if(sort != this.sort){
                return new Parameters(this.category, this.date, sort, 1);
            }
            return this;
        }
        public String getCategory() {
            return category;
        }

        private final Date date;

        public Parameters setDate(Date date){
            // Always returns a new object at page 1, even when the date is the same.
            return new Parameters(this.category, date, this.sort,1) ;
        }

        public Date getDate() {
            return date;
        }

        private final SortType sort;

        public SortType getSort() {
            return sort;
        }
        /**
         * The only mutable field. Its accessors lock on this, so an increment on one thread and a
         * read by the background request see consistent values.
         */
        private int page;
        public void setPage(int page){
            synchronized (this) {
                this.page = page;
            }
        }
        public int getPage(){
            synchronized (this) {
                return page;
            }
        }
        /**
         * The increment runs under the lock, so concurrent calls are not lost: two calls starting
         * from page 1 leave page at 3.
         */
        public void nextPage(){
            synchronized (this) {
                this.page++;
            }
        }
    }

    public enum SortType {
        HOTTEST,
        LATEST
    }
}
