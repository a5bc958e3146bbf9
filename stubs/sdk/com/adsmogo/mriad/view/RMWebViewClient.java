/*
 * Stand-in for AdsMogo ads' rich media page client, which no registry serves. It adds nothing
 * to WebViewClient.
 */
package com.adsmogo.mriad.view;

import android.webkit.WebViewClient;

class RMWebViewClient extends WebViewClient {

    RMWebViewClient(AdsMogoRMWebView view) {
    }
}
