/*
 * Stand-in for AdsMogo ads' audio and video player, which no registry serves. It plays and
 * shows nothing.
 */
package com.adsmogo.mriad.util;

import android.content.Context;
import android.view.View;

import com.adsmogo.mriad.controller.AdsMogoController;

public class AdsMogoPlayer extends View {

    public AdsMogoPlayer(Context context) {
        super(context);
    }

    public void setPlayData(AdsMogoController.PlayerProperties properties, String url) {
    }

    public void setListener(Listener listener) {
    }

    public void playAudio() {
    }

    public void playVideo() {
    }

    public void pause() {
    }

    public void releasePlayer() {
    }

    /** Told about the player's progress. */
    public interface Listener {
    }
}
