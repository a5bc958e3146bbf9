/*
 * Event carrying the selfie to delete. Unlike the other events here, its selfie can be replaced
 * through a setter.
 */
package jp.privilin.decoproject.event;

import jp.privilin.decoproject.jackson.Selfie;

public class DeleteSelfieEvent {
    private Selfie selfie;
    public DeleteSelfieEvent(Selfie selfie) {
        this.selfie = selfie;
    }
    public Selfie getSelfie() {
        return selfie;
    }
    public void setSelfie(Selfie selfie) {
        this.selfie = selfie;
    }
}
