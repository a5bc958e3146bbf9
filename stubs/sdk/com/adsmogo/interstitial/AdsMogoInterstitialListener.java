/*
 * Stand-in for AdsMogo ads' interstitial listener, which no registry serves.
 */
package com.adsmogo.interstitial;

import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoInterstitialListener {

    Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);

    void onInitFinish();

    void onShowInterstitialScreen(String platformName);

    void onInterstitialClickAd(String platformName);

    void onInterstitialRealClickAd(String platformName);

    void onInterstitialCloseAd(boolean isClickedCloseBtn);

    boolean onInterstitialClickCloseButton();

    boolean onInterstitialStaleDated(String platformName);

    View onInterstitialGetView();

    void onVideoReward(String adsCreativeType, double rewardAmount);
}
