/*
 * Event carrying the selfie that was selected.
 */
package jp.privilin.decoproject.event;

import jp.privilin.decoproject.jackson.Selfie;

public class SelectedSelfieEvent {
    private Selfie selfie;
    public SelectedSelfieEvent(Selfie selfie) {
        this.selfie = selfie;
    }
    public Selfie getSelfie() {
        return selfie;
    }
}
