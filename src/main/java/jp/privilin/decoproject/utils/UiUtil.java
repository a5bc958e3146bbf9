package jp.privilin.decoproject.utils;

import android.view.View;

/**
 * Visibility helpers.
 */
public class UiUtil {

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * gone: View.GONE, which frees the view's space; otherwise View.INVISIBLE.
     */
    public static void hideView(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.INVISIBLE);
    }
}
