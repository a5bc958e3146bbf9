package jp.privilin.decoproject.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * View helpers for releasing a screen's views.
 */
public class ViewUtils {

    /**
     * Detaches every background drawable under view from its view and empties each ViewGroup
     * except AdapterViews, so that the drawables and children can be collected.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are visited before removeAllViews, which drops the child count to 0.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                if (!(view instanceof AdapterView<?>)) {
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {
            }
        }
    }
}
