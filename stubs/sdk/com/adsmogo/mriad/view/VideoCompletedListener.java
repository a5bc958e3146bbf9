/*
 * Stand-in for AdsMogo ads' video end listener, which no registry serves.
 */
package com.adsmogo.mriad.view;

import com.adsmogo.mriad.util.AdsMogoPlayer;

class VideoCompletedListener implements AdsMogoPlayer.Listener {

    VideoCompletedListener(AdsMogoRMWebView view) {
    }
}
