/*
 * Event carrying the hot artwork that was just selected.
 */
package jp.privilin.decoproject.event;

import jp.privilin.decoproject.jackson.HotArtwork;

public class SelectedHotArtWorkEvent {
    private HotArtwork hotArtwork;
    public SelectedHotArtWorkEvent(HotArtwork hotArtwork) {
        this.hotArtwork = hotArtwork;
    }
    public HotArtwork getHotArtwork() {
        return hotArtwork;
    }
}
