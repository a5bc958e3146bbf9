/*
 * Shows a bottom action sheet with two choices and returns the choice to the calling activity as a
 * result. Callers build the launch intent with createIntent, optionally with a mode. onCreate
 * binds the views, swaps both rows' labels and icons when the mode is "camera", and slides the
 * panel in from the bottom. The first and second buttons return RESULT_OK with an "action" extra
 * naming the button. Exit, back, or a lifted touch the views do not consume return
 * RESULT_CANCELED, and every one of these paths ends in finish.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.privilin.decoproject.utils.ViewUtils;

public class MenuActionSheetActivity extends BaseActivity {
	// 共通
	private Context context;

	@InjectView(R.id.buttonMenu01)
	Button buttonMenu01;
	@InjectView(R.id.buttonMenu02)
	Button buttonMenu02;
	@InjectView(R.id.buttonMenuExit)
	Button buttonMenuExit;

	// 終了ボタン
	@OnClick(R.id.buttonMenuExit)
	void buttonMenuExit() {
		// インテントを設定
		setResult(Activity.RESULT_CANCELED);

		// この画面を終了
		finish();
	}

	@InjectView(R.id.textView01)
	TextView textView01;
	@InjectView(R.id.textView02)
	TextView textView02;

	@InjectView(R.id.imageView01)
	ImageView imageView01;
	@InjectView(R.id.imageView02)
	ImageView imageView02;

	@InjectView(R.id.rootMenu)
	LinearLayout rootMenu;
	@InjectView(R.id.linearLayoutMenuAction)
	LinearLayout linearLayoutMenuAction;

	/**
	 * Extra key shared by the two-argument createIntent and onCreate, so the mode written by one
	 * is the mode read by the other.
	 */
	final static  private   String  OPEN_MODE  = "open_mode";
	private String openMode;

	// ---アクティビティ起動時のパラメータを設定--------------------------------------
	public static Intent createIntent(Context context) {
		Intent it = new Intent(context, MenuActionSheetActivity.class);
		return it;
	}

	public static Intent createIntent(Context context, String mode) {
		Intent it = new Intent(context, MenuActionSheetActivity.class);
		it.putExtra(OPEN_MODE, mode);
		return it;
	}
	// ---ここまで---------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_actionsheet);

		// Binding needs the content view set above, because the views are looked up in this
		// activity's layout.
		ButterKnife.inject(this);

		this.context = this;

		// パラメータを取得
		Bundle extras = getIntent().getExtras();
		// When the activity is started with createIntent(context), there are no extras, so the
		// layout's own labels and icons stay as they are.
		if (extras != null) {
			openMode = extras.getString(OPEN_MODE);
			if (openMode.equals("camera")) {
				textView01.setText(getResources().getText(R.string.main_menu_sub_camera));
				textView02.setText(getResources().getText(R.string.main_menu_sub_album));
				imageView01.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_alt_black_48dp));
				imageView02.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_black_48dp));
			}
		}

		Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
		// Replaces the duration from the animation resource with 250 ms.
		slideIn.setDuration(250);
		linearLayoutMenuAction.setAnimation(slideIn);
		linearLayoutMenuAction.animate();
		slideIn.start();
	}

	@OnClick(R.id.buttonMenu01)
	void buttonMenu01() {
		Intent rIntent = new Intent();

		rIntent.putExtra("action", "REQUEST_BUTTON01");
		// インテントを設定
		setResult(Activity.RESULT_OK, rIntent);

		// この画面を終了
		finish();
	}

	@OnClick(R.id.buttonMenu02)
	void buttonMenu02() {
		Intent rIntent = new Intent();

		rIntent.putExtra("action", "REQUEST_BUTTON02");
		// インテントを設定
		setResult(Activity.RESULT_OK, rIntent);

		// この画面を終了
		finish();
	}

	/**
	 * A touch that reaches the activity, meaning no view consumed it, cancels the sheet on finger
	 * lift; the event is still passed on to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				setResult(Activity.RESULT_CANCELED);
				// この画面を終了
				finish();
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		// この画面を終了
		finish();
	}

	/**
	 * Drawables under the root are released before the platform tears down the activity.
	 */
	@Override
	protected void onDestroy() {
		ViewUtils.unbindDrawables(rootMenu);
		System.gc();
		super.onDestroy();
	}
}
