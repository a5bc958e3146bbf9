/*
 * Records a like or dislike of a selfie by sending a bodiless HTTP POST with all data in the query
 * string, and reports success with a null value or an error string resource id. The constructor
 * fixes the direction, user id and selfie id. doInBackground picks the endpoint from the like
 * flag, appends whichever query parameters are set, and runs the request. It then shuts the client
 * down before mapping the status. Exceptions are mapped to resource ids in the outer catch
 * clauses.
 */
package jp.privilin.decoproject.api.selfie;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class LikeSelfieApi extends AbstractApi<Void> {
    /**
     * The two endpoints differ only in the path. The like flag chooses between them.
     */
    private static final String LIKE_END_POINT    = "/api/selfie_play/like";
    private static final String DISLIKE_END_POINT = "/api/selfie_play/dislike";
    /**
     * true sends to LIKE_END_POINT, false to DISLIKE_END_POINT.
     */
    private boolean like;
    private String  uid;
    /**
     * 0 means no selfie id, and the selfie_id parameter is then left out.
     */
    private long    selfieId;

    public LikeSelfieApi(ApiCallback<Void> delegate, String uid, long selfieId, boolean like) {
        super(delegate);
        this.uid = uid;
        this.selfieId = selfieId;
        this.like = like;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {
        AsyncTaskResult<Void> result;
        try {
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("http://www.photo-app.example").append(like ? LIKE_END_POINT : DISLIKE_END_POINT);

            // The separator before selfie_id depends on whether uid was added. For example, uid
            // "u1", selfieId 7 and like true give .../api/selfie_play/like?uid=u1&selfie_id=7. uid
            // null with selfieId 7 gives ...?selfie_id=7, and with both unset no query string is
            // sent.
            if (uid != null) {
                requestUrl.append("?uid=").append(uid);
            }
            if (selfieId != 0L) {
                requestUrl.append(uid != null ? "&" : "?").append("selfie_id=").append(selfieId);
            }

            Log.d(getClass().getSimpleName(), String.format("url:%s", requestUrl.toString()));

            HttpClient httpClient = new DefaultHttpClient();
            // No entity is set, so the POST has an empty body.
            HttpPost httpPost = new HttpPost();
            httpPost.setURI(new URI(requestUrl.toString()));

            // Assigned inside the try and read after the finally, once the client has been shut
            // down.
            int statusCode;
            try {
                HttpResponse response = httpClient.execute(httpPost);

                StatusLine statusLine = response.getStatusLine();
                statusCode = statusLine.getStatusCode();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            // A 200 gives a null value, and the response body is not read.
            if (statusCode == 200) {
                result = new AsyncTaskResult<>(null);
            } else if (statusCode == 400) {
                result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
            } else {
                result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<>(R.string.IOException);
        }
        return result;
    }
}
