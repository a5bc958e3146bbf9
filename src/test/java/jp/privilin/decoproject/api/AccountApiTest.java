/*
 * Exercises the account calls against the server through ApiCall.run, which hands a callback to a
 * factory for the API object; the tests then read the call's data and failure fields. Each test
 * starts from a user made by ApiCall.newUser. signedUp adds a profile by submitting
 * RegisterProfile from a bare activity, with the user's uid stored in that activity's default
 * preferences beforehand. The sign-in tests then compare the returned user, or the failure string
 * resource, against that profile.
 */
package jp.privilin.decoproject.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.profile.SignInApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.utils.PostProfileImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    /**
     * JUnit builds a new instance for each test method, so each test signs up under a fresh name
     * with a random eight-character suffix.
     */
    private final String account = "anna_" + UUID.randomUUID().toString().substring(0, 8);

    @Test
    public void aDeviceFirstGetsANewUnknownUser() throws Exception {
        User user = ApiCall.newUser();

        assertTrue(user.getUid().length() > 0);
        assertTrue(user.getProfile().isUnknown());
    }

    @Test
    public void aDeviceWhoseAddressHoldsAPlusGetsAUserToo() throws Exception {
        // The plus sign in the address is the case under test; the last two parameters are left
        // null.
        RegistAndroidApi.Parameters device =
                new RegistAndroidApi.Parameters("girl+cam@mail.example", UUID.randomUUID().toString(), "docomo", "JP", null, null);
        ApiCall<User> call = ApiCall.run(callback -> new RegistAndroidApi(callback, device));

        // A failure of 0 is read as success, with no error resource reported.
        assertEquals(0, call.failure);
        assertTrue(call.data.getUid().length() > 0);
    }

    @Test
    public void signingInWithTheSignedUpPasswordGivesTheUser() throws Exception {
        User user = signedUp("secret");

        User signedIn = signIn(user.getUid(), account, "secret").data;

        assertEquals(user.getUid(), signedIn.getUid());
        assertEquals("Anna", signedIn.getProfile().getName());
    }

    @Test
    public void signingInWithAWrongPasswordFails() throws Exception {
        User user = signedUp("secret");

        // A wrong password reports its own string resource, distinct from the unknown-account
        // resource in the next test.
        assertEquals(R.string.login_wrong_password, signIn(user.getUid(), account, "wrong").failure);
    }

    @Test
    public void signingInToAnAccountNobodyHasFails() throws Exception {
        User user = ApiCall.newUser();

        // This instance's account name was never signed up, so no user holds it.
        assertEquals(R.string.login_no_user_or_account, signIn(user.getUid(), account, "secret").failure);
    }

    private static ApiCall<User> signIn(String uid, String account, String password) throws Exception {
        return ApiCall.run(callback -> new SignInApi(callback, new SignInApi.Parameters(uid, account, password, null)));
    }

    /** A new user who signed up as the profile form does: RegisterProfile posting its image. */
    private User signedUp(String password) throws Exception {
        User user = ApiCall.newUser();
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // The uid goes into the default preferences of the form's context before RegisterProfile
        // is built from that context.
        PreferenceManager.getDefaultSharedPreferences(form).edit().putString("uid", user.getUid()).commit();
        File image = File.createTempFile("profile", ".png");
        // The file holds only the four bytes that begin a PNG signature, not a whole image.
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        RegisterProfile profile = new RegisterProfile(form);
        profile.setAccount(account);
        profile.setPassword(password);
        profile.setName("Anna");
        profile.setImagePath(image.getPath());

        // submit returns before the post is done, so the test waits for the form to finish and
        // only then reads its result code.
        profile.submit();

        ApiCall.await(form::isFinishing);
        assertEquals(PostProfileImage.RESULT_SUCCESS, shadowOf(form).getResultCode());
        return user;
    }
}
