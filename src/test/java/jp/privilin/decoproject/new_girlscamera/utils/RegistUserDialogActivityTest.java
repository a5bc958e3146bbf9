/*
 * Robolectric tests of the registration dialog. The first checks the account name as it is typed
 * (empty, taken, then free), picks an avatar, refuses OK while the name is taken, and signs in
 * afterwards to read the stored profile. The second checks that Back does not close the dialog,
 * that the login button opens the sign-in screen and that cancel ends with RESULT_CANCELED.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.profile.SignInApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.LoginActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class RegistUserDialogActivityTest {

    @Test
    public void aGuestRegistersWithAvatarAndAFreeAccount() throws Exception {
        String uid = Screens.deviceUser().getString("uid", null);
        // A random eight-character suffix keeps the account name free on every run.
        String account = "rika_" + UUID.randomUUID().toString().substring(0, 8);
        RegistUserDialogActivity dialog = Robolectric.buildActivity(RegistUserDialogActivity.class).setup().get();

        // The last argument asks for the account check; an empty name gives the empty-account
        // toast and "MIKA" gives the unavailable one.
        Screens.type(dialog, R.id.editTextAccount, "", true);
        Screens.awaitToast(R.string.profile_account_empty);
        Screens.type(dialog, R.id.editTextAccount, "MIKA", true);
        Screens.awaitToast(R.string.post_profile_account_unavailable);
        Screens.tap(dialog, R.id.imageButtonAvatar);
        Intent pick = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo returns as the avatar through the ACTION_PICK result.
        shadowOf(dialog).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.photo()));
        Screens.type(dialog, R.id.editTextDisplayName, "Rika", false);
        Screens.type(dialog, R.id.editTextPassword, "rika-pass", false);
        Screens.tap(dialog, R.id.okBtn);
        // The account field still holds the taken "MIKA", so OK leaves the dialog open.
        assertFalse(dialog.isFinishing());
        Screens.type(dialog, R.id.editTextAccount, account, true);
        Screens.awaitToast(R.string.post_profile_account_available);
        Screens.tap(dialog, R.id.okBtn);
        ApiCall.await(dialog::isFinishing);

        // Signing in with the new account and password reads back the stored profile.
        User user = ApiCall.<User>run(callback -> new SignInApi(callback,
                new SignInApi.Parameters(uid, account, "rika-pass", null))).data;
        assertEquals("Rika", user.getProfile().getName());
        // Gender is never typed, so "female" comes from the registration itself.
        assertEquals("female", user.getProfile().getGender());
    }

    @Test
    public void theDialogLeadsToSignInOrCloses() throws Exception {
        Screens.deviceUser();
        RegistUserDialogActivity dialog = Robolectric.buildActivity(RegistUserDialogActivity.class).setup().get();
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        Screens.tap(dialog, R.id.loginBtn);
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        // The first dialog is still open after launching the sign-in screen, so a fresh one is
        // built to test cancel.
        dialog = Robolectric.buildActivity(RegistUserDialogActivity.class).setup().get();
        Screens.tap(dialog, R.id.cancelBtn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
