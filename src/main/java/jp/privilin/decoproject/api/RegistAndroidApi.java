/*
 * Registers this Android device with the account server over HTTPS and returns the User the server
 * sends back. doInBackground builds a query from the Parameters and adds a verifier hash that
 * getRegistAndroidVerifier computes from the same values. A 200 reply is parsed as a User; 403 and
 * other codes become distinct login error resources; transport or URI failures become the shared
 * exception resources. Both the query and the verifier read the same final fields, so they stay
 * consistent for the task's life.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegistAndroidApi extends AbstractApi<User> {
    private final Parameters mParameters;

    public RegistAndroidApi(ApiCallback<User> delegate, Parameters parameters) {
        super(delegate);
        mParameters = parameters;
    }

    @Override
    protected AsyncTaskResult<User> doInBackground(Void... params) {
        AsyncTaskResult<User> error = null;
        try {
            // Build URL
            StringBuilder url = new StringBuilder();
            url.append("https://www.photo-app.example")
               .append("/users/regist/android.json");
            // The e_mail key is always present. When the e-mail is null its value is empty, giving
            // ?e_mail=&device_id=..., and the e-mail is the only value that is URL-encoded.
            url.append("?e_mail=");
            {
                if (mParameters.geteMail() != null) {
                    url.append(URLEncoder.encode(mParameters.geteMail(), "UTF-8"));
                }
                // These values are appended raw. A null one appears as the text null, because
                // StringBuilder.append writes null that way, and the verifier gets the same text,
                // so the two stay consistent.
                url.append("&device_id=").append(mParameters.getDeviceId())
                    .append("&carrier=").append(mParameters.getCarrier())
                    .append("&country=").append(mParameters.getCountry())
                    .append("&verifier=").append(getRegistAndroidVerifier());
                // The service, uid and identifier keys are sent only when both uid and identifier
                // are non-empty. If either is missing, none of the three keys is added. These
                // values never feed the verifier.
                if (StringUtils.isNotEmpty(mParameters.getUid()) &&
                        StringUtils.isNotEmpty(mParameters.getIdentifier())) {
                    url.append("&service=girlscamera")
                    	.append("&uid=").append(mParameters.getUid())
                        .append("&identifier=").append(mParameters.getIdentifier());
                }
            }

            Log.d(getClass().getSimpleName(),  String.format("url:%s", url.toString()));

            // Created outside the inner try so that the finally can shut it down on the return
            // paths as well as on exceptions. The 200 body is parsed inside, before shutdown.
            HttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet();
            get.setURI(new URI(url.toString()));
            HttpResponse res = client.execute(get);

            //////////////アプリ内の判断//////////////
            switch (res.getStatusLine().getStatusCode()) {
                case 200:
                    // リクエスト成功
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Jackson reads the entity stream directly into a User, so a body that does
                    // not match the User mapping throws an IOException subtype and ends in the
                    // IOException result.
                    User result = objectMapper.readValue(res.getEntity().getContent(), User.class);

                    return new AsyncTaskResult<User>(result);
                // 403 gets its own invalid-request message, which is kept separate from the
                // unknown error used for every other status.
                case 403:
                    // 認証エラー
                    return new AsyncTaskResult<User>(R.string.login_regist_android_invalid_request);
                default:
                    return new AsyncTaskResult<User>(R.string.login_unknown_error);
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            error = new AsyncTaskResult<User>(R.string.SERVER_ERROR);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            error = new AsyncTaskResult<User>(R.string.ClientProtocolException);
        } catch (IOException e){
            e.printStackTrace();
            error = new AsyncTaskResult<User>(R.string.IOException);
        }
        return error;
    }

    // MD5 of "e_mail:device_id:carrier:country:android:girls_camera:<consumer key>"
    private String getRegistAndroidVerifier()
    {
    	// A null e-mail makes an empty first segment, so the string begins with ':'. For example,
    	// device d, carrier c and country jp give :d:c:jp:android:girls_camera: followed by the
    	// final constant segment.
    	StringBuilder shaSrc = new StringBuilder();
    	if (mParameters.geteMail() != null)
    		shaSrc.append(mParameters.geteMail());
    	shaSrc.append(":").append(mParameters.getDeviceId())
    		.append(":").append(mParameters.getCarrier())
    		.append(":").append(mParameters.getCountry())
    		.append(":").append("android")
    		.append(":").append("girls_camera")
    		.append(":").append("CONSUMER_KEY_PLACEHOLDER");
    	// The joined string is hashed with StringUtils.md5. It uses the raw values, while the
    	// query URL-encodes the e-mail.
    	return StringUtils.md5(shaSrc.toString());
    }

    public static class Parameters {

        /**
         * No validation is done. Uid and identifier may be empty, which simply drops the service
         * keys from the query.
         */
        public Parameters(String eMail, String deviceId, String carrier,
                String country, String uid, String identifier) {
            this.eMail = eMail;
            this.deviceId = deviceId;
            this.carrier = carrier;
            this.country = country;
            this.uid = uid;
            this.identifier = identifier;
        }
        private final String eMail;

        public String geteMail() {
            return eMail;
        }
        private final String deviceId;
        public String getDeviceId() {
            return deviceId;
        }
        private final String carrier;
        public String getCarrier() {
            return carrier;
        }
        private final String country;
        public String getCountry() {
            return country;
        }
        private final String uid;
        public String getUid() {
            return uid;
        }
        private final String identifier;
        public String getIdentifier() {
            return identifier;
        }
    }
}
