/*
 * Fetches one page of users ranked by downloads and returns them as a List<UserRanking>. The
 * nested Parameters carries a period, an optional ranking day, an optional stamps filter and a
 * mutable page. doInBackground turns the non-null values into query parameters, sends a GET and
 * maps a 200 JSON array. Parameters is held by reference and its page accessors lock on it, so a
 * caller can move to the next page between runs while the other fields stay fixed. Non-200 replies
 * and caught exceptions come back as an AsyncTaskResult with a string resource id.
 */
package jp.privilin.decoproject.api.profile;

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
import jp.privilin.decoproject.jackson.UserRanking;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileDownloadsRankingsApi extends AbstractApi<List<UserRanking>> {

    public static class Parameters {
        /**
         * Any of period, rankingDate and stamps may be null, and a null one is left out of the
         * query.
         */
        private final RankingPeriod period;
        private final Date rankingDate;
        private final Integer stamps;
        /**
         * The only mutable field, read and written under this object's monitor.
         */
        private int page;

        /**
         * Page is taken as an int while stamps is an Integer, so only stamps can be absent.
         */
        public Parameters(RankingPeriod period, Date ranking_date, int page, Integer stamps) {
            this.period = period;
            this.rankingDate = ranking_date;
            this.page = page;
            this.stamps = stamps;
        }

        public RankingPeriod getPeriod() {
            return period;
        }

        public Date getRankingDate() {
            return rankingDate;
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

        /**
         * Increments under the lock, e.g. page 1 becomes 2 and the next request sends page=2.
         */
        public void nextPage() {
            synchronized (this) {
                page++;
            }
        }

        public Integer getStamps() {
            return stamps;
        }
    }

    /**
     * The lower-cased constant name becomes the period value, e.g. WEEK gives period=week.
     */
    public enum RankingPeriod {
        DAY, WEEK, MONTH
    }


    private final Parameters mParameters;

    public ProfileDownloadsRankingsApi(ApiCallback<List<UserRanking>> delegate, Parameters p) {
        super(delegate);
        mParameters = p;
    }

    /**
     * The lint suppressions cover toLowerCase and SimpleDateFormat, which both use the device's
     * default locale.
     */
    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    @Override
    protected AsyncTaskResult<List<UserRanking>> doInBackground(Void... params) {
        try {
            // Page always comes first, and each optional value is appended only when non-null. For
            // example, page 1, stamps 10, MONTH and no date give page=1&stamps=10&period=month.
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("http://www.api-host.example").append("/api/users/profile/downloads_rankings.json?")
                    .append("page=").append(mParameters.getPage());
            if (mParameters.getStamps() != null) {
                requestUrl.append("&stamps=").append(mParameters.getStamps());
            }
            if (mParameters.getPeriod() != null) {
                requestUrl.append("&period=").append(mParameters.getPeriod().toString().toLowerCase());
            }
            if (mParameters.getRankingDate() != null) {
                // A new formatter per run writes the date as a four-digit year, month and day
                // joined by hyphens, in the device's default time zone.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                requestUrl.append("&ranking_date=").append(df.format(mParameters.getRankingDate()));
            }
            Log.d(this.getClass().getSimpleName(), String.format("url:%s", requestUrl.toString()));
            // Created only after the URL is built; the inner finally shuts it down whether the
            // request returns, fails or the body fails to parse.
            HttpClient httpClient = new DefaultHttpClient();
            try {
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(requestUrl.toString()));

            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                ObjectMapper mapper = new ObjectMapper();
                // The anonymous TypeReference keeps the List<UserRanking> element type at runtime
                // for Jackson.
                List<UserRanking> createdList = mapper.readValue(response.getEntity().getContent(), new TypeReference<List<UserRanking>>() {
                });
                return new AsyncTaskResult<List<UserRanking>>(createdList);
            }
            else {
                return new AsyncTaskResult<List<UserRanking>>(R.string.SERVER_ERROR);
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
            // URL parse failures share the SERVER_ERROR message with non-200 replies.
            return new AsyncTaskResult<List<UserRanking>>(R.string.SERVER_ERROR);
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<UserRanking>>(R.string.ClientProtocolException);
        }
        catch (IOException e) {
            e.printStackTrace();
            return new AsyncTaskResult<List<UserRanking>>(R.string.IOException);
        }
    }

}
