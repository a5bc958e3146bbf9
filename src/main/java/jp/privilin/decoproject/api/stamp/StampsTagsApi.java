/*
 * Fetches one page of stamp tags as List<StampTag>, filtered by locale and optionally by period,
 * date and official-or-user type. Parameters fixes every filter at construction, and its page can
 * be read or advanced under its own lock. doInBackground builds the URL first, with page and
 * locale always present and the other filters added when non-null. It then creates the HTTP client
 * and sends a GET inside a try whose finally shuts the client down. A 200 body is parsed with
 * Jackson, and other statuses and exceptions become error string resources.
 */
package jp.privilin.decoproject.api.stamp;

import android.annotation.SuppressLint;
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
import java.util.Locale;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.base.StampTag;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stampのタグを取得します。
 */
public class StampsTagsApi extends AbstractApi<List<StampTag>> {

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
     * Type
     */
    public static enum Type {
        /**
         * Sent in lowercase, so these become "official" and "user" in the query.
         */
        OFFICIAL, USER
    }

    /**
     * Parameters
     */
    public static class Parameters {

        /**
         * Declared in its own enum here, separate from StampsRankingsApi's, so a value from one
         * cannot be passed where the other is expected.
         */
        private final Type type;

        /** period */
        private final RankingPeriod period;

        /** date */
        private final Date date;

        /** locale */
        private final String locale;

        /** page */
        private int page;

        /**
         * コンストラクタ
         * 
         * @param period period
         * @param date date
         */
        public Parameters(RankingPeriod period, Date date, String locale,
                Type type, int page) {
            // Nothing can change page afterwards except nextPage.
            this.period = period;
            this.date = date;
            this.locale = locale;
            this.type = type;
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
         * dateを取得します。
         * 
         * @return the date
         */
        public Date getDate() {
            return date;
        }

        /**
         * localeを取得します。
         * 
         * @return the locale
         */
        public String getLocale() {
            return locale;
        }

        /**
         * typeを取得します。
         * 
         * @return the type
         */
        public Type getType() {
            return type;
        }

        /**
         * Locked so a read on the task's thread matches the last nextPage call.
         */
        public int getPage() {
            synchronized (this) {
                return page;
            }
        }

        public void nextPage() {
            synchronized (this) {
                // The lock makes the increment atomic with respect to other reads and increments.
                this.page++;
            }
        }
    }

    /**
     * Held by reference, so the caller's nextPage calls before execution change the page
     * requested.
     */
    private final Parameters mParameters;

    /**
     * コンストラクタ
     * 
     * @param delegate デリゲート
     * @param parameters パラメータ
     */
    public StampsTagsApi(ApiCallback<List<StampTag>> delegate,
            Parameters parameters) {
        super(delegate);

        mParameters = parameters;
    }

    /**
     * Suppresses lint warnings for the period lowercasing and the SimpleDateFormat, neither of
     * which names a locale.
     */
    @SuppressLint({
            "DefaultLocale", "SimpleDateFormat"
    })
    @Override
    protected AsyncTaskResult<List<StampTag>> doInBackground(Void... params) {

        AsyncTaskResult<List<StampTag>> result;
        try {

            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-app.example").append("/api/stamps/tags.json");

            // Page comes first so every later parameter can start with "&"; page 1, locale "ja"
            // and type USER give tags.json?page=1&locale=ja&type=user.
            url.append("?page=").append(mParameters.getPage());

            // set locale
            url.append("&locale=").append(
                    URLEncoder.encode(String.valueOf(mParameters.getLocale()),
                            "UTF-8"));

            // check period
            if (mParameters.getPeriod() != null) {
                // Lowercases with the device's default locale, so MONTH is sent as "month".
                url.append("&period=").append(
                        mParameters.getPeriod().toString().toLowerCase());
            }

            // set date
            if (mParameters.getDate() != null) {
                // New formatter per call, using the default time zone, so the date sent is the
                // local calendar day.
                DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                url.append("&date=").append(
                        dataFormat.format(mParameters.getDate()));
            }

            // set type
            if (mParameters.getType() != null) {
                // Locale.ENGLISH keeps the "I" in OFFICIAL lowercasing to a plain "i" whatever the
                // device language, which a Turkish default locale would change.
                url.append("&type=").append(
                        mParameters.getType().toString().toLowerCase(Locale.ENGLISH));
            }

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            // Created only after the URL text is complete, so nothing needs closing if encoding
            // fails above.
            HttpClient httpClient = new DefaultHttpClient();
            try {
            HttpGet httpGet = new HttpGet();
            // A URISyntaxException here is thrown inside the inner try, so the finally still shuts
            // the client down.
            httpGet.setURI(new URI(url.toString()));

            HttpResponse res = httpClient.execute(httpGet);
            int status = res.getStatusLine().getStatusCode();
            // Only an exact 200 is parsed; the body of any other status is not read.
            if (status == 200) {
                ObjectMapper objectMapper = new ObjectMapper();
                List<StampTag> list = objectMapper.readValue(res.getEntity()
                        .getContent(), new TypeReference<List<StampTag>>() {
                });

                result = new AsyncTaskResult<List<StampTag>>(list);
            } else {
                result = new AsyncTaskResult<List<StampTag>>(
                        R.string.SERVER_ERROR);
            }
            } finally {
                // Runs after parsing or after any exception, and before the outer catches turn
                // exceptions into results.
                httpClient.getConnectionManager().shutdown();
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<StampTag>>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // Caught before IOException because it is a subclass of that type.
            e.printStackTrace();
            result = new AsyncTaskResult<List<StampTag>>(
                    R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<StampTag>>(R.string.IOException);
        }

        return result;
    }
}
