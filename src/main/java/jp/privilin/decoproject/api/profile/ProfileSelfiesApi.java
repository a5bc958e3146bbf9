/*
 * Fetches one page of a user's selfies in a background task and returns an AsyncTaskResult holding
 * either the parsed list or a string-resource error code. Parameters holds the query values, and
 * doInBackground reads them only when the task runs to build a GET URL. HTTP 200 is decoded by
 * Jackson into a List<Selfie>; any other status or a bad URI maps to SERVER_ERROR, and protocol
 * and I/O failures map to their own messages. Parameters is mutable, so callers can page forward
 * or re-sort between runs.
 */
package jp.privilin.decoproject.api.profile;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.Selfie;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileSelfiesApi extends AbstractApi<List<Selfie>> {
	public enum SortType {LATEST, HOTTEST}
	
	public static final class Parameters {
		private String uid;
		private boolean open;
		private SortType sort;
		private int page;
		private String me;
		
		public Parameters(String uid, boolean isOpen, SortType sortType, int page, String me) {
			this.uid = uid;
			this.open = isOpen;
			this.sort = sortType;
			this.page = page;
			this.me = me;
		}
		
		/**
		 * Changes the sort in place and returns this for chaining; unlike the stamps version it
		 * keeps the current page.
		 */
		public Parameters setSort(SortType newSort) {
			sort = newSort;
			return this;
		}
		
		public String getUid() {
			return uid;
		}

		public String getMe() {
			return me;
		}
		
		public boolean isOpen() {
			return open;
		}

		public void setPage(int newPage) {
			page = newPage;
		}
		
		public int getPage() {
			return page;
		}

		/**
		 * Advances by exactly one with no upper bound, e.g. page 3 becomes 4 for the next request.
		 */
		public void nextPage() {
			page = page + 1;
		}
		
		public SortType getSort() {
			return sort;
		}
	}
	
	private final Parameters parameters;
	
	public ProfileSelfiesApi(ApiCallback<List<Selfie>> delegate, Parameters parameters) {
		super(delegate);
		this.parameters = parameters;
	}
	
	/**
	 * Returns the same mutable instance this task reads, so edits made through it before the URL
	 * is built affect this run; the lock covers only this getter, not Parameters' own setters.
	 */
	public synchronized Parameters getParameters() {
		return this.parameters;
	}
	
	@Override
	protected AsyncTaskResult<List<Selfie>> doInBackground(Void... params) {
		AsyncTaskResult<List<Selfie>> result = null;
		
		try {
			StringBuilder urlSb = new StringBuilder();
			// Values are appended without URL-encoding, so a space or reserved character in uid or
			// me makes new URI throw, which is reported as SERVER_ERROR. Sort is lowercased
			// (HOTTEST gives "hottest"), open gives public_flag=1 or 0, and a null me is appended
			// as the text "null". A null sort throws NullPointerException from toString, which
			// none of the catch blocks handles.
			urlSb.append("http://www.photo-app.example")
			    .append("/api/users/profile/selfies.json?uid=").append(parameters.getUid())
			    .append("&public_flag=").append(parameters.isOpen() ? "1" : "0")
			    .append("&sort=").append(parameters.getSort().toString().toLowerCase())
			    .append("&page=").append(parameters.getPage())
			    .append("&me=").append(parameters.getMe());
			Log.d(getClass().getSimpleName(), String.format("url:%s", urlSb.toString()));

			// A new client per call; the finally below shuts its connection manager down whether
			// parsing succeeds or throws.
			HttpClient client = new DefaultHttpClient();
			try {
		    HttpGet httpGet = new HttpGet();
		    httpGet.setURI(new URI(urlSb.toString()));
		    HttpResponse response = client.execute(httpGet);
			
			if( response.getStatusLine().getStatusCode() == 200 ) {
				ObjectMapper mapper = new ObjectMapper();
				// The anonymous TypeReference keeps the generic element type, so Jackson builds
				// Selfie objects rather than maps.
				List<Selfie> selfies = mapper.readValue( response.getEntity().getContent(), new TypeReference<List<Selfie>>() {} );
				
				result = new AsyncTaskResult<List<Selfie>>(selfies);
			} else {
				result = new AsyncTaskResult<List<Selfie>>(R.string.SERVER_ERROR);
			}
			} finally {
				client.getConnectionManager().shutdown();
			}
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<Selfie>>(R.string.SERVER_ERROR);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<Selfie>>(R.string.ClientProtocolException);
		} catch (IOException e) {
			// Jackson's parse errors are IOExceptions too, so malformed JSON in a 200 response
			// ends up here.
			e.printStackTrace();
			result = new AsyncTaskResult<List<Selfie>>(R.string.IOException);
		}
		return result;
	}
}
