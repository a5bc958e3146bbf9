/*
 * Submits a campaign entry to a remote HTTP API in two ways. submit builds a stamp-save URL and
 * hands it, with the image path, to PostCampaignImage for upload. submitForDIY shows a progress
 * dialog, issues a bare GET through kickURL on a background thread, and reports the outcome to the
 * handler as a message code. The handler closes the dialog, stores "submit" on success and
 * finishes the calling Activity with a result code. The context given to the constructor must be
 * an Activity, since both paths cast it.
 */
package jp.privilin.decoproject.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.PostCampaignImage;

public class SummerCampaign extends Campaign {

	/**
	 * Set only by submitForDIY, and the handler dismisses it, so handler messages must come after
	 * that call.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this object,
	 * and handleMessage runs there instead of on the worker thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			Activity caller = (Activity) SummerCampaign.this.context;

			// Any message code other than the two below only closes the dialog and leaves the
			// Activity open.
			switch (msg.what) {
			// The preference keyed by MarketInfo.CAMPAIGN_NAME is set to "submit" and committed
			// synchronously before the Activity finishes with RESULT_SUCCESS.
			case PostCampaignImage.RESULT_SUCCESS:
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(caller);
				SharedPreferences.Editor edt = pref.edit();
				edt.putString(MarketInfo.CAMPAIGN_NAME, "submit");
				edt.commit();

				Toast.makeText(caller, R.string.msg_campaign_sumbit_done, Toast.LENGTH_LONG).show();
				caller.setResult(PostCampaignImage.RESULT_SUCCESS);
				caller.finish();
				break;

			case PostCampaignImage.RESULT_FAILURE:
				Toast.makeText(caller, R.string.msg_campaign_post_failure, Toast.LENGTH_LONG).show();
				caller.setResult(PostCampaignImage.RESULT_FAILURE);
				caller.finish();
				break;
			}
		}
	};

	public SummerCampaign(Context context) {
		super(context);
	}

	@Override
	public void submit() {
		String url = this.getFormPostUrl();
		new PostCampaignImage((Activity) this.context, url, this.getImagePath()).upload();
	}

	@Override
	public void submitForDIY() {

		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage(this.context.getResources().getString(R.string.uploading));
		progressDialog.show();

		final String formPostUrl = this.getFormPostDIYUrl();

		// The network call runs off the calling thread, and its result goes back as an empty
		// message whose what field holds the success or failure code.
		Thread th = new Thread() {

			@Override
			public void run() {
				boolean result = kickURL(formPostUrl);
				if (result == true) {
					handler.sendEmptyMessage(PostCampaignImage.RESULT_SUCCESS);
				} else {
					handler.sendEmptyMessage(PostCampaignImage.RESULT_FAILURE);
				}
			}
		};
		th.start();
	}

	private String getEmailPostUrl() {

		// Builds an account-creation URL that carries the device token, e-mail and name as encoded
		// query parameters.
		final String baseUrl = "https://www.campaign.example/api/users/create_uid_account";

		android.net.Uri.Builder uri = android.net.Uri.parse(baseUrl).buildUpon();
		uri.appendQueryParameter("uid", this.getDeviceToken());
		uri.appendQueryParameter("e_mail", this.getEmail());
		uri.appendQueryParameter("name", this.getUserName());

		String url = uri.build().toString();
		return url;
	}

	private String getFormPostUrl() {

		final String baseUrl = "https://www.campaign.example/api/campaign_stamps/save";

		android.net.Uri.Builder uri = android.net.Uri.parse(baseUrl).buildUpon();
		uri.appendQueryParameter("usertokenid", this.getDeviceId());
		uri.appendQueryParameter("category", MarketInfo.CAMPAIGN_NAME_FOR_STAMP);
		uri.appendQueryParameter("device_type", this.getDeviceType());
		uri.appendQueryParameter("language", this.getDeviceLanguage());
		uri.appendQueryParameter("country", this.getDeviceLocale());

		// The master id is fixed, while campaign_item_id is getPresentType written as a decimal
		// string.
		uri.appendQueryParameter("campaign_master_id", "7");
		uri.appendQueryParameter("campaign_item_id", String.valueOf(this.getPresentType()));
		uri.appendQueryParameter("market", "google");
		uri.appendQueryParameter("e_mail", this.getEmail());
		uri.appendQueryParameter("name", this.getUserName());
		uri.appendQueryParameter("uid", this.getUid());

		String url = uri.build().toString();
		return url;
	}

	private String getFormPostDIYUrl() {

		// The uid is joined into the base string as is, while the builder percent-encodes every
		// key and value appended below, brackets in keys such as entry[name] included.
		final String baseUrl = "https://www.campaign.example/api/stamp_campaigns/" + MarketInfo.CAMPAIGN_NAME + "/stamp_campaign_entries/create?uid=" + this.getUid();

		android.net.Uri.Builder uri = android.net.Uri.parse(baseUrl).buildUpon();
		uri.appendQueryParameter("entry[service_type]", "girlscamera");
		uri.appendQueryParameter("entry[device_type]", "Android");
		uri.appendQueryParameter("entry[market]", MarketInfo.MARKET_NAME);
		uri.appendQueryParameter("entry[name]", this.getUserName());
		uri.appendQueryParameter("entry[e_mail]", this.getEmail());
		uri.appendQueryParameter("entry[country]", this.getDeviceLocale());
		uri.appendQueryParameter("entry[language]", this.getDeviceLanguage());

		// The same key is appended three times, so the query carries three separate prizes[]
		// entries rather than one overwritten value.
		uri.appendQueryParameter("prizes[]", "code1");
		uri.appendQueryParameter("prizes[]", "code2");
		uri.appendQueryParameter("prizes[]", "code3");

		String url = uri.build().toString();
		return url;
	}

	/**
	 * Returns true only when the GET answers with status 200. Any other status, and any exception
	 * while connecting or reading the code, gives false. It blocks the calling thread, so
	 * submitForDIY runs it on a worker.
	 */
	public boolean kickURL(String url) {
		HttpURLConnection urlConnection = null;
		boolean runResult = false;

		try {
			URL mURL = new URL(url);

			urlConnection = (HttpURLConnection) mURL.openConnection();
			urlConnection.setRequestMethod("GET");

			urlConnection.connect();
			int rescode = urlConnection.getResponseCode();
			urlConnection.disconnect();
			// rescode=200 page ok,rescode=404 Not found
			if (rescode == 200) {
				runResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return runResult;
	}
}
