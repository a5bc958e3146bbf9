/*
 * Stand-in for AdsMogo ads' rich media script bridge, which no registry serves. It holds no
 * ads and listens to nothing.
 */
package com.adsmogo.mriad.controller;

import android.content.Context;

import com.adsmogo.mriad.view.AdsMogoRMWebView;

public class AdsMogoUtilityController {

    public AdsMogoUtilityController(AdsMogoRMWebView view, Context context) {
    }

    public void deleteOldAds() {
    }

    public void stopAllListeners() {
    }

    public void onShowFull() {
    }

    public void setMaxSize(int width, int height) {
    }
}
