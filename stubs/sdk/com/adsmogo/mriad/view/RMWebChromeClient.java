/*
 * Stand-in for AdsMogo ads' rich media chrome client, which no registry serves. It adds
 * nothing to WebChromeClient.
 */
package com.adsmogo.mriad.view;

import android.webkit.WebChromeClient;

class RMWebChromeClient extends WebChromeClient {

    RMWebChromeClient(AdsMogoRMWebView view) {
    }
}
