/*
 * startActivity launches the terms screen for a result. onCreate binds both buttons to this
 * activity's onClick, which sets the result and closes.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the campaign terms. Agree finishes with RESULT_OK; cancel and back finish with
 * RESULT_CANCELED.
 */
public class CampaignAgreementActivity extends BaseActivity implements View.OnClickListener {

	public static void startActivity(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CampaignAgreementActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.campaign_text);
		((TextView) findViewById(R.id.campaign_text)).setText(R.string.campaign_agreement_text);
		findViewById(R.id.campaign_ok_button).setOnClickListener(this);
		findViewById(R.id.campaign_cancel_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.campaign_ok_button) {
			setResult(RESULT_OK);
		}
		// Cancel skips setResult and leaves the default result in place.
		finish();
	}
}
