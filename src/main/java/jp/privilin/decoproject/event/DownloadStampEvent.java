/*
 * Event carrying the stamp to download together with an int position that travels with it.
 */
package jp.privilin.decoproject.event;

import jp.privilin.decoproject.jackson.Stamp;

public class DownloadStampEvent {
    private Stamp stamp;
    private int position;
    public DownloadStampEvent(Stamp stamp, int pos) {
        this.stamp = stamp;
        this.position = pos;
    }
    public Stamp getStamp() {
        return stamp;
    }
    public int getPosition() {
        return this.position;
    }
}
