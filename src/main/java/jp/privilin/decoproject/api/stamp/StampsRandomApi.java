/*
 * Fetches a random list of stamps from a fixed endpoint that takes no parameters and returns the
 * result as an AsyncTaskResult. doInBackground sends one GET on a new DefaultHttpClient and, on
 * status 200, parses the JSON body into List<Stamp> with Jackson. Any other status becomes
 * SERVER_ERROR, and exceptions become string resource IDs chosen by their type. The connection
 * manager is shut down in a finally once the request is done.
 */
package jp.privilin.decoproject.api.stamp;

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
import jp.privilin.decoproject.jackson.Stamp;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stampをランダムに取得します。
 */
public class StampsRandomApi extends AbstractApi<List<Stamp>> {

    /**
     * コンストラクタ
     * 
     * @param delegate デリゲート
     */
    public StampsRandomApi(ApiCallback<List<Stamp>> delegate) {
        super(delegate);
    }

    @Override
    protected AsyncTaskResult<List<Stamp>> doInBackground(Void... params) {

        AsyncTaskResult<List<Stamp>> result;
        try {

            StringBuilder url = new StringBuilder();
            // No query string is added, so every call requests the same URL.
            url.append("http://www.photo-app.example").append("/api/stamps/random.json");

            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url.toString()));

            // The inner try covers execution and parsing so shutdown happens only after the
            // response body has been read.
            try {
            HttpResponse res = httpClient.execute(httpGet);
            int status = res.getStatusLine().getStatusCode();
            // Any status other than exactly 200 skips parsing and reports SERVER_ERROR.
            if (status == 200) {
                ObjectMapper objectMapper = new ObjectMapper();
                // The anonymous TypeReference preserves List<Stamp> so Jackson creates Stamp
                // elements.
                List<Stamp> list = objectMapper.readValue(res.getEntity()
                        .getContent(), new TypeReference<List<Stamp>>() {
                });

                result = new AsyncTaskResult<List<Stamp>>(list);
            } else {
                result = new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        } catch (URISyntaxException e) {
            // With a constant URL this path is reached only if that constant fails to parse as a
            // URI.
            e.printStackTrace();
            result = new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // Placed before the IOException clause because ClientProtocolException extends it.
            e.printStackTrace();
            result = new AsyncTaskResult<List<Stamp>>(
                    R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            // Covers network failures and Jackson parse errors, since Jackson's exceptions are
            // IOExceptions too.
            result = new AsyncTaskResult<List<Stamp>>(R.string.IOException);
        }

        return result;
    }
}
