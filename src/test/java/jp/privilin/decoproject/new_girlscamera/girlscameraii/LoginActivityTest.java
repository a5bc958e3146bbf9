/*
 * Robolectric tests that drive LoginActivity through its account form, its default and new-account
 * buttons and its social sign-in web view. They check the result code it sets, the values it
 * writes to the device preferences, the uid-change broadcast it sends and the screen it starts
 * next. Each test gets its preferences from Screens.deviceUser() before building the activity.
 * Steps that wait for a server answer use ApiCall.await with a condition that only becomes true
 * once that answer has been handled.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.privilin.decoproject.ProfileFormActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signingInSavesTheAccountAndTellsTheOtherScreens() throws Exception {
        SharedPreferences prefs = Screens.deviceUser();
        // The receiver is registered before the activity is built, so its count covers only
        // broadcasts sent by this sign-in; it must come to exactly one.
        Screens.Broadcasts uidChanges = new Screens.Broadcasts(LoginActivity.createIntentFilterForUidChange());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        type(login, "mika", "mika-secret");
        ((CheckBox) login.findViewById(R.id.login_auto)).setChecked(true);
        Screens.tap(login, R.id.login_execute);
        // The activity finishes only after the login answer is handled, so every preference check
        // below has to come after this wait.
        ApiCall.await(login::isFinishing);

        assertEquals(LoginActivity.RESULT_CODE_LOGINED, shadowOf(login).getResultCode());
        // The saved uid and profile name differ from the typed account name, so they come from the
        // login answer, not from the form.
        assertEquals("creator", prefs.getString("uid", null));
        assertEquals("Mika", prefs.getString("register_profile_name", null));
        assertEquals("mika-secret", prefs.getString("auto_login_password", null));
        assertEquals(1, uidChanges.count);
        // A second, fresh activity reads the saved account back into its field, which shows the
        // account name was persisted and not just left in the old view.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("mika", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
    }

    @Test
    public void aWrongPasswordAnUnknownAccountOrAnEmptyFieldIsRefused() throws Exception {
        Screens.deviceUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView message = (TextView) login.findViewById(R.id.login_message);

        // An empty password is refused at once, so this message is checked with no wait; the two
        // refusals that follow depend on a server answer and need ApiCall.await.
        type(login, "mika", "");
        Screens.tap(login, R.id.login_execute);
        assertEquals(login.getString(R.string.login_input_error), message.getText().toString());
        type(login, "mika", "wrong");
        Screens.tap(login, R.id.login_execute);
        ApiCall.await(() -> message.getText().toString().equals(login.getString(R.string.login_wrong_password)));
        type(login, "nobody_here", "wrong");
        Screens.tap(login, R.id.login_execute);
        ApiCall.await(() -> message.getText().toString().equals(login.getString(R.string.login_no_user_or_account)));
        // None of the three refusals finishes the activity.
        assertFalse(login.isFinishing());
    }

    @Test
    public void theDefaultAccountAndANewAccountGiveTheirResults() throws Exception {
        SharedPreferences prefs = Screens.deviceUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The default-account button sets its result code straight away, with no request to wait
        // for.
        Screens.tap(login, R.id.login_default_account);
        assertEquals(LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT, shadowOf(login).getResultCode());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.tap(login, R.id.login_new_account);
        assertEquals(ProfileFormActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With the registration flag set and an empty uid, the new-account button registers first,
        // so the uid is no longer empty once the next screen has been started.
        prefs.edit().putBoolean("register_profile_regist_flag", true).commit();
        prefs.edit().putString("uid", "").commit();
        LoginActivity registered = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.tap(registered, R.id.login_new_account);
        ApiCall.await(() -> shadowOf(registered).peekNextStartedActivityForResult() != null);
        assertNotEquals("", prefs.getString("uid", ""));
        // Answering the started screen with result code 100 is what turns this path into
        // RESULT_CODE_LOGINED.
        shadowOf(registered).receiveResult(shadowOf(registered).getNextStartedActivity(), 100, null);
        assertEquals(LoginActivity.RESULT_CODE_LOGINED, shadowOf(registered).getResultCode());
    }

    @Test
    public void theSocialSignInPageLogsInOrTellsItFailed() throws Exception {
        SharedPreferences prefs = Screens.deviceUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = (WebView) login.findViewById(R.id.login_oauth_web_view);

        // The first tap opens the web view; a redirect to the loginfailed URL shows the error
        // message and hides the page again.
        Screens.tap(login, R.id.login_oauth_twitter);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "girlscamera://loginfailed");
        assertEquals(login.getString(R.string.login_oauth_login_error),
                ((TextView) login.findViewById(R.id.login_message)).getText().toString());
        assertEquals(View.GONE, page.getVisibility());

        Screens.tap(login, R.id.login_oauth_facebook);
        // Screens.redirectOf builds the callback URL from the page the web view was told to load;
        // the client must consume it (returns true) and complete the sign-in.
        String redirect = Screens.redirectOf(shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));

        assertEquals(LoginActivity.RESULT_CODE_LOGINED, shadowOf(login).getResultCode());
        // The uid sits in the redirect as a query parameter followed by another one, and it must
        // equal the uid saved in preferences.
        assertTrue(redirect.contains("uid=" + prefs.getString("uid", null) + "&"));
        assertEquals("facebook user", prefs.getString("register_profile_name", null));
    }

    /**
     * Overwrites both fields on each call, so later input replaces what an earlier call typed.
     */
    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
    }
}
