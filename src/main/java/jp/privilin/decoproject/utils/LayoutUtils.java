package jp.privilin.decoproject.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout inflation helpers.
 */
public class LayoutUtils {

    /**
     * Inflates the layout with parent's context and layout parameters.
     */
    public static View inflate(ViewGroup parent, int layout, boolean attachToParent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, attachToParent);
    }
}
