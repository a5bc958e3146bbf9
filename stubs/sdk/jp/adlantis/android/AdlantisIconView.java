/*
 * Stand-in for an Adlantis ads icon slot, which no registry serves. It shows nothing.
 */
package jp.adlantis.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdlantisIconView extends View {

    public AdlantisIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
