/*
 * Event carrying the stamp that was selected.
 */
package jp.privilin.decoproject.event;

import jp.privilin.decoproject.jackson.Stamp;

public class SelectedStampEvent {
    private Stamp stamp;
    public SelectedStampEvent(Stamp stamp) {
        this.stamp = stamp;
    }
    public Stamp getStamp() {
        return stamp;
    }
}
