/*
 * Stand-in for AdsMogo ads' video ad touch listener, which no registry serves. It leaves touches
 * unhandled.
 */
package com.adsmogo.mriad.view;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {

    VideoTouchListener(AdsMogoRMWebView view) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
