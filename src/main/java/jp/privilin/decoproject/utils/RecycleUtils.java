package jp.privilin.decoproject.utils;

import android.view.View;

/**
 * Releases the views an adapter handed out.
 */
public class RecycleUtils {

    /**
     * Same as ViewUtils.unbindDrawables.
     */
    public static void recursiveRecycle(View view) {
        ViewUtils.unbindDrawables(view);
    }
}
