/*
 * Stand-in for AdsMogo ads' rich media message handler, which no registry serves. It drops
 * every message, so the view never expands, resizes or plays.
 */
package com.adsmogo.mriad.view;

import android.os.Handler;
import android.os.Looper;

class RMHandler extends Handler {

    RMHandler(AdsMogoRMWebView view) {
        super(Looper.getMainLooper());
    }
}
