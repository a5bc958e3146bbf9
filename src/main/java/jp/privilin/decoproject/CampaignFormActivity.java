package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import jp.privilin.decoproject.model.Campaign;
import jp.privilin.decoproject.model.SummerCampaign;

/**
 * Campaign entry form: the name and e-mail typed here are sent with the picture at the "imgPath"
 * extra, or as a DIY stamp entry when "diy" is set. SummerCampaign finishes this screen with 100
 * (sent) or 101 (failed); back finishes it with RESULT_CANCELED.
 */
public class CampaignFormActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEdit;
	private EditText emailEdit;

	public static void startActivity(String imgPath, Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CampaignFormActivity.class)
				.putExtra("imgPath", imgPath), requestCode);
	}

	public static void startActivityForDIY(String imgPath, Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CampaignFormActivity.class)
				.putExtra("imgPath", imgPath).putExtra("diy", true), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.campaign_form);
		nameEdit = (EditText) findViewById(R.id.campaign_form_name);
		emailEdit = (EditText) findViewById(R.id.campaign_form_email);
		findViewById(R.id.campaign_form_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Campaign campaign = new SummerCampaign(this) {
			{
				imagePath = getIntent().getStringExtra("imgPath");
				userName = nameEdit.getText().toString();
				email = emailEdit.getText().toString();
			}
		};
		if (getIntent().getBooleanExtra("diy", false)) {
			campaign.submitForDIY();
		} else {
			campaign.submit();
		}
	}
}
