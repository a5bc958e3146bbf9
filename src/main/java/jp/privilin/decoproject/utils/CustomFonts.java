/*
 * Loads the custom font once into a static field; the synchronized getter builds it on first call,
 * and later calls return that same Typeface.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's display font, assets/fonts/custom_font.ttf, loaded once.
 */
public class CustomFonts {

    private static Typeface sTypeface;

    public static synchronized Typeface getTypeFace(Context context) {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/custom_font.ttf");
        }
        return sTypeface;
    }
}
