/*
 * Drives the profile sign-up form under Robolectric against the server API the app calls. The
 * first test walks a whole sign-up. It picks a photo through the chooser result, sees a taken
 * account name and an empty one refused by toast, then fills a fresh account, name, password,
 * gender and birthday and submits. It waits for the form to finish, then signs in through
 * SignInApi to read back what the server stored. The second test shows that an account containing
 * a space is rejected and that a form without password and photo stays open.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.api.profile.SignInApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;
import jp.privilin.decoproject.utils.PostProfileImage;

@RunWith(RobolectricTestRunner.class)
public class ProfileFormActivityTest {

    @Test
    public void signingUpGivesTheDeviceUserTheAccountAndPhoto() throws Exception {
        // The uid is read from the device user's preferences before the form opens, and the later
        // sign-in checks that the new account ended up bound to this same uid.
        String uid = Screens.deviceUser().getString("uid", null);
        // A random eight-character suffix gives a different account name on each run, so the
        // availability check below reports it free rather than taken.
        String account = "nana_" + UUID.randomUUID().toString().substring(0, 8);
        ProfileFormActivity form = Robolectric.buildActivity(ProfileFormActivity.class).setup().get();

        Screens.tap(form, R.id.thumbnail);
        // Tapping the thumbnail must start a chooser for a result, and answering that same intent
        // with RESULT_OK and a photo URI is how the form gets its image, which the second test
        // shows is required.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.photo()));
        // This account name is expected to exist already on the server, so the check answers with
        // the unavailable toast.
        Screens.type(form, R.id.account, "mika", true);
        Screens.awaitToast(R.string.post_profile_account_unavailable);
        // Clearing the field and submitting shows that the empty-account rule is checked on
        // submit, before anything is sent.
        Screens.type(form, R.id.account, "", false);
        Screens.tap(form, R.id.submit);
        Screens.awaitToast(R.string.profile_account_empty);
        Screens.type(form, R.id.account, account, true);
        Screens.awaitToast(R.string.post_profile_account_available);
        Screens.type(form, R.id.name, "Nana", false);
        Screens.type(form, R.id.password, "nana-pass", false);
        ((RadioGroup) form.findViewById(R.id.gender)).check(R.id.female);
        ((DatePicker) form.findViewById(R.id.birthday_picker)).updateDate(1995, 4, 12);
        Screens.tap(form, R.id.submit);
        // Submission is asynchronous, so the test polls until the form finishes itself.
        ApiCall.await(form::isFinishing);

        assertEquals(PostProfileImage.RESULT_SUCCESS, shadowOf(form).getResultCode());
        // Signing in with the new account and password proves the server stored them, and the user
        // it returns must carry the device uid.
        User user = ApiCall.<User>run(callback -> new SignInApi(callback,
                new SignInApi.Parameters(uid, account, "nana-pass", null))).data;
        assertEquals(uid, user.getUid());
        assertEquals("Nana", user.getProfile().getName());
        // DatePicker months count from zero, so the month index 4 set above comes back as month 05
        // in the stored birthday.
        assertEquals("1995-05-12", user.getProfile().getBirthday());
    }

    @Test
    public void aFormWithoutPhotoOrPasswordIsNotSent() throws Exception {
        // Only the side effect of preparing the device user is needed, so the return value is
        // ignored.
        Screens.deviceUser();
        ProfileFormActivity form = Robolectric.buildActivity(ProfileFormActivity.class).setup().get();

        // The space makes the account invalid, which is reported on submit.
        Screens.type(form, R.id.account, "mi ka", false);
        Screens.tap(form, R.id.submit);
        Screens.awaitToast(R.string.profile_account_invalid);
        Screens.type(form, R.id.account, "free_" + UUID.randomUUID().toString().substring(0, 8), false);
        Screens.type(form, R.id.name, "Nana", false);
        Screens.tap(form, R.id.submit);
        // With account and name filled, only the password and photo are missing. String.valueOf
        // keeps the wait from failing while no toast has shown yet, and the photo message is then
        // found in that same latest toast, so both problems are reported together.
        ApiCall.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(form.getString(R.string.profile_password_empty)));

        assertTrue(ShadowToast.getTextOfLatestToast().contains(form.getString(R.string.profile_image_path_empty)));
        assertFalse(form.isFinishing());
    }
}
