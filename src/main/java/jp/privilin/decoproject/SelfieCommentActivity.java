package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;

import jp.privilin.decoproject.jackson.ArtworkCounterpartSelfie;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.myprofile.MyHotArtworkCommentActivity;

/**
 * The comment thread of one selfie: the artwork comment screen, with the selfie as the commented
 * counterpart and its poster as the owner.
 */
public class SelfieCommentActivity extends MyHotArtworkCommentActivity {

    public static Intent createIntent(Context context, Selfie selfie) {
        ArtworkCounterpartSelfie counterpart = new ArtworkCounterpartSelfie();
        counterpart.setId(selfie.getId());
        HotArtwork hotArtwork = new HotArtwork();
        hotArtwork.setCounterpartType("Selfie");
        hotArtwork.setCounterpart(counterpart);
        hotArtwork.setUser(selfie.getUser());
        return MyHotArtworkCommentActivity.createIntent(context, hotArtwork)
                .setClass(context, SelfieCommentActivity.class);
    }
}
