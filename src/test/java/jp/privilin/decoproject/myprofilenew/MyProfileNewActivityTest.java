/*
 * Checks the newer my page's sign-in gate, its header, and how it reacts to results from the
 * screens it starts. A guest device is sent to the login screen first, and after a successful
 * sign-in the header fills from the profile. A signed-in user's menu opens three screens, and
 * their result codes decide whether the page reloads, opens another screen or finishes. The last
 * test signs in with a uid the backend does not know and checks that the page reports a server
 * error without finishing.
 */
package jp.privilin.decoproject.myprofilenew;

import static jp.privilin.decoproject.testing.ApiCall.await;
import static jp.privilin.decoproject.testing.MyPageScreens.screen;
import static jp.privilin.decoproject.testing.MyPageScreens.started;
import static jp.privilin.decoproject.testing.MyPageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.ProfileFormActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.ServiceUseSettingActivity;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.LoginActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.MyPageScreens;
import jp.privilin.decoproject.testing.Screens;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyProfileNewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aGuestSignsInFirstThenSeesTheHeader() throws Exception {
        // Registers the device for a new user without signing in, so the page treats the visitor
        // as a guest.
        MyPageScreens.onDevice(ApiCall.newUser().getUid());
        MyProfileNewActivity page = MyPageScreens.myPage();
        IntentForResult login = started(page);
        assertEquals(LoginActivity.class.getName(), screen(login));
        // The login screen is started for a result with request code 2.
        assertEquals(2, login.requestCode);

        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        // Submitting empty fields shows the input error message.
        Screens.tap(signIn, R.id.login_execute);
        assertEquals(app.getString(R.string.login_input_error), text(signIn, R.id.login_message));
        Screens.type(signIn, R.id.login_account, "mika", false);
        Screens.type(signIn, R.id.login_password, "mika-secret", false);
        Screens.tap(signIn, R.id.login_execute);
        // Login finishes asynchronously, so its result code is read only after it has finished and
        // is then handed to the page.
        await(signIn::isFinishing);
        shadowOf(page).receiveResult(login.intent, shadowOf(signIn).getResultCode(), null);

        // The header shows the profile of the account that signed in, and the account name is
        // saved in the default shared preferences.
        await(() -> text(page, R.id.name_text_view).equals("Mika"));
        assertEquals("JP", text(page, R.id.national_text_view));
        assertEquals("mika", PreferenceManager.getDefaultSharedPreferences(app).getString(RegisterProfile.KEY_ACCOUNT, null));
        // The toolbar back button finishes the page.
        Screens.tap(page, R.id.toolbar_left_text_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMenuOpensItsScreensAndTheirAnswersActAsTheCodeReadsThem() throws Exception {
        User me = ApiCall.newUser();
        MyPageScreens.signIn(me.getUid());
        MyProfileNewActivity page = MyPageScreens.myPage();
        // A new user has no name, so the header shows the unknown-user string.
        await(() -> text(page, R.id.name_text_view).equals(app.getString(R.string.unknown_user)));
        assertEquals("JP", text(page, R.id.national_text_view));

        shadowOf(page).clickMenuItem(R.id.action_edit1);
        IntentForResult form = started(page);
        shadowOf(page).clickMenuItem(R.id.action_edit2);
        IntentForResult login = started(page);
        shadowOf(page).clickMenuItem(R.id.action_edit3);
        IntentForResult settings = started(page);
        assertEquals(ProfileFormActivity.class.getName(), screen(form));
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertEquals(ServiceUseSettingActivity.class.getName(), screen(settings));
        assertEquals(1, form.requestCode);
        assertEquals(3, settings.requestCode);

        // Re-registers the same uid with country FR on the backend, so only a reload of the
        // profile can change the header.
        ApiCall.<User>run(callback -> new RegistAndroidApi(callback,
                new RegistAndroidApi.Parameters("", "device-fr", "docomo", "FR", me.getUid(), "push-fr")));
        // Result code 55 from the form leaves the header as it was, while code 100 reloads it and
        // shows FR.
        shadowOf(page).receiveResult(form.intent, 55, null);
        MyPageScreens.idle();
        assertEquals("JP", text(page, R.id.national_text_view));
        shadowOf(page).receiveResult(form.intent, 100, null);
        await(() -> text(page, R.id.national_text_view).equals("FR"));

        // From the login screen, result 1 opens the profile form, 2 opens the other LoginActivity
        // in the main package, and 0 finishes the page.
        shadowOf(page).receiveResult(login.intent, 1, null);
        assertEquals(ProfileFormActivity.class.getName(), screen(started(page)));
        shadowOf(page).receiveResult(login.intent, 2, null);
        assertEquals(jp.privilin.decoproject.LoginActivity.class.getName(), screen(started(page)));
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(login.intent, 0, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aUserTheBackendDoesNotKnowIsToldSoAndThePageStaysEmpty() throws Exception {
        Backend.start();
        MyPageScreens.signIn("no-such-user");
        MyProfileNewActivity page = MyPageScreens.myPage();

        await(() -> ShadowToast.shownToastCount() > 0);
        // The failed profile load shows the server error toast and leaves the name empty.
        assertEquals(app.getString(R.string.SERVER_ERROR), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.name_text_view));
        // The user tab keeps only its header row, and the page stays open.
        assertEquals(1, MyPageScreens.grid(MyPageScreens.page(page, MyUserFragment.class)).getAdapter().getItemCount());
        assertFalse(page.isFinishing());
    }
}
