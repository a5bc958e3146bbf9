/*
 * Fetches one page of stamp rankings, optionally narrowed by a ranking period and a ranking date,
 * as List<StampRanking>. Parameters holds a fixed period and date and a page number that can be
 * set or advanced under the object's lock. The caller can page forward between requests.
 * doInBackground reads the page, period and date to build the query and sends a GET, parsing a 200
 * body with Jackson. A single outer finally shuts down the HTTP client on every path.
 */
package jp.privilin.decoproject.api.stamp;

import android.annotation.SuppressLint;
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
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.StampRanking;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stampのランキングを取得します。
 */
public class StampsRankingsApi extends AbstractApi<List<StampRanking>> {

    /**
     * Ranking Period
     */
    public static enum RankingPeriod {

        /** 1日 */
        DAY,

        /** 1週間 */
        WEEK,

        /** 1ヶ月 */
        MONTH
    }

    /**
     * Parameters
     */
    public static class Parameters {

        /** period */
        private final RankingPeriod period;

        /** rankingDate */
        private final Date rankingDate;

        /** page */
        private int page;

        /**
         * コンストラクタ
         * 
         * @param period period
         * @param rankingDate rankingDate
         */
        public Parameters(RankingPeriod period, Date rankingDate, int page) {
            // Both period and rankingDate may be null; each null is simply omitted from the query.
            this.period = period;
            this.rankingDate = rankingDate;
            this.page = page;
        }

        /**
         * periodを取得します。
         * 
         * @return the period
         */
        public RankingPeriod getPeriod() {
            return period;
        }

        /**
         * rankingDateを取得します。
         * 
         * @return the rankingDate
         */
        public Date getRankingDate() {
            return rankingDate;
        }

        /**
         * Locked so a task reading the page on a background thread sees a consistent value.
         */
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
                // Incremented under the lock so concurrent calls to nextPage or setPage cannot
                // lose an update.
                this.page++;
            }
        }
    }

    /**
     * Shared by reference with the caller, so the page read is whatever it holds when the URL is
     * built.
     */
    private final Parameters mParameters;

    /**
     * コンストラクタ
     * 
     * @param delegate デリゲート
     * @param parameters パラメータ
     */
    public StampsRankingsApi(ApiCallback<List<StampRanking>> delegate,
            Parameters parameters) {
        super(delegate);

        mParameters = parameters;
    }

    /**
     * Silences the lint warnings for lowercasing without an explicit locale and for a
     * SimpleDateFormat built without one.
     */
    @SuppressLint({
            "DefaultLocale", "SimpleDateFormat"
    })
    @Override
    protected AsyncTaskResult<List<StampRanking>> doInBackground(Void... params) {

        AsyncTaskResult<List<StampRanking>> result;
        // Created before the try so the final finally can shut it down on every path, including a
        // URI error thrown before any request.
        HttpClient httpClient = new DefaultHttpClient();
        try {

            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-app.example").append("/api/stamps/rankings.json");

            // set page
            url.append("?page=").append(mParameters.getPage());

            // check period
            if (mParameters.getPeriod() != null) {
                // The enum name is lowercased, so WEEK is sent as "week"; page 1 with DAY and no
                // date gives rankings.json?page=1&period=day.
                url.append("&period=").append(
                        mParameters.getPeriod().toString().toLowerCase());
            }

            // set rankingDate
            if (mParameters.getRankingDate() != null) {
                // A fresh formatter per call, in the default time zone, gives the local calendar
                // day as yyyy-MM-dd.
                DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                url.append("&ranking_date=").append(
                        dataFormat.format(mParameters.getRankingDate()));
            }

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url.toString()));

            // Parsing below happens before the finally runs, so the response stream is still open
            // when it is read.
            HttpResponse res = httpClient.execute(httpGet);
            int status = res.getStatusLine().getStatusCode();
            if (status == 200) {
                ObjectMapper objectMapper = new ObjectMapper();
                List<StampRanking> list = objectMapper.readValue(res
                        .getEntity().getContent(),
                        new TypeReference<List<StampRanking>>() {
                        });

                result = new AsyncTaskResult<List<StampRanking>>(list);
            } else {
                result = new AsyncTaskResult<List<StampRanking>>(
                        R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<StampRanking>>(
                    R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // Must come before the IOException catch, since ClientProtocolException is an
            // IOException subclass.
            e.printStackTrace();
            result = new AsyncTaskResult<List<StampRanking>>(
                    R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<StampRanking>>(R.string.IOException);
        } finally {
            // Runs after any catch has set result, so shutdown never prevents an error result from
            // being returned.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

}
