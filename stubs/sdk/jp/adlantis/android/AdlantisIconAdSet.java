/*
 * Stand-in for an Adlantis ads icon set, which no registry serves. It requests nothing: load
 * reports to each listener that no ad came.
 */
package jp.adlantis.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdlantisIconAdSet implements AdRequestNotifier {

    private final List<IconAdListener> listeners = new ArrayList<IconAdListener>();

    public AdlantisIconAdSet(Context context, String publisherId) {
    }

    public void addRequestListener(IconAdListener listener) {
        listeners.add(listener);
    }

    public void add(AdlantisIconView view) {
    }

    public void load() {
        for (IconAdListener listener : listeners) {
            listener.onFailedToReceiveAd(this);
        }
    }
}
