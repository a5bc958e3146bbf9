/*
 * Base classes for the UI layer. BaseFragmentActivity stores the application context into the
 * static ToastUtils.mAppContext in onCreate, onResume and onRestart, so the toast helpers have a
 * context whichever of these lifecycle paths brought the activity up. BaseFragment adds nothing to
 * Fragment.
 */
package jp.obralia.opencameraandroid.photocollage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.obralia.opencameraandroid.util.ToastUtils;

public class BaseUI {

	/**
	 * UI層の共通処理をまとめたActivity
	 *
	 */
	public static class BaseFragmentActivity extends FragmentActivity {

		@Override
		protected void onCreate(Bundle saveInstanceState) {
			super.onCreate(saveInstanceState);

			// ToastUtilsにアプリケーションコンテキストを保持する
			ToastUtils.mAppContext = getApplicationContext();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// ToastUtilsにアプリケーションコンテキストを保持する
			ToastUtils.mAppContext = getApplicationContext();
		}

		@Override
		protected void onRestart() {
			super.onRestart();
			// ToastUtilsにアプリケーションコンテキストを保持する
			ToastUtils.mAppContext = getApplicationContext();
		}
	}

	/**
	 * UI層の共通処理をまとめたFragment
	 *
	 */
	public static class BaseFragment extends Fragment{
	}
}
