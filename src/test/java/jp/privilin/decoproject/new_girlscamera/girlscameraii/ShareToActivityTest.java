/*
 * Robolectric tests of the share screen, which posts the saved picture with its chosen tags to the
 * stored selfie campaign, hands it to other apps or the cropper, and refuses to post for an
 * unknown user or without a network. Each test prepares the device through Screens, stores a
 * campaign, then calls open(), which stores the image path and tag list and builds the activity.
 * open() returns only once the screen has launched its campaign dialog for a result, so every test
 * reads or discards that pending launch first. startedSelfies() drains started intents until it
 * meets the selfie list screen.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.selfie.SelfieListApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.SelfieCampaign;
import jp.privilin.decoproject.model.SelfieCampaignStore;
import jp.privilin.decoproject.model.TagList;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.selfie.SelfieMainActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.MySharePreferences;

@RunWith(RobolectricTestRunner.class)
public class ShareToActivityTest {

    @Test
    public void theSavedPictureIsPostedWithItsTagsToTheHomesCampaign() throws Exception {
        // The uid stored for this device is later used to find the post in the server's latest
        // list.
        String uid = Screens.newDevice().getString("uid", null);
        // The home stores the selfie campaign that the share screen's campaign box joins.
        ActivityController<MainActivityTools> home = Robolectric.buildActivity(MainActivityTools.class).create();
        // Waits until the home has stored the campaign; destroying the home afterwards leaves the
        // share screen as the only activity under test.
        ApiCall.await(() -> SelfieCampaignStore.load() != null);
        home.destroy();
        ShareToActivity share = open();
        Intent campaign = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(AdsDialogActivity.class.getName(), campaign.getComponent().getClassName());
        // Returning RESULT_OK from the campaign dialog is what ticks the join-campaign box checked
        // on the next line.
        shadowOf(share).receiveResult(campaign, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) share.findViewById(R.id.join_campaign)).isChecked());
        // Child 1 of the tag row is expected to be "beach": the post's tags come out as the
        // campaign's "xmas2015" followed by "beach", not "cute".
        Screens.tap(((ViewGroup) share.findViewById(R.id.shareTagsLayout)).getChildAt(1));
        // Each tap on the Facebook button flips facebook_share in CommonPrefs: the first sets it
        // and shows the SNS label, the second clears it, so the post goes out without Facebook.
        Screens.tap(share, R.id.FBImageButton);
        assertTrue(share.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getBoolean("facebook_share", false));
        assertEquals(View.VISIBLE, share.findViewById(R.id.SNStextView).getVisibility());
        Screens.tap(share, R.id.FBImageButton);
        assertFalse(share.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getBoolean("facebook_share", true));

        // With the join box ticked, the first share asks the no-face campaign question; declining
        // it leaves the screen open, and the second share's dialog is confirmed.
        Screens.tap(share, R.id.share_button);
        AlertDialog noFace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(share.getString(R.string.no_face_campaign), shadowOf(noFace).getMessage().toString());
        Screens.tap(noFace.getButton(DialogInterface.BUTTON_NEGATIVE));
        Screens.tap(share, R.id.share_button);
        Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // A one-slot array lets the lambda keep the intent once found; the short-circuit stops
        // further polls from draining the queue past it.
        Intent[] selfies = new Intent[1];
        ApiCall.await(() -> selfies[0] != null || (selfies[0] = startedSelfies(share)) != null);

        assertTrue(selfies[0].getBooleanExtra("postFinished", false));
        // The newest selfie of this uid in the LATEST list is taken to be the one just posted.
        Selfie posted = Screens.selfies(SelfieListApi.SortType.LATEST, uid).get(0);
        assertEquals(uid, posted.getUser().getUid());
        assertEquals(List.of("xmas2015", "beach"), posted.getArtwork().getTags());
    }

    @Test
    public void thePictureGoesToOtherAppsAndToTheCropper() throws Exception {
        Screens.newDevice();
        campaign();
        ShareToActivity share = open();
        // Discards the campaign dialog launch that open() left pending; no result is returned, so
        // the join box is never ticked here.
        shadowOf(share).getNextStartedActivityForResult();

        Screens.tap(share, R.id.share_to_other_apps);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(((MySharePreferences) share.getApplication()).getImagePath("imgPath"),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString().replace("file://", ""));
        Screens.tap(share, R.id.imageButtonSquare);
        Intent crop = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("Square", crop.getStringExtra("useMode"));
        // The cropper is built from the very intent the share screen sent, so its "Square" mode
        // and extras are the ones under test.
        ImageCropperActivity cropper = Robolectric.buildActivity(ImageCropperActivity.class, crop).setup().get();
        Screens.tap(cropper, R.id.imageButtonDone);
        ApiCall.await(cropper::isFinishing);
        assertEquals(share.getString(R.string.save_album_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingIsPostedWithoutNetworkOrForAnUnknownUser() throws Exception {
        // "nobody" overwrites the device's uid with one the server does not know.
        Screens.newDevice().edit().putString("uid", "nobody").commit();
        campaign();
        ShareToActivity share = open();
        shadowOf(share).getNextStartedActivityForResult();
        // Without the campaign result the first share goes straight to the confirmation dialog.
        Screens.tap(share, R.id.share_button);
        Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The share button is back on once the failed post ends; no selfie list screen may have
        // started.
        ApiCall.await(() -> share.findViewById(R.id.share_button).isEnabled());
        assertNull(startedSelfies(share));

        // A null active network makes the next share stop at the network toast, with the button
        // left enabled.
        shadowOf((ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.tap(share, R.id.share_button);
        Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(share.getString(R.string.check_network_message), ShadowToast.getTextOfLatestToast());
        assertTrue(share.findViewById(R.id.share_button).isEnabled());
    }

    /** The selfie campaign, stored as a home stores it. */
    private static void campaign() {
        // Stores a campaign directly, with "xmas2015" as its current tag, instead of running the
        // home screen.
        SelfieCampaign campaign = new SelfieCampaign();
        campaign.setCurrentTag("xmas2015");
        SelfieCampaignStore.save(campaign);
    }

    /** The share screen as the paint screen opens it: the saved picture, the home's tags and the stored campaign. */
    private static ShareToActivity open() throws Exception {
        ((MySharePreferences) RuntimeEnvironment.getApplication()).setImagePath("imgPath", Screens.photo().getPath());
        // The tag list the share screen shows, as the home would set it.
        TagList.setTagList(List.of("cute", "beach"));
        ShareToActivity share = Robolectric.buildActivity(ShareToActivity.class).setup().get();
        // Waits for the campaign dialog launch, which callers then read or discard.
        ApiCall.await(() -> shadowOf(share).peekNextStartedActivityForResult() != null);
        return share;
    }

    /**
     * Every started intent before the first selfie list launch is consumed and lost; returns null
     * once the queue is empty.
     */
    private static Intent startedSelfies(ShareToActivity share) {
        for (Intent started; (started = shadowOf(share).getNextStartedActivity()) != null; ) {
            if (SelfieMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
