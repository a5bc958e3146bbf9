/*
 * Shared GET request for the count-increment endpoints. A subclass supplies the URI for an artwork
 * ID through getRequestURI, and doInBackground sends it, ignores the body and reports only whether
 * the status was 200. Success is an AsyncTaskResult holding null; failures carry an error string
 * resource ID.
 */
package jp.privilin.decoproject.api.artwork;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class IncreaseCountApi extends AbstractApi<Void> {
	protected IncreaseCountApi(ApiCallback<Void> delegate, Long artworkId) {
		super(delegate);
		this.artworkId = artworkId;
	}

	private final Long artworkId;

	/**
	 * Called once per doInBackground, before the client exists; a URISyntaxException thrown from
	 * here ends as SERVER_ERROR.
	 */
	protected abstract URI getRequestURI(Long artworkId) throws URISyntaxException;

	@Override
	protected AsyncTaskResult<Void> doInBackground(Void... params) {

		AsyncTaskResult<Void> result = null;
		// Stays null when getRequestURI fails, which is why the finally checks it before shutting
		// down.
		HttpClient client = null;

		try {
			URI uri = getRequestURI(artworkId);
			Log.d(this.getClass().getSimpleName(), String.format("url:%s",  uri.toString()));
			client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(uri);
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if ( statusCode == 200 ) {
				return new AsyncTaskResult<Void>((Void) null);
			}
			else {
				return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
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
		finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
}
