/*
 * Asks the version endpoint about the app version given by the market and version strings,
 * deciding from the HTTP status alone because the response body is never read. The caller supplies
 * a Parameters holder. doInBackground builds the GET URL with a fixed device_type and executes it.
 * It shuts the connection manager down in an inner finally, then switches on the saved status to
 * produce a Boolean or an error resource id.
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

public class SmartPhoneApplicationVersionCheckUpdateApi extends AbstractApi<Boolean> {
	/** パラメータクラス.*/
	private final Parameters mParameters;

	public SmartPhoneApplicationVersionCheckUpdateApi(ApiCallback<Boolean> delegate, Parameters parameters) {
		super(delegate);
		mParameters = parameters;
	}

	@Override
	protected AsyncTaskResult<Boolean> doInBackground(final Void... params) {
		AsyncTaskResult<Boolean> result = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append("http://www.photo-app.example")
				.append("/api/smart_phone_application_versions/check_update")
				.append("?device_type=Android2")
				.append("&market=").append(mParameters.getMarket())
				.append("&version=").append(mParameters.getVersion());
			Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url.toString()));
			// Declared outside the inner try so the switch can use it after the client is shut
			// down. If execute throws, the switch is skipped and the outer catches build the
			// result instead.
			int status;
			try {
				HttpResponse response = client.execute(request);
				status = response.getStatusLine().getStatusCode();
			} finally {
				client.getConnectionManager().shutdown();
			}
			switch (status) {
				// 200 yields true and 304 yields false, so a request with version=1.0 answered
				// with 304 reaches the delegate as false. 404 maps to NO_VERSION and every other
				// status to SERVER_ERROR.
				case HttpStatus.SC_OK:
					result = new AsyncTaskResult<Boolean>(Boolean.valueOf(true));
					break;
				case HttpStatus.SC_NOT_MODIFIED:
					result = new AsyncTaskResult<Boolean>(Boolean.valueOf(false));
					break;
				case HttpStatus.SC_NOT_FOUND:
					result = new AsyncTaskResult<Boolean>(R.string.NO_VERSION);
					break;
				default:
					result = new AsyncTaskResult<Boolean>(R.string.SERVER_ERROR);
					break;
			}
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Boolean>(R.string.SERVER_ERROR);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Boolean>(R.string.ClientProtocolException);
		}
		catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Boolean>(R.string.IOException);
		}
		return result;
	}

	public static class Parameters {
		/** マーケット.*/
		private final String market;
		/** バージョン情報.*/
		private final String version;

		public Parameters(String market ,String version) {
			this.market = market;
			this.version = version;
		}

		public String getMarket() {
			return market;
		}
		public String getVersion() {
			return version;
		}
	}
}
