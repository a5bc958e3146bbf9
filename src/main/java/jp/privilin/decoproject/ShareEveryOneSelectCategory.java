/*
 * Lets the user pick a category on a wheel for an image whose path arrives in the launching
 * intent, then hands both to ShareEveryOnePost and waits for its result. onCreate reads the path
 * before building the controls, and the wheel's change listener keeps the chosen category in a
 * field that the OK button reads. Result codes 2, 3 and 0 from the post screen are passed back to
 * this screen's caller, and this screen then closes too.
 */
package jp.privilin.decoproject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import jp.privilin.decoproject.wheel.ArrayWheelAdapter;
import jp.privilin.decoproject.wheel.OnWheelChangedListener;
import jp.privilin.decoproject.wheel.OnWheelClickedListener;
import jp.privilin.decoproject.wheel.WheelView;

public class ShareEveryOneSelectCategory extends BaseActivity implements
		View.OnClickListener {
	// 分類
	private WheelView wheelView;
	private String[] categorys;
	/**
	 * Sent as is when the wheel is never moved, since only the change listener overwrites it; it
	 * need not match the first array entry.
	 */
	private String category = "stamp";
	
	// 画像
	private String pathImage;

	private final int REQUEST_CODE_POST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_every_one_slect);
		
		getData();
		loadControl();
	}

	private void getData() {
		pathImage = getIntent().getStringExtra("pathImage");
	}

	/**
	 * Khoi tao view
	 */
	private void loadControl() {
		wheelView = (WheelView) findViewById(R.id.share_every_one_wheel);
		categorys = getResources().getStringArray(R.array.categorys);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, categorys));

		wheelView.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
			}
		});

		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.d("slected category ", " " + newValue
						+ categorys[newValue]);
				// newValue indexes the same array given to the adapter, so the stored text is the
				// label shown on the wheel.
				category = categorys[newValue];
			}
		});
		findViewById(R.id.share_every_one_bt_ok).setOnClickListener(this);
		findViewById(R.id.share_every_one_bt_cancle).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_POST) {
			// Any other result code leaves this screen open on the wheel.
			if (resultCode == 2) {
				setResult(2);
				finish();
			} else if (resultCode == 3) {
				setResult(3);
				finish();
			} else if (resultCode == 0) {
				setResult(0);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_every_one_bt_ok:
			Intent intent = new Intent(this, ShareEveryOnePost.class);
			intent.putExtra("category", category);
			intent.putExtra("pathImage", pathImage);
			startActivityForResult(intent, REQUEST_CODE_POST);
			break;
		case R.id.share_every_one_bt_cancle:
			// Finishing without setResult gives the caller the default RESULT_CANCELED.
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(0);
		finish();
	}
}
