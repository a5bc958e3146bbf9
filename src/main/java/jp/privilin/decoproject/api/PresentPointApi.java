/*
 * Asks the server to grant points to a user for a given code, using one GET that carries the uid
 * and the code. Success is reported as a null-valued result and any failure as a string resource
 * id. Only the status line of the response is examined, so no body is read.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PresentPointApi extends AbstractApi<Void>{
    private String mCode;
    private String mUid;

    public PresentPointApi(ApiCallback<Void> delegate,String uid, String code) {
        super(delegate);
        mUid = uid;
        mCode = code;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {
        AsyncTaskResult<Void> error = null;
        try {
            // Build URL
            StringBuilder url = new StringBuilder();
            // The uid and code are appended without URL encoding, so they must already be
            // query-safe. A space makes URI parsing fail and becomes SERVER_ERROR, while an
            // ampersand would start another parameter.
            url.append("http://www.photo-app.example")
               .append("/users/point/present")
               .append("?uid=")
               .append(mUid)
               .append("&code=")
               .append(mCode)
            ;

            Log.d(getClass().getSimpleName(), String.format("url:%s", url));

            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            HttpResponse res;
            try {
                // The connection manager is shut down right after execute, before the status is
                // inspected.
                res = client.execute(get);
            } finally {
                client.getConnectionManager().shutdown();
            }
            // 200 means the points were granted. 403 is logged as already granted but still
            // returns the same SERVER_ERROR as every other status, so callers cannot tell the two
            // apart from the result alone.
            switch (res.getStatusLine().getStatusCode()) {
	            case 200:
	                Log.d("PresentPoint",mCode + ":付与完了");
	                return new AsyncTaskResult<Void>(null);
	            case 403:
	                Log.d("PresentPoint",mCode + ":付与済み");
	                return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
	            default:
	            	return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            error = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
        	e.printStackTrace();
        	error = new AsyncTaskResult<Void>(R.string.ClientProtocolException);
        } catch (IOException e){
        	e.printStackTrace();
        	error = new AsyncTaskResult<Void>(R.string.IOException);
        }
        return error;
    }
}
