/*
 * Stand-in for AdsMogo ads' interstitial manager, which no registry serves. It requests
 * nothing and never holds an ad, so nothing is shown.
 */
package com.adsmogo.interstitial;

import android.app.Activity;

public class AdsMogoInterstitialManager {

    private static final AdsMogoInterstitialManager INSTANCE = new AdsMogoInterstitialManager();

    private final Interstitial interstitial = new Interstitial();

    public static AdsMogoInterstitialManager shareInstance() {
        return INSTANCE;
    }

    public static void setInitActivity(Activity activity) {
    }

    public static void setDefaultInitAppKey(String appKey) {
    }

    public void initDefaultInterstitial() {
    }

    public Interstitial defaultInterstitial() {
        return interstitial;
    }

    public boolean containDefaultInterstitia() {
        return false;
    }

    public void removeAllInterstitialInstance() {
    }

    /** The default interstitial, which has no ad. */
    public static class Interstitial {

        public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
        }

        public void interstitialShow(boolean show) {
        }
    }
}
