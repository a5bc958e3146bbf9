/*
 * Signs a user in over HTTPS and returns the resulting User, or a string-resource error chosen
 * from the HTTP status. doInBackground URL-encodes uid, account and password into the query and
 * adds a verifier that getSigninVerifier derives from the same three unencoded values. Service,
 * device and identifier are appended only when an identifier is present. A 200 is parsed as a
 * User, 403, 404 and other statuses map to separate login messages, and protocol and I/O failures
 * map to their own codes.
 */
package jp.privilin.decoproject.api.profile;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SignInApi extends AbstractApi<User> {
	public static class Parameters {
		private final String uid;
		private final String account;
		private final String password;
		private final String identifier;
		
		public Parameters(String uid, String account, String password, String identifier) {
			this.uid = uid;
			this.account = account;
			this.password = password;
			this.identifier = identifier;
		}

		public String getUid() {
			return uid;
		}

		public String getAccount() {
			return account;
		}

		public String getPassword() {
			return password;
		}

		public String getIdentifier() {
			return identifier;
		}
	}
	
	private final Parameters mParameters;
	
	public SignInApi(ApiCallback<User> delegate, Parameters parameters) {
		super(delegate);
		mParameters = parameters;
	}
	
	@Override
	protected AsyncTaskResult<User> doInBackground(Void... params) {
		AsyncTaskResult<User> result = null;
		
		try {
			StringBuilder urlSb = new StringBuilder();
			// Each value is encoded so reserved characters cannot split the query or break the
			// URI, e.g. "a b&c" becomes "a+b%26c". A null value comes back as null and is appended
			// as the text "null".
			urlSb.append("https://www.photo-app.example")
			    .append("/api/users/profile/signin.json?uid=").append(encodeQueryValue(mParameters.getUid()))
			    .append("&account=").append(encodeQueryValue(mParameters.getAccount()))
			    .append("&password=").append(encodeQueryValue(mParameters.getPassword()))
			    .append("&verifier=").append(encodeQueryValue(getSigninVerifier()));
			
			// The device block is added only when StringUtils.isNotEmpty accepts the identifier,
			// so a null or empty identifier sends just the four base fields.
			if (StringUtils.isNotEmpty(mParameters.getIdentifier())) {
			    urlSb.append("&service=girlscamera")
			         .append("&device=Android2")
			         .append("&identifier=").append(encodeQueryValue(mParameters.getIdentifier()));
			}
			
			// Only the path is logged; the query carries the credentials
			Log.d(getClass().getSimpleName(), String.format("url:%s", urlSb.substring(0, urlSb.indexOf("?"))));

			HttpClient client = new DefaultHttpClient();
			try {
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(urlSb.toString()));
			HttpResponse response = client.execute(httpGet);
			
			// The status is read once and used both for the success test and for choosing the
			// error.
			int status = response.getStatusLine().getStatusCode();
			
			if( status == 200 ) {
				ObjectMapper mapper = new ObjectMapper();
				User user = mapper.readValue(response.getEntity().getContent(), User.class);
				
				result = new AsyncTaskResult<User>(user);
			} else {
				// 403 gives login_wrong_password, 404 gives login_no_user_or_account, and anything
				// else, e.g. 500, gives login_unknown_error.
				switch(status){
				case 403:
					result = new AsyncTaskResult<User>(R.string.login_wrong_password);
					break;
				case 404:
					result = new AsyncTaskResult<User>(R.string.login_no_user_or_account);
					break;
				default:
					result = new AsyncTaskResult<User>(R.string.login_unknown_error);
				}
			}
			} finally {
				client.getConnectionManager().shutdown();
			}
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<User>(R.string.SERVER_ERROR);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<User>(R.string.ClientProtocolException);
		} catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<User>(R.string.IOException);
		}
		return result;
	}
	
	/**
	 * Null passes through unchanged. UnsupportedEncodingException is an IOException, so if it were
	 * thrown it would reach the IOException catch.
	 */
	private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
	    return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}
	
	/**
	 * Hashes the fixed prefix and uid, account and password, joined by colons, with
	 * StringUtils.md5. It uses the raw unencoded values, so a null field appears as "null" in the
	 * message, and the resulting hash is then encoded like the other values.
	 */
	private String getSigninVerifier() {
	    String message = String.format("girlscamera/signin:%s:%s:%s", mParameters.getUid(), mParameters.getAccount(), mParameters.getPassword());
	    return StringUtils.md5(message);
	}
}
