/*
 * Sends a user's activity-push setting for the camera service to the update.json endpoint as GET
 * query parameters and returns the ServiceUse the server sends back. Callers bundle the uid and
 * the flag into the nested Parameters holder and pass it to the constructor. doInBackground reads
 * it once to build the URL, then follows the same steps as the show call: execute the request,
 * check the status, parse with Jackson and shut down in finally. Failures map to string resource
 * ids.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.ServiceUse;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceUseUpdateApi extends AbstractApi<ServiceUse> {
	/** パラメータ.*/
	private final Parameters mParameters;

	public ServiceUseUpdateApi(ApiCallback<ServiceUse> delegate, Parameters parameters) {
		super(delegate);
		mParameters = parameters;
	}

	@Override
	protected AsyncTaskResult<ServiceUse> doInBackground(final Void... params) {
		AsyncTaskResult<ServiceUse> result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			StringBuilder url = new StringBuilder();
			url.append("http://www.photo-app.example")
				.append("/api/users/service_uses/girlscamera/update.json")
				.append("?uid=").append(mParameters.getUid())
				.append("&activity_push=").append(mParameters.isEnabled());
			Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));

			HttpGet request = new HttpGet();
			request.setURI(new URI(url.toString()));
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// The updated record is taken from the response body. A non-200 status gives
			// SERVER_ERROR without reading the body.
			if (status == HttpStatus.SC_OK) {
				ObjectMapper mapper = new ObjectMapper();
				ServiceUse serviceUse = mapper.readValue(response.getEntity().getContent(), ServiceUse.class);
				result = new AsyncTaskResult<ServiceUse>(serviceUse);
			}
			else {
				result = new AsyncTaskResult<ServiceUse>(R.string.SERVER_ERROR);
			}
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<ServiceUse>(R.string.SERVER_ERROR);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<ServiceUse>(R.string.ClientProtocolException);
		}
		catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<ServiceUse>(R.string.IOException);
		}
		finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Immutable holder for the two query values, both fixed at construction.
	 */
	public static class Parameters {
		/** カメラユーザー.*/
		private final String uid;
		/** プッシュ通知か.*/
		private final boolean enabled;

		public Parameters(String uid ,boolean enabled) {
			this.uid = uid;
			this.enabled = enabled;
		}

		public String getUid() {
			return uid;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}
}
