/*
 * Records that a user used the service by sending one GET with the uid, device type, language and
 * time zone. A 200 reply returns a null-valued result, and anything else returns a string resource
 * id. The immutable Parameters are read once, while the URL is built. Unlike most of the other
 * calls, shutdown of the HTTP client is deferred to a single finally block, which runs after the
 * return value has been chosen.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.DeviceType;
import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceUseSaveApi extends AbstractApi<Void>{

    public ServiceUseSaveApi(ApiCallback<Void> delegate, Parameters params) {
        super(delegate);
        mParameters = params;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Void... params) {
        AsyncTaskResult<Void> error = null;
        // Declared outside the try and null-checked in the finally. Shutdown therefore runs on
        // every exit path, including the returns inside the switch, and is skipped when the client
        // was never created.
        HttpClient client = null;
        try {
            // Build URL
            StringBuilder url = new StringBuilder();
            url.append("http://www.photo-app.example")
               .append("/api/users/service_uses/girlscamera/save.json")
               .append("?uid=")
               .append(mParameters.getUid())
               .append("&device=")
               .append(DeviceType.ANDROID.getDevice())
               .append("&language=")
               .append(mParameters.getLanguage())
               .append("&time_zone=")
               .append(mParameters.getTimeZone());

            Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));

            client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            HttpResponse res = client.execute(get);

            // Only 200 is success. Every other status becomes SERVER_ERROR without reading the
            // body.
            switch (res.getStatusLine().getStatusCode()) {
	            case 200:
	                return new AsyncTaskResult<Void>(null);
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
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return error;
    }

    private final Parameters mParameters;

    public static class Parameters {
        /**
         * The values are stored as given, with no validation, and cannot change afterwards.
         */
        public Parameters(String uid, String language, int timeZone){
            mUid = uid;
            mLanguage = language;
            mTimeZone = timeZone;
        }
        private final String mUid;
        private final String mLanguage;
        private final int mTimeZone;

        public String getUid() {
            return mUid;
        }
        public String getLanguage() {
            return mLanguage;
        }
        public int getTimeZone() {
            return mTimeZone;
        }
    }
}
