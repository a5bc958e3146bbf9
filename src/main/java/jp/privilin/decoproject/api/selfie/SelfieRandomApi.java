/*
 * Fetches a random list of selfies, optionally tied to a user, limited to template selfies and
 * capped by a per-page count. The constructor fixes uid and hasTemplate. perPage starts at 0,
 * which leaves the cap out, and setPerPage changes it before the task runs. doInBackground joins
 * whichever query parameters are present with correct separators, sends a GET, and parses a 200
 * body into List<Selfie>. Other statuses and exceptions are mapped to error string resources.
 */
package jp.privilin.decoproject.api.selfie;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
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
 * セルフィをランダムに取得します。
 */
public class SelfieRandomApi extends AbstractApi<List<Selfie>> {

    /**
     * A null uid leaves the uid parameter out entirely.
     */
    private String uid;
    private boolean hasTemplate;
    /**
     * Zero means "not sent"; doInBackground only adds per_page when this is non-zero.
     */
    private int perPage = 0;

    /**
     * コンストラクタ
     * 
     * @param delegate デリゲート
     */
    public SelfieRandomApi(ApiCallback<List<Selfie>> delegate, String uid,
            boolean hasTemplate) {
        super(delegate);
        this.uid = uid;
        this.hasTemplate = hasTemplate;
    }

    @Override
    protected AsyncTaskResult<List<Selfie>> doInBackground(Void... params) {

        AsyncTaskResult<List<Selfie>> result;
        try {

            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-app.example").append("/api/selfies/random");
            // Unlike the like request, a null uid is skipped here rather than sent as text.
            if (uid != null)
                url.append("?uid=").append(URLEncoder.encode(uid, "UTF-8"));
            
            // the first query parameter starts with "?", the rest with "&"
            if (hasTemplate) 
                url.append(uid != null ? "&" : "?").append("template=true&device_type=Android2");
            
            
            // With uid null, hasTemplate false and perPage 10 this gives /random?per_page=10; with
            // uid "u" and hasTemplate true it gives
            // ?uid=u&template=true&device_type=Android2&per_page=10.
            if (perPage != 0)
                url.append(uid != null || hasTemplate ? "&" : "?").append("per_page=").append(perPage);
            
            Log.d(this.getClass().getSimpleName(),
                    String.format("url:%s", url.toString()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url.toString()));

            try {
            HttpResponse res = httpClient.execute(httpGet);
            int status = res.getStatusLine().getStatusCode();
            
            // Only an exact 200 is parsed; the body of any other status is not read.
            if (status == 200) {
                ObjectMapper objectMapper = new ObjectMapper();
                List<Selfie> list =  objectMapper.readValue(res.getEntity()
                        .getContent(), new TypeReference<List<Selfie>>() {
                });
                
                result = new AsyncTaskResult<List<Selfie>>(list);
            
            } else {
                result = new AsyncTaskResult<List<Selfie>>(R.string.SERVER_ERROR);
            }
            } finally {
                // Reached after the body has been parsed or after an exception, so the connection
                // is released on both paths.
                httpClient.getConnectionManager().shutdown();
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A URI that fails to parse is reported as SERVER_ERROR.
            result = new AsyncTaskResult<List<Selfie>>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            // Caught ahead of IOException because it is a subclass of it.
            e.printStackTrace();
            result = new AsyncTaskResult<List<Selfie>>(
                    R.string.ClientProtocolException);
        } catch (IOException e) {
            e.printStackTrace();
            result = new AsyncTaskResult<List<Selfie>>(R.string.IOException);
        }

        return result;
    }
    
    /**
     * Not synchronized and read only inside doInBackground, so it must be called before the task
     * is executed; a negative count is sent as is.
     */
    public void setPerPage(int count) {
        this.perPage = count;
    }
}
