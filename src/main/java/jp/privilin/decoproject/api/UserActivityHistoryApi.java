/*
 * Loads one page of a user's activity read history as a list of UserActivityHistory objects. The
 * caller builds a Parameters with uid and page and passes it in. doInBackground puts both values
 * into the query string and runs a GET. On 200, Jackson parses the body as a JSON array; otherwise
 * the result is a string resource id. Parameters is mutable, so one instance can be kept and
 * advanced with nextPage before building the next request.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.UserActivityHistory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserActivityHistoryApi extends AbstractApi<List<UserActivityHistory>> {
	private final Parameters parameters;


	public UserActivityHistoryApi(ApiCallback<List<UserActivityHistory>> delegate, Parameters parameters) {
		super(delegate);
		this.parameters = parameters;
	}

	@Override
	protected AsyncTaskResult<List<UserActivityHistory>> doInBackground(Void... params) {
		AsyncTaskResult<List<UserActivityHistory>> result = null;
		// Starts as null so the finally block can tell whether a client was created before calling
		// shutdown.
		HttpClient client = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append("http://www.photo-app.example")
					.append("/api/users/profile/activity_read_histories.json")
					.append("?page=").append(parameters.getPage())
					.append("&uid=").append(parameters.getUid());
			Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));

			client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url.toString()));
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				ObjectMapper mapper = new ObjectMapper();
				// With this turned off, an element whose polymorphic type id cannot be resolved is
				// read as null instead of failing the whole list, so the returned list may contain
				// null entries.
				mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);

				// The anonymous TypeReference keeps the element type at runtime. Passing
				// List.class instead would leave the elements as generic maps.
				List<UserActivityHistory> histories = mapper.readValue(
						response.getEntity().getContent(),
						new TypeReference<List<UserActivityHistory>>() {
						});

				result = new AsyncTaskResult<List<UserActivityHistory>>(histories);
			} else {
				result = new AsyncTaskResult<List<UserActivityHistory>>(R.string.SERVER_ERROR);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<UserActivityHistory>>(R.string.SERVER_ERROR);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<UserActivityHistory>>(R.string.ClientProtocolException);
		} catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<UserActivityHistory>>(R.string.IOException);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	public static class Parameters {
		private String uid;
		private int page;

		public Parameters(String uid, int page) {
			this.uid = uid;
			this.page = page;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		/**
		 * Advances the page in place: page 1 becomes 2, and the next URL built from this object
		 * carries ?page=2.
		 */
		public void nextPage() {
			page += 1;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}
	}
}
