/*
 * Wraps the default interstitial ad so an Activity can show it and hear when it opens and closes.
 * Either constructor registers the activity and app key with the shared
 * AdsMogoInterstitialManager, creates the default interstitial and sets this object as its
 * listener, so construction must come before show(). mShowed is set by show() and cleared by
 * invokeClosedEvent, which forwards a close to the callback only while the flag is set. Both a
 * real click and a close count as closing.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;

public class AdsMogoInterstitialWrapper implements AdsMogoInterstitialListener{

	private AdsMogoInterstitialWrapperCallback mDelegate;
	private boolean mShowed;
	
	// 释放广告管理器内的所有插页广告实例
	public static void removeAllInterstitialInstance(){
		AdsMogoInterstitialManager adsMogoInterstitialManager = AdsMogoInterstitialManager.shareInstance();
		adsMogoInterstitialManager.removeAllInterstitialInstance(); 
	}
	
	/**
	 * Lets one object serve as both the host activity and the callback.
	 */
	public <T extends Activity & AdsMogoInterstitialWrapperCallback>AdsMogoInterstitialWrapper(T activity){
		mDelegate = activity;
		mShowed = false;

		AdsMogoInterstitialManager.setInitActivity(activity); // 初始化activity
		AdsMogoInterstitialManager.setDefaultInitAppKey("YOUR_ADSMOGO_APP_KEY");
		AdsMogoInterstitialManager.shareInstance().initDefaultInterstitial(); // 初始化插页式广告管理者
		AdsMogoInterstitialManager.shareInstance().defaultInterstitial().setAdsMogoInterstitialListener(this); // 注册监听器
	}
	
	public AdsMogoInterstitialWrapper(Activity activity, AdsMogoInterstitialWrapperCallback callback){
		mDelegate = callback;
		mShowed = false;

		AdsMogoInterstitialManager.setInitActivity(activity); // 初始化activity
		AdsMogoInterstitialManager.setDefaultInitAppKey("YOUR_ADSMOGO_APP_KEY");
		AdsMogoInterstitialManager.shareInstance().initDefaultInterstitial(); // 初始化插页式广告管理者
		AdsMogoInterstitialManager.shareInstance().defaultInterstitial().setAdsMogoInterstitialListener(this); // 注册监听器
	}

	public boolean isShowed() {
		return mShowed;
	}
	
	public boolean show(){
		// When no default interstitial exists, nothing is shown and the flag keeps its previous
		// value, so a fresh wrapper returns false.
		if(AdsMogoInterstitialManager.shareInstance().containDefaultInterstitia()){
			mShowed = true;
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true); // 展示广告页面
		}
		return mShowed;
	}
	
	@Override
	public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum adsMogoCustomEventPlatformEnum) {
		// Returns null for every platform, so no custom adapter class is supplied.
		return null;
	}

	@Override
	public void onInitFinish() {
	}

	@Override
	public void onShowInterstitialScreen(String paramString) {
		mDelegate.onAdsMogoInterstitialOpened();
	}

	@Override
	public void onInterstitialClickAd(String paramString) {
	}

	@Override
	public void onInterstitialRealClickAd(String paramString) {
		invokeClosedEvent();
	}

	@Override
	public void onInterstitialCloseAd(boolean isClickedCloseBtn) {
		invokeClosedEvent();
	}

	/**
	 * The flag guard sends only one closed callback per show; e.g. a real click followed by a
	 * close notifies once, since the first call clears mShowed.
	 */
	private void invokeClosedEvent(){
		if(mShowed){
			mDelegate.onAdsMogoInterstitialClosed();
		}
		mShowed = false;
	}
	
	@Override
	public boolean onInterstitialClickCloseButton() {
		return false;
	}

	@Override
	public boolean onInterstitialStaleDated(String paramString) {
		return false;
	}

	@Override
	public View onInterstitialGetView() {
		return null;
	}

	@Override
	public void onVideoReward(String adsCreativeType, double rewardAmount) {
		
	}
	
	public interface AdsMogoInterstitialWrapperCallback{
		void onAdsMogoInterstitialOpened();
		void onAdsMogoInterstitialClosed();
	}
}
