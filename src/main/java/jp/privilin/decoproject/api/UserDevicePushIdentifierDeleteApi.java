/*
 * Asks the server to remove a push notification identifier for the device value fixed in the URL,
 * treating the call as plain success or failure with no body to parse. The identifier comes from
 * the nested Parameters. doInBackground builds the delete URL and executes a GET, shutting the
 * client down in an inner finally once the status is read. It then maps the status to an empty
 * success or a string resource id.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserDevicePushIdentifierDeleteApi extends AbstractApi<Void> {
	/** パラメータクラス.*/
	private final Parameters mParameters;

	public UserDevicePushIdentifierDeleteApi(ApiCallback<Void> delegate, Parameters parameters) {
		super(delegate);
		mParameters = parameters;
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(final Void... params) {
		AsyncTaskResult<Void> result = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append("http://www.photo-app.example")
				.append("/api/users/service_uses/girlscamera/user_device_push_identifiers/delete")
				.append("?device=Android2")
				.append("&identifier=").append(mParameters.getIdentifier());
			Log.d(getClass().getSimpleName(), String.format("url:%s", url));

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			int status;
			try {
				// Setting the URI inside the inner try means a URISyntaxException still shuts the
				// connection manager down before reaching the outer catch.
				request.setURI(new URI(url.toString()));
				HttpResponse response = client.execute(request);
				status = response.getStatusLine().getStatusCode();
			} finally {
				client.getConnectionManager().shutdown();
			}
			switch (status) {
				case HttpStatus.SC_OK:
					// A null value marks success for the Void result type. 400 and every other
					// non-200 status both produce SERVER_ERROR.
					result = new AsyncTaskResult<Void>(null);
					break;
				case HttpStatus.SC_BAD_REQUEST:
					result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
					break;
				default:
					result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
					break;
			}
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Void>(R.string.ClientProtocolException);
		}
		catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Void>(R.string.IOException);
		}
		return result;
	}

	public static class Parameters {
		/** プッシュ通知ID.*/
		private final String identifier;

		public Parameters(String registrationId) {
			identifier = registrationId;
		}

		public String getIdentifier() {
			return identifier;
		}
	}
}
