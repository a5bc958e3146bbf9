/*
 * Fetches one ServiceUse record for a camera user id from the show.json endpoint. It returns
 * either that record or a string resource id describing the failure, wrapped in an
 * AsyncTaskResult. The constructor hands the delegate to the superclass and keeps the id.
 * doInBackground builds the GET URL, runs it on a fresh client, parses a 200 body with Jackson and
 * shuts the client's connection manager down in finally.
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

public class ServiceUseShowApi extends AbstractApi<ServiceUse> {
	/** カメラユーザーID.*/
	private final String uid;

	public ServiceUseShowApi(ApiCallback<ServiceUse> delegate, String uid) {
		super(delegate);
		this.uid = uid;
	}

	@Override
	protected AsyncTaskResult<ServiceUse> doInBackground(final Void... params) {
		AsyncTaskResult<ServiceUse> result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			StringBuilder url = new StringBuilder();
			// The uid is appended as given, so for uid 42 the request becomes
			// .../show.json?uid=42.
			url.append("http://www.photo-app.example")
				.append("/api/users/service_uses/girlscamera/show.json")
				.append("?uid=").append(uid);
			Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));

			HttpGet request = new HttpGet();
			request.setURI(new URI(url.toString()));
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Only 200 counts as success. Any other status, other 2xx codes included, becomes
			// SERVER_ERROR and the body is not read.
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
			// This runs after a successful parse as well as after a failure, so Jackson has
			// finished reading the response stream before the connection manager is shut down.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
