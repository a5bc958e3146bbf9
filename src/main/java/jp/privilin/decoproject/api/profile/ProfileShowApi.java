/*
 * Loads one user's profile in a background task and returns it as a User or as a string-resource
 * error code. Parameters is immutable: the uid is always sent, while followers, followees and
 * followerUid are added to the query only when they are non-null. The client is declared before
 * the try, so a single finally shuts it down on every path that created it.
 */
package jp.privilin.decoproject.api.profile;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.User;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileShowApi extends AbstractApi<User> {
	public static class Parameters {
		private final String uid;
		private final Integer followers;
		private final Integer followees;
		private final String followerUid;
		
		public Parameters(String uid, Integer followers, Integer followees, String followerUid) {
			this.uid = uid;
			this.followers = followers;
			this.followees = followees;
			this.followerUid = followerUid;
		}

		public String getUid() {
			return uid;
		}

		public Integer getFollowers() {
			return followers;
		}

		public Integer getFollowees() {
			return followees;
		}

		public String getFollowerUid() {
			return followerUid;
		}
	}

	/**
	 * Has no access modifier, so other classes in this package can read it.
	 */
	final Parameters mParameters;
	
	public ProfileShowApi(ApiCallback<User> delegate, Parameters paramaters) {
		super(delegate);
		mParameters = paramaters;
	}
	
	@Override
	protected AsyncTaskResult<User> doInBackground(Void... params) {
		AsyncTaskResult<User> result = null;
		HttpClient client = null;
		
		try {
			StringBuilder urlSb = new StringBuilder();
			urlSb.append("http://www.photo-app.example")
			    .append("/api/users/profile/show.json?uid=").append(mParameters.getUid());
			
			// Null means omit, e.g. followers 20 with followees and followerUid null gives
			// "...show.json?uid=abc&followers=20".
			if (mParameters.getFollowers() != null) {
				urlSb.append("&followers=").append(mParameters.getFollowers());
			}
			if (mParameters.getFollowees() != null) {
				urlSb.append("&followees=").append(mParameters.getFollowees());
			}
			if (mParameters.getFollowerUid() != null) {
				urlSb.append("&follower_uid=").append(mParameters.getFollowerUid());
			}
			Log.d(getClass().getSimpleName(), String.format("url:%s", urlSb.toString()));

			client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			// Query values are not encoded, so reserved characters raise URISyntaxException, which
			// is mapped to SERVER_ERROR.
			httpGet.setURI(new URI(urlSb.toString()));
			HttpResponse response = client.execute(httpGet);
			
			if( response.getStatusLine().getStatusCode() == 200 ) {
				ObjectMapper mapper = new ObjectMapper();
				// Decodes a single object by class; malformed JSON raises an IOException and
				// yields the IOException message.
				User user = mapper.readValue(response.getEntity().getContent(), User.class);
				
				result = new AsyncTaskResult<User>(user);
			} else {
				result = new AsyncTaskResult<User>(R.string.SERVER_ERROR);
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
		} finally {
			// Null when building the URL threw before any client was created.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
