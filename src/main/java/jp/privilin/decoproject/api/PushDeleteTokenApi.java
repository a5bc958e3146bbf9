/*
 * Tells the push server to drop this device's registration token for the service, using one GET. A
 * 200 reply returns a null-valued result, and anything else returns a string resource id. The
 * token comes from the immutable Parameters held for the task's life, while the service name and
 * device type are fixed in the query.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PushDeleteTokenApi extends AbstractApi<Void>{

    public PushDeleteTokenApi(ApiCallback<Void> delegate, Parameters params) {
        super(delegate);
        parameters = params;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {
        AsyncTaskResult<Void> error = null;
        try {
            // Build URL
            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-app.example")
               .append("/push/deletetoken?service=girlscamera")
               .append("&device_type=")
               .append("Android2")
               .append("&device_token=")
               .append(URLEncoder.encode(this.parameters.getDeviceToken(),"UTF-8"))
               ;

            Log.d(getClass().getSimpleName(),  String.format("url:%s", url));

            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            HttpResponse res;
            try {
                // Shutdown runs in the finally as soon as execute returns or throws. After that,
                // only the status line is used.
                res = client.execute(get);
            } finally {
                client.getConnectionManager().shutdown();
            }

            switch (res.getStatusLine().getStatusCode()) {
            case 200:
                return new AsyncTaskResult<Void>(null);
            // 400 maps to the same SERVER_ERROR as the default branch, so this separate case does
            // not change the outcome.
            case 400:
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

    private final Parameters parameters;

    /**
     * Holds just the registration id passed in, unchanged, for the lifetime of the task.
     */
    public static class Parameters{
        private final String deviceToken;
        public Parameters(String registrationId){
            deviceToken = registrationId;
        }

        public String getDeviceToken() {
            return deviceToken;
        }
    }
}
