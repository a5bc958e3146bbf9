/*
 * Counts social actions (share, like, comment, follow) in a private preferences file and decides
 * when to suggest registration to a user who has not registered. Each action method goes through
 * the lazily created singleton to add one to the stored count. recommend() reads the registration
 * flag through RegisterProfile. Once the count reaches the threshold, it returns true and zeroes
 * the count, so the suggestion comes back only after another five actions. showDialog shows the
 * suggestion through AdsDialogActivity with the caller's request code.
 */
package jp.privilin.decoproject.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.utils.MySharePreferences;

public class RecommendRegist {

	/**
	 * Read once when the class loads; every preferences access in this class goes through this
	 * context.
	 */
	private static final Context CTX = MySharePreferences.getAppContext();
	private static final String STORE_KEY = "RecommendRegist";
	private static final String ACTION_COUNT_KEY = "ActionCountKey";
	/**
	 * With 5, the fifth counted action since the last reset makes recommend() return true.
	 */
	private static final int RECOMMEND_THRESHOLD = 5;
	/**
	 * When true, recommend() returns true for any unregistered user whatever the count.
	 */
	private static final boolean debug = false;
	
	private static RecommendRegist mInstance = null;

	/**
	 * インスタンス生成(シングルトン)
	 */
	private static RecommendRegist getInstance() {
		// The instance keeps no state of its own, since the count lives in preferences.
		if (mInstance == null) {
			mInstance = new RecommendRegist();
		}
		return mInstance;
	}

	/**
	 * 未登録で回数が一定値以上の場合、trueを返してカウントを戻す
	 */
	public static boolean recommend() {
		boolean result = false;
		RegisterProfile info = new RegisterProfile(CTX);
		info.restore();
		// Registered users never get the suggestion, and their count is left untouched.
		if (!info.getRegistFlag()) {
			RecommendRegist recommendRegist = RecommendRegist.getInstance();
			// Example: a stored count of 4 gives false and keeps 4; a count of 5 or more gives
			// true and resets to 0.
			result = (RECOMMEND_THRESHOLD <= recommendRegist.getActionCount() || debug);
			if (result) {
				recommendRegist.resetCount();
			}
		}
		return result;
	}
	
	public static void showDialog(Activity context, int requestCode) {
		AdsDialogActivity.Parameter param = new AdsDialogActivity.Parameter();
		param.title(R.string.tips).description(R.string.recommend_regist_message);
		param.middleBanner(R.drawable.ic_joinus_banner);
		AdsDialogActivity.showDialog(context, param, requestCode);
	}

	public static void actionShare() {
		RecommendRegist recommendRegist = RecommendRegist.getInstance();
		recommendRegist.countUp();
	}

	public static void actionLike() {
		RecommendRegist recommendRegist = RecommendRegist.getInstance();
		recommendRegist.countUp();
	}

	public static void actionComment() {
		RecommendRegist recommendRegist = RecommendRegist.getInstance();
		recommendRegist.countUp();
	}

	public static void actionFollow() {
		RecommendRegist recommendRegist = RecommendRegist.getInstance();
		recommendRegist.countUp();
	}

	/**
	 * SharedPreferenceオブジェクトを取得する
	 * @return SharedPreferences
	 */
	private SharedPreferences getSharedPreferences() {
		return CTX.getSharedPreferences(STORE_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * アクションの回数を取得する
	 */
	private int getActionCount() {
		return this.getSharedPreferences().getInt(ACTION_COUNT_KEY, 0);
	}

	/**
	 * アクションの回数をプラス1する
	 */
	private void countUp() {
		// Reads the current value (0 when nothing is stored yet) and writes it back plus one;
		// apply() saves to disk later, but the next getInt already sees the new value.
		int count = this.getActionCount();
		SharedPreferences.Editor editor = this.getSharedPreferences().edit();
		editor.putInt(ACTION_COUNT_KEY, ++count).apply();
	}

	/**
	 * カウントをゼロに戻す
	 */
	private void resetCount() {
		this.getSharedPreferences().edit().putInt(ACTION_COUNT_KEY, 0).apply();
	}
}
