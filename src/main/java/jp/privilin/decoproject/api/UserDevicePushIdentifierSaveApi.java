/*
 * Registers the device's push notification identifier with the server, together with user, market,
 * time zone, language, device name and app version details. Callers fill the nested Parameters.
 * doInBackground URL-encodes the string values through encode and builds an HTTPS GET. It reads
 * only the status code and shuts the connection manager down right after, mapping 200 to an empty
 * success and anything else to SERVER_ERROR. Encoding failures end in the IOException branch, and
 * the other catches turn errors into resource ids.
 */
package jp.privilin.decoproject.api;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import jp.privilin.decoproject.DeviceType;
import jp.privilin.decoproject.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserDevicePushIdentifierSaveApi extends AbstractApi<Void> {
	/** パラメータクラス.*/
	private final Parameters mParameters;

	public UserDevicePushIdentifierSaveApi(ApiCallback<Void> delegate, Parameters parameters) {
		super(delegate);
		mParameters = parameters;
	}

	@Override
	protected AsyncTaskResult<Void> doInBackground(final Void... params) {
		AsyncTaskResult<Void> result = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append("https://www.photo-app.example")
				.append("/api/users/service_uses/girlscamera/user_device_push_identifiers/save")
				.append("?uid=").append(encode(mParameters.getUid()))
				.append("&market=").append(encode(mParameters.getMarket()))
				.append("&device=").append(encode(DeviceType.ANDROID.getDevice()))
				.append("&identifier=").append(encode(mParameters.getIdentifier()))
				.append("&time_zone=").append(mParameters.getTimeZone())
				.append("&language=").append(encode(mParameters.getLanguage()))
				.append("&device_name=").append(encode(mParameters.getDeviceName()))
				.append("&service_version=").append(encode(mParameters.getServiceVersion()));
			Log.d(getClass().getSimpleName(), String.format("url:%s", url.toString()));

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url.toString()));
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Shutdown happens before branching on the status, and the response body is never
			// read.
			client.getConnectionManager().shutdown();
			if (status == HttpStatus.SC_OK) {
				result = new AsyncTaskResult<Void>(null);
			}
			else {
				result = new AsyncTaskResult<Void>(R.string.SERVER_ERROR);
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

	/**
	 * String.valueOf turns a null argument into the text null before encoding, and URLEncoder
	 * applies form encoding, so "My Phone" becomes My+Phone. UnsupportedEncodingException is a
	 * subclass of IOException, so a failure here lands in the IOException catch of doInBackground.
	 */
	private static String encode(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Immutable holder for the registration values. The constructor's versionName argument is
	 * stored as serviceVersion.
	 */
	public static class Parameters {
		/** カメラユーザーID.*/
		private final String uid;
		/** マーケット.*/
		private final String market;
		/** プッシュ通知ID.*/
		private final String identifier;
		/** 端末のタイムゾーン.*/
		private final int timeZone;
		/** 言語.*/
		private final String language;
		/** 端末名.*/
		private final String deviceName;
		/** バージョン情報.*/
		private final String serviceVersion;

		public Parameters(String uid, String market ,String identifier, int timeZone, String language, String deviceName, String versionName) {
			this.uid = uid;
			this.market = market;
			this.identifier = identifier;
			this.timeZone = timeZone;
			this.language = language;
			this.deviceName = deviceName;
			this.serviceVersion = versionName;
		}

		public String getUid() {
			return uid;
		}
		public String getMarket() {
			return market;
		}
		public String getIdentifier() {
			return identifier;
		}
		public int getTimeZone() {
			return timeZone;
		}
		public String getLanguage() {
			return language;
		}
		public String getDeviceName() {
			return deviceName;
		}
		public String getServiceVersion() {
			return serviceVersion;
		}
	}
}
