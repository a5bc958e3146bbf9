/*
 * Drives LoginActivity under Robolectric through three flows: signing in with a password, creating
 * a new account, and the web sign-in page. Each test checks the result code the screen finishes
 * with and what it writes into the device user's SharedPreferences. Preferences come from
 * Screens.deviceUser() before the activity is built, so seeded values are in place when the screen
 * starts. ApiCall.await waits for work that completes off the test thread.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

/** The older sign-in screen, which the profile screens open. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signingInWithoutAutoLoginKeepsNoPassword() throws Exception {
        SharedPreferences prefs = Screens.deviceUser();
        // Seeds a stored auto-login with a password, so the test can show that one tap on the auto
        // toggle and a successful sign-in clear both keys.
        prefs.edit().putBoolean("auto_login", true).putString("auto_login_password", "old").commit();
        // Registered before the activity exists so the count covers every uid-change broadcast.
        // The failed attempt must send none, which leaves exactly 1 after the good one.
        Screens.Broadcasts uidChanges = new Screens.Broadcasts(LoginActivity.createIntentFilterForUidChange());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView message = (TextView) login.findViewById(R.id.login_message);

        type(login, "mika", "not-hers");
        Screens.tap(login, R.id.login_auto);
        Screens.tap(login, R.id.login_execute);
        // The wrong password must first show its message while the screen stays open; only then is
        // the right password tried.
        ApiCall.await(() -> message.getText().toString().equals(login.getString(R.string.login_wrong_password)));
        type(login, "mika", "mika-secret");
        Screens.tap(login, R.id.login_execute);
        ApiCall.await(login::isFinishing);

        assertEquals(LoginActivity.RESULT_CODE_LOGINED, shadowOf(login).getResultCode());
        assertEquals("creator", prefs.getString("uid", null));
        assertFalse(prefs.getBoolean("auto_login", true));
        assertNull(prefs.getString("auto_login_password", null));
        // One broadcast, for the successful sign-in only.
        assertEquals(1, uidChanges.count);
    }

    @Test
    public void aNewAccountIsTheDevicesOwnAfterTheConfirmation() throws Exception {
        SharedPreferences prefs = Screens.deviceUser();
        // An empty uid lets the later assertNotEquals prove that accepting the dialog wrote a new
        // one.
        prefs.edit().putString("uid", "").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Screens.tap(login, R.id.login_new_account);
        // The negative button only dismisses the confirmation, so the screen must not finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(login.isFinishing());
        Screens.tap(login, R.id.login_new_account);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiCall.await(login::isFinishing);

        assertEquals(LoginActivity.RESULT_CODE_NEW_ACCOUNT, shadowOf(login).getResultCode());
        assertNotEquals("", prefs.getString("uid", ""));
        // A fresh screen is built after the account was made; its default-account button finishes
        // at once with its own result code.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.tap(login, R.id.login_default_account);
        assertEquals(LoginActivity.RESULT_CODE_DEFAULT_ACCOUNT, shadowOf(login).getResultCode());
    }

    @Test
    public void theSocialSignInPageLogsIn() throws Exception {
        SharedPreferences prefs = Screens.deviceUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = (WebView) login.findViewById(R.id.login_oauth_web_view);

        Screens.tap(login, R.id.login_oauth_instagram);
        // Screens.redirectOf derives the callback URL from the page the button loaded. Passing it
        // to the page's WebViewClient, as if the browser navigated there, makes the activity read
        // the sign-in result from it.
        String redirect = Screens.redirectOf(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);

        assertEquals(LoginActivity.RESULT_CODE_LOGINED, shadowOf(login).getResultCode());
        // The regex keeps the uid query value; for "...?uid=42&x=1" it yields "42".
        assertEquals(redirect.replaceAll(".*uid=([^&]+).*", "$1"), prefs.getString("uid", null));
        assertEquals("instagram_user", prefs.getString("register_profile_account", null));
    }

    /**
     * Overwrites both text fields; the tests call it again to retry with another password.
     */
    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
    }
}
