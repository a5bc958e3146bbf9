/*
 * Loads the list of selfies served by selfie_play.json, optionally for one user, and returns the
 * parsed list or an error string resource id. The constructor stores the callback and a possibly
 * null uid. doInBackground adds the uid to the query only when it is set, runs a GET, parses a
 * JSON array on status 200, and shuts the client down in an inner finally after parsing ends.
 * Exceptions are turned into resource ids in the outer catch clauses.
 */
package jp.privilin.decoproject.api.selfie;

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
import jp.privilin.decoproject.jackson.Selfie;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LikeAndDislikeSelfieApi extends AbstractApi<List<Selfie>> {
    /**
     * May be null, in which case the request goes out with no query string.
     */
    private String uid;

    public LikeAndDislikeSelfieApi(ApiCallback<List<Selfie>> delegate,String uid) {
        super(delegate);
        this.uid = uid;
    }

    @Override
    protected AsyncTaskResult<List<jp.privilin.decoproject.jackson.Selfie>> doInBackground(
            Void... params) {
        AsyncTaskResult<List<Selfie>> result;
        try {
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("http://www.photo-app.example").append("/api/selfie_play.json");

            if (uid != null) {
                requestUrl.append("?uid=").append(uid);
            }

            Log.d(getClass().getSimpleName(), String.format("url:%s", requestUrl.toString()));

            HttpClient client = new DefaultHttpClient();

            HttpGet request = new HttpGet();
            // The URI is built before the inner try, so a syntax error goes straight to the outer
            // catch without any request being sent.
            request.setURI(new URI(requestUrl.toString()));

            try {
                HttpResponse response = client.execute(request);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();

                if (statusCode == 200) {
                    ObjectMapper mapper = new ObjectMapper();
                    // The anonymous TypeReference keeps the element type, so each JSON object
                    // becomes a Selfie. A body that doesn't parse throws an IOException subtype
                    // and is reported as IOException.
                    List<Selfie> list = mapper.readValue(response.getEntity().getContent(),
                            new TypeReference<List<Selfie>>() {});
                    result = new AsyncTaskResult<>(list);
                } else {
                    result = new AsyncTaskResult<>(R.string.SERVER_ERROR);
                }
            } finally {
                // Parsing happens inside the try, so the connection is shut down only after the
                // whole body has been read.
                client.getConnectionManager().shutdown();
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
