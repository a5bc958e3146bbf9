package jp.privilin.decoproject.selfie;

import com.andtinder.model.CardModel;

import jp.privilin.decoproject.jackson.Selfie;

/**
 * A card of the selfie swipe stack, showing one selfie.
 */
public class SelfieCard extends CardModel {
    private final Selfie mSelfie;

    public SelfieCard(Selfie selfie) {
        mSelfie = selfie;
    }

    public Selfie getSelfie() {
        return mSelfie;
    }
}
