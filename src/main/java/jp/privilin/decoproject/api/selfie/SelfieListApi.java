/*
 * Fetches one page of selfies as a list parsed from JSON, with optional category, date, sort and
 * uid filters. Parameters carries the query values. Its filters are final, and changing the date
 * or sort produces a new object reset to page 1. The page number alone is mutable, and it is read
 * and written under the object's lock, so one object can be paged forward while a task reads it.
 * doInBackground reads the parameters once to build the URL, then sends a GET. A 200 body is
 * mapped to List<Selfie> with Jackson, and other statuses and exceptions become error string
 * resources.
 */
package jp.privilin.decoproject.api.selfie;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.Selfie;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * セルフィを取得します。
 */
public class SelfieListApi extends AbstractApi<List<Selfie>> {

    /** Sort Type */
    public enum SortType {
        /** Hottest */
        HOTTEST,
        /** Latest */
        LATEST
    }

    /**
     * パラメータ
     */
    public static class Parameters {

        private final String uid;

        private final String category;

        private final Date date;

        private final SortType sort;

        /**
         * The only mutable field; every access goes through synchronized blocks on this object.
         */
        private int page;

        /**
         * コンストラクタ
         * 
         * @param category カテゴリ
         * @param date 日付
         * @param sort ソートタイプ
         * @param page ページ番号
         */
        public Parameters(String uid, String category, Date date,
                SortType sort, int page) {
            this.category = category;
            this.date = date;
            this.sort = sort;
            this.page = page;
            this.uid = uid;
        }

        public String getCategory() {
            return category;
        }

        public Date getDate() {
            return date;
        }

        /**
         * Leaves this object unchanged and returns a copy with the new date and page reset to 1,
         * so callers must keep the returned object.
         */
        public Parameters setDate(Date date) {
            return new SelfieListApi.Parameters(this.uid, this.category, date,
                    this.sort, 1);
        }

        public SortType getSort() {
            return sort;
        }

        /**
         * Same sort returns this object with its current page kept; a different sort returns a
         * copy starting again at page 1.
         */
        public Parameters setSort(SortType sort) {
            if (sort != this.sort) {
                return new SelfieListApi.Parameters(this.uid, this.category,
                        this.date, sort, 1);
            } else {
                return this;
            }
        }

        public int getPage() {
            // Locked because nextPage or setPage may run on another thread while a task builds its
            // URL.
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
                // The increment is a read-modify-write, so the lock keeps two concurrent calls
                // from losing a step.
                page++;
            }
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * Held by reference, not copied, so paging done by the caller after construction shows up if
     * it happens before the URL is built.
     */
    private final Parameters parameters;

    /**
     * コンストラクタ
     * 
     * @param delegate デリゲート
     * @param parameters パラメータ
     */
    public SelfieListApi(ApiCallback<List<Selfie>> delegate,
            Parameters parameters) {
        super(delegate);
        this.parameters = parameters;
    }

    @Override
    protected AsyncTaskResult<List<Selfie>> doInBackground(Void... params) {

        AsyncTaskResult<List<Selfie>> result;
        try {

            StringBuilder url = new StringBuilder();
            // Page is always the first query parameter, so every later one can start with "&";
            // page 2, sort LATEST and uid "u1" give /api/selfies?page=2&sort=latest&uid=u1.
            url.append("http://www.photo-app.example").append("/api/selfies?page=")
                    .append(parameters.getPage());
            if (parameters.getCategory() != null) {
                url.append("&category=").append(
                        URLEncoder.encode(parameters.getCategory(), "UTF-8"));
            }
            if (parameters.getDate() != null) {
                // A new formatter on each call, using the device's default time zone, so the
                // calendar day sent is the local one.
                DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                url.append("&date=").append(
                        dataFormat.format(parameters.getDate()));
            }
            if (parameters.getSort() != null) {
                // The enum name is lowercased, so LATEST is sent as "latest".
                url.append("&sort=").append(
                        parameters.getSort().toString().toLowerCase());
            }

            if (parameters.getUid() != null) {
                url.append("&uid=").append(
                        URLEncoder.encode(parameters.getUid(), "UTF-8"));
            }

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url.toString()));

            // Parsing happens inside this try so the response stream is read before the connection
            // manager is shut down in the finally.
            try {
                HttpResponse res = httpClient.execute(httpGet);
                int status = res.getStatusLine().getStatusCode();
                if (status == 200) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The anonymous TypeReference subclass keeps the generic element type, so
                    // Jackson builds Selfie objects rather than plain maps.
                    List<Selfie> list = objectMapper.readValue(res.getEntity()
                            .getContent(), new TypeReference<List<Selfie>>() {
                    });

                    result = new AsyncTaskResult<List<Selfie>>(list);
                } else {
                    result = new AsyncTaskResult<List<Selfie>>(R.string.SERVER_ERROR);
                }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<Selfie>>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // Must precede the IOException clause, since ClientProtocolException is one of its
            // subclasses.
            e.printStackTrace();
            result = new AsyncTaskResult<List<Selfie>>(
                    R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<Selfie>>(R.string.IOException);
        }

        return result;
    }

}
