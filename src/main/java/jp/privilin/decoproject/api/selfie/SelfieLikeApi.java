/*
 * Sends a like for one selfie on behalf of one user ID and reports the outcome as an
 * AsyncTaskResult. The constructor stores both values. doInBackground builds the request URL from
 * them and issues a single HTTP GET on a new DefaultHttpClient, whose connection manager it then
 * shuts down. Status 200 becomes an empty success result, and every other outcome becomes a string
 * resource ID chosen by the status or the exception type.
 */
package jp.privilin.decoproject.api.selfie;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 指定のセルフィにいいね！します。
 */
public class SelfieLikeApi extends AbstractApi<Void> {

    private final long selfieId;

    /**
     * Goes through String.valueOf before encoding, so a null uid is sent as the four letters
     * "null" rather than being left out.
     */
    private final String uid;

    /**
     * コンストラクタ
     * 
     * @param delegate デリゲート
     * @param uid ユーザーID
     * @param selfieId セルフィID
     */
    public SelfieLikeApi(ApiCallback<Void> delegate, String uid, long selfieId) {
        super(delegate);

        this.uid = uid;
        this.selfieId = selfieId;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {

        AsyncTaskResult<Void> result;
        try {

            StringBuilder url = new StringBuilder();
            // For selfieId 42 and uid "a b" this gives /api/selfies/42/like?uid=a+b, because
            // URLEncoder turns a space into "+".
            url.append("http://www.photo-app.example").append("/api/selfies/")
                    .append(selfieId).append("/like?uid=")
                    .append(URLEncoder.encode(String.valueOf(uid), "UTF-8"));

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url.toString()));

            int status;
            try {
                HttpResponse res = httpClient.execute(httpGet);
                status = res.getStatusLine().getStatusCode();
            } finally {
                // Runs even when execute throws, so the connection is released; status then stays
                // unassigned and the exception goes on to the outer catches.
                httpClient.getConnectionManager().shutdown();
            }

            // Only an exact 200 counts as success, so a 201 or 204 reply is reported as
            // SERVER_ERROR.
            if (status == 200) {
                // The payload type is Void, so a successful result carries null.
                result = new AsyncTaskResult<Void>(null);
            } else {
                result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            // A malformed URI is reported with the same SERVER_ERROR resource as a non-200 reply.
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so it must be caught before
            // the IOException clause to get its own message.
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<Void>(R.string.IOException);
        }

        return result;
    }

}
