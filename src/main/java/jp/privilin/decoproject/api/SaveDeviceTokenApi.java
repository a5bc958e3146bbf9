/*
 * Registers the device's push token with the push server by POSTing form-encoded fields. The
 * fields mix values from Parameters with fixed flags for badge, alert, sound and status. The
 * response body is buffered and logged, and the status decides between a null-valued success
 * result and a server error resource. Parameters is a mutable holder filled through setters before
 * the task runs, and HttpPost takes the URL string directly, so there is no URISyntaxException
 * path.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

public class SaveDeviceTokenApi extends AbstractApi<Void>{

	private final Parameters parameters;

	public SaveDeviceTokenApi(ApiCallback<Void> delegate,Parameters params) {
		super(delegate);
		parameters = params;
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(Void... veryVoid) {
		// Created before the try so the finally block can reach it on every exit path.
		HttpClient httpclient = new DefaultHttpClient();


		try {

			// Forces HTTP/1.1 as the protocol version for this client's requests.
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        // Set the host;
			StringBuilder url = new StringBuilder();
	        // No query parameters are appended after the '?'. All data goes in the POST body.
	        url.append("http://photo-app.example/push/savetoken?");

	        Log.d("","url :" + url.toString());
			HttpPost httpPost = new HttpPost(url.toString());
			// The capacity of 1 is only a starting hint, and the list grows to hold the thirteen
			// pairs added below.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

			nameValuePair.add(new BasicNameValuePair("task","1"));
			// These four values, and those on the lines that follow, come from Parameters and are
			// null if the matching setter was never called.
			nameValuePair.add(new BasicNameValuePair("service_version", this.parameters.getServiceVersion()));
			nameValuePair.add(new BasicNameValuePair("service_uid", this.parameters.getServiceUid()));

			nameValuePair.add(new BasicNameValuePair("device_token", this.parameters.getDeviceToken()));
			nameValuePair.add(new BasicNameValuePair("device_name","Android2"));
			nameValuePair.add(new BasicNameValuePair("device_model","Android2"));

			nameValuePair.add(new BasicNameValuePair("device_version", this.parameters.getDeviceVersion()));
			nameValuePair.add(new BasicNameValuePair("lang_type", this.parameters.getLangType()));

			nameValuePair.add(new BasicNameValuePair("market", this.parameters.getMarket()));
			nameValuePair.add(new BasicNameValuePair("push_badge","1"));
			nameValuePair.add(new BasicNameValuePair("push_alert","1"));
			nameValuePair.add(new BasicNameValuePair("push_sound","1"));
			nameValuePair.add(new BasicNameValuePair("status","1"));

			// Encodes the pairs as application/x-www-form-urlencoded. With no charset argument,
			// Apache HttpClient uses ISO-8859-1.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

			// Execute the request
			HttpResponse response = httpclient.execute(httpPost);
			// The status is captured once here, and the switch below reuses it after the body has
			// been consumed.
			int status = response.getStatusLine().getStatusCode();
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			// The whole body is read into memory only so it can be logged on success.
			response.getEntity().writeTo(ostream);

			if (response.getStatusLine().getStatusCode() == 200) {
				Log.v("", "Device posted:  = "+ostream.toString());
			} else {
				Log.v("", "Device error:  = "+response.getStatusLine());
			}
			httpclient.getConnectionManager().shutdown();

			// Only 200 counts as success. Any other status, whatever body it had, becomes
			// SERVER_ERROR.
			switch (status) {
				case 200:
					return new AsyncTaskResult<Void>(null);
				default:
					return new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
			}


		} catch (ClientProtocolException e) {
			// Exceptions map straight to their resource ids without printing a stack trace.
			return new AsyncTaskResult<Void>(R.string.ClientProtocolException);
		} catch (IOException e) {
			return new AsyncTaskResult<Void>(R.string.IOException);
		} finally {
			httpclient.getConnectionManager().shutdown();	
		}
	}

	/**
	 * Fields default to null. The setters must be called before the task executes, because
	 * doInBackground reads them on the worker thread.
	 */
	public static class Parameters{
		private String serviceVersion;

		public String getServiceVersion() {
			return serviceVersion;
		}

		public void setServiceVersion(String serviceVersion) {
			this.serviceVersion = serviceVersion;
		}

		private String serviceUid;

		public String getServiceUid() {
			return serviceUid;
		}

		public void setServiceUid(String serviceUid) {
			this.serviceUid = serviceUid;
		}

		private String deviceToken;

		public String getDeviceToken() {
			return deviceToken;
		}

		public void setDeviceToken(String deviceToken) {
			this.deviceToken = deviceToken;
		}

		private String deviceVersion;

		public String getDeviceVersion() {
			return deviceVersion;
		}

		public void setDeviceVersion(String deviceVersion) {
			this.deviceVersion = deviceVersion;
		}

		private String langType;


		public String getLangType() {
			return langType;
		}

		public void setLangType(String langType) {
			this.langType = langType;
		}

		private String market;

		public String getMarket() {
			return market;
		}

		public void setMarket(String market) {
			this.market = market;
		}
	}
}
