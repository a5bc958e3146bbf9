package jp.privilin.decoproject.utils;

import android.content.Context;

/**
 * The stamp thumbnail grid of game.stamp.StampListAdapter, for the profile's stamp tab.
 */
public class StampListAdapter extends jp.privilin.decoproject.game.stamp.StampListAdapter {

    public StampListAdapter(Context context) {
        super(context);
    }
}
