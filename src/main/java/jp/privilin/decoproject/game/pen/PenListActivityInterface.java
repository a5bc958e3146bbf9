/*
 * Callback through which a pen page hands back its result Intent.
 */
package jp.privilin.decoproject.game.pen;

import android.content.Intent;

public interface PenListActivityInterface {
    public void onPenSelect(Intent intent);
}
