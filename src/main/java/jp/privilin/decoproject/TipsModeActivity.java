/*
 * Shows a tips page bundled in the app's assets inside a WebView, with a close button that logs
 * the tap and finishes the screen.
 */
package jp.privilin.decoproject;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TipsModeActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rootTipsMode;
	private ImageView imageViewTipsModeClose;
	private WebView webViewTipsModeContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_mode);
		initUI();
	}

	/**
	 * Su kien tai day
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewTipsModeClose:
			// track
			trackerButton(nameActivity, "Close");

			// remove all
			rootTipsMode.removeAllViews();
			finish();
			break;
		}
	}

	/**
	 * Khoi tao UI
	 */
	private void initUI() {
		rootTipsMode = (RelativeLayout) findViewById(R.id.rootTipsMode);
		imageViewTipsModeClose = (ImageView) findViewById(R.id.imageViewTipsModeClose);
		webViewTipsModeContent = (WebView) findViewById(R.id.webViewTipsModeContent);
		// Setting a WebViewClient keeps pages opened from links inside this WebView instead of
		// passing them to another app.
		webViewTipsModeContent.setWebViewClient(new WebViewClient());

		String tmpUrl = "file:///android_asset/webview/tip_notes.html";
		webViewTipsModeContent.loadUrl(tmpUrl);
		imageViewTipsModeClose.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		rootTipsMode.removeAllViews();
		// finishActivity(1) closes any activity this one started with request code 1 before the
		// normal back handling finishes this screen.
		finishActivity(1);

		super.onBackPressed();
	}

}
