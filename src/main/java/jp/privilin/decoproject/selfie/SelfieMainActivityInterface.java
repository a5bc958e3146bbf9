package jp.privilin.decoproject.selfie;

import jp.privilin.decoproject.jackson.Selfie;

/**
 * Implemented by the activity hosting the selfie pages, which is told of every selfie tapped.
 */
public interface SelfieMainActivityInterface {
    void onSelfieSelected(Selfie selfie);
}
