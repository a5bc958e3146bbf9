/*
 * Info screen with a close button, a rating entry that opens the app's store address from
 * MarketInfo, and an icon that opens a fixed social page. The rating row is hidden when
 * MarketInfo.IS_AU is set. Close and back both empty the root layout before the activity ends.
 */
package jp.privilin.decoproject;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.privilin.decoproject.utils.MarketInfo;

public class InfoModeActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	
	
	private ImageView imageViewInfoModeClose, imageViewInfoModeRating, imageViewInfoModeFacebook;
	private LinearLayout linearLayoutModeRating, rootInfoMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_mode);
		initUI();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewInfoModeClose:
				trackerButton(nameActivity, "Close");
				// Empties the root layout before finishing, the same as the back-press path.
				rootInfoMode.removeAllViews();
				finish();
				break;
	
			case R.id.linearLayoutModeRating:
			// The rating row and its icon share this case; nothing happens when getAppURI returns
			// null, and a missing handler app is caught instead of crashing.
			case R.id.imageViewInfoModeRating:
				
				String uri = MarketInfo.getAppURI(this);
				
				if (uri != null){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(uri));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				
				break;
				
			case R.id.imageViewInfoModeFacebook:
				// Opens a fixed page in whichever app handles ACTION_VIEW for it.
				Intent browserFaceBook = new Intent(Intent.ACTION_VIEW,Uri.parse("http://social.example/pages/SampleCamera/0000000000")); 
				startActivity(browserFaceBook);

				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Hàm khởi tạo UI
	 */
	private void initUI() {
		rootInfoMode = (LinearLayout) findViewById(R.id.rootInfoMode);
		
		linearLayoutModeRating = (LinearLayout) findViewById(R.id.linearLayoutModeRating);
		
		imageViewInfoModeClose = (ImageView) findViewById(R.id.imageViewInfoModeClose);
		imageViewInfoModeRating = (ImageView) findViewById(R.id.imageViewInfoModeRating);
		imageViewInfoModeFacebook = (ImageView) findViewById(R.id.imageViewInfoModeFacebook);
			
		linearLayoutModeRating.setOnClickListener(this);
		imageViewInfoModeFacebook.setOnClickListener(this);
		
		imageViewInfoModeClose.setOnClickListener(this);
		imageViewInfoModeRating.setOnClickListener(this);
		linearLayoutModeRating.setOnClickListener(this);
		
		// Only the row is hidden here; the icon keeps its own listener.
		if(MarketInfo.IS_AU)
			linearLayoutModeRating.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		rootInfoMode.removeAllViews();
		// Finishes any activity this one started with request code 1, then super ends this screen.
		finishActivity(1);
		super.onBackPressed();
	}
}
