package jp.privilin.decoproject.utils;

import android.content.Context;

/**
 * The stamp thumbnail grid of game.stamp.StampListAdapter, for the stamp search results.
 */
public class StampGridAdapter extends jp.privilin.decoproject.game.stamp.StampListAdapter {

    public StampGridAdapter(Context context) {
        super(context);
    }
}
