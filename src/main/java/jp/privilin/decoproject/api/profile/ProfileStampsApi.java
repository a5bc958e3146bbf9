/*
 * Fetches one page of a user's stamps with the same request, parse and error mapping as the
 * selfies fetcher, but without the me value. In Parameters, open and sort are final and page is
 * guarded by the object's own lock, so one instance can be kept across runs while the page
 * advances. Changing the sort produces a new Parameters that starts at page 1. A
 * NullPointerException while building the URL is sent to Crashlytics with the delegate's class
 * name and returned as SERVER_ERROR.
 */
package jp.privilin.decoproject.api.profile;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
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
import jp.privilin.decoproject.jackson.Stamp;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileStampsApi extends AbstractApi<List<Stamp>> {
	public enum SortType { LATEST, HOTTEST }
	
	public static class Parameters {
		private String uid;
		private final boolean open;
		private final SortType sort;
		private int page;

		public Parameters(String uid, boolean isOpen, SortType sortType, int page){
			this.uid = uid;
			this.open = isOpen;
			this.sort = sortType;
			this.page = page;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public boolean isOpen() {
			return open;
		}

		public int getPage() {
			// Page reads, writes and increments all lock on this, so a value set on one thread is
			// seen on another, and nextPage's read-add-write cannot interleave: two concurrent
			// calls from page 2 leave 4.
			synchronized(this) {
			    return page;
			}
		}

		public void setPage(int newPage) {
			synchronized(this) {
			    page = newPage;
			}
		}

		public void nextPage() {
			synchronized(this) {
				page = page + 1;
			}
		}

		public SortType getSort() {
			return sort;
		}
		
		/**
		 * Returns this when the sort is unchanged, keeping the page. Otherwise it returns a new
		 * object at page 1 with the same uid and open and leaves the original untouched: LATEST
		 * page 5 with setSort(HOTTEST) gives HOTTEST page 1. Callers must use the return value.
		 */
		public Parameters setSort(SortType newSort) {
			return (newSort != sort) ?
					new Parameters(uid, open, newSort, 1) :
					this;
		}
	}
	
	private final Parameters parameters;
	
	public ProfileStampsApi(ApiCallback<List<Stamp>> delegate, Parameters parameters) {
		super(delegate);
		this.parameters = parameters;
	}
	
	/**
	 * Returns the shared instance, so page changes made through it are seen by this task if made
	 * before doInBackground reads them.
	 */
	public synchronized Parameters getParameters() {
		return this.parameters;
	}
	
	@Override
	protected AsyncTaskResult<List<Stamp>> doInBackground(Void... params) {
		AsyncTaskResult<List<Stamp>> result = null;
		
		try {
			StringBuilder urlSb = new StringBuilder();
			try{
				urlSb.append("http://www.photo-app.example")
				    .append("/api/users/profile/stamps.json?uid=").append(parameters.getUid())
				    .append("&public_flag=").append(parameters.isOpen() ? "1" : "0")
				    .append("&sort=").append(parameters.getSort().toString().toLowerCase())
				    .append("&page=").append(parameters.getPage());
			}catch(NullPointerException e){
				Crashlytics.setString("ProfileStampsApiDelegateClassName", mDelegate.getClass().getSimpleName());
				Crashlytics.logException(e);
				// Returns early, so no client is created and no request is sent.
				return new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
			}
			Log.d(getClass().getSimpleName(), String.format("url:%s", urlSb.toString()));

			HttpClient client = new DefaultHttpClient();
			try {
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(urlSb.toString()));
			HttpResponse response = client.execute(httpGet);
			
			if( response.getStatusLine().getStatusCode() == 200 ) {
				ObjectMapper mapper = new ObjectMapper();
				// The TypeReference keeps the element type so Jackson builds Stamp objects rather
				// than maps.
				List<Stamp> stamps = mapper.readValue( response.getEntity().getContent(), new TypeReference<List<Stamp>>() {} );
				
				result = new AsyncTaskResult<List<Stamp>>(stamps);
			} else {
				result = new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
			}
			} finally {
				// Runs whether the parse succeeds or throws, releasing the per-call client.
				client.getConnectionManager().shutdown();
			}
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<Stamp>>(R.string.SERVER_ERROR);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<Stamp>>(R.string.ClientProtocolException);
		} catch (IOException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<List<Stamp>>(R.string.IOException);
		}
		return result;
	}
}
