/*
 * Likes one selfie at most once: the first like() sets its like flag, raises its count locally and
 * sends the like to the server on a background thread, while later calls do nothing as long as the
 * flag stays set.
 */
package jp.privilin.decoproject.model;

import android.os.AsyncTask;

import jp.privilin.decoproject.api.selfie.SelfieLikeApi;
import jp.privilin.decoproject.jackson.Selfie;

/**
 * セルフィーのコントローラーみたいな
 */
public class SelfieController {
	private Selfie mSelfie;
	public SelfieController(Selfie selfie) {
		mSelfie = selfie;
	}

	/**
	 * セルフィーにいいねをします
	 */
	public void like() {
		if (!mSelfie.getLike()) {
			mSelfie.setLike(true);
			mSelfie.addLikeCount();
			new SelfieLikeApi(null, UserInfo.getUid(), mSelfie.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
