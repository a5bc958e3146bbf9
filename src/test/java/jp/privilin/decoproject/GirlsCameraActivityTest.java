/*
 * Starts GirlsCameraActivity with a signed-in user and runs the ServiceInformationNew it starts,
 * giving it information extras. It then opens InformationNew from the intent the information
 * button sends and checks which message text shows under English and the two Chinese locales. The
 * default locale is kept in a field and restored after each test, because the first test changes
 * it. The second test opens the tips and info screens on their own.
 */
package jp.privilin.decoproject;

import static jp.privilin.decoproject.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;

/** The older home and its info screens, started as the code would start them. */
@RunWith(RobolectricTestRunner.class)
public class GirlsCameraActivityTest {

    /**
     * Read when the test instance is made, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void locale() {
        Locale.setDefault(locale);
    }

    @Test
    public void theOlderHomeOpensItsToolsAndShowsTheStoredInformation() throws Exception {
        DiyScreens.signIn(ApiCall.newUser().getUid());
        GirlsCameraActivity home = Robolectric.buildActivity(GirlsCameraActivity.class).setup().get();
        Intent service;
        // The home can start several services, so this skips them until the information service;
        // if none matches, getNextStartedService gives null and the loop fails with an exception.
        do {
            service = shadowOf(home).getNextStartedService();
        } while (!ServiceInformationNew.class.getName().equals(service.getComponent().getClassName()));

        // Runs the service once, with the information for each language in its extras.
        Robolectric.buildService(ServiceInformationNew.class, service.putExtra("DISPLAY", "1").putExtra("TYPE", "2")
                .putExtra("MSG_EN", "Maintenance tonight").putExtra("MSG_CN", "zh-Hans").putExtra("MSG_TW", "zh-Hant"))
                .create().startCommand(0, 1);
        // Idling runs whatever the service posted to the main thread before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.bt_information_new);
        Intent shown = shadowOf(home).getNextStartedActivity();
        // The intent the button started is kept so the same information can be opened again under
        // each locale.
        InformationNew information = Robolectric.buildActivity(InformationNew.class, shown).setup().get();
        assertEquals("Maintenance tonight", ((TextView) information.findViewById(R.id.information_text_compoment)).getText().toString());
        tap(information, R.id.information_bt_close);
        assertTrue(information.isFinishing());
        for (Locale chinese : new Locale[] {Locale.TAIWAN, Locale.CHINA}) {
            Locale.setDefault(chinese);
            information = Robolectric.buildActivity(InformationNew.class, shown).setup().get();
            // Unlike the English text shown above, Taiwan picks the Traditional message and China
            // the Simplified one.
            assertEquals(chinese == Locale.TAIWAN ? "zh-Hant" : "zh-Hans",
                    ((TextView) information.findViewById(R.id.information_text_compoment)).getText().toString());
        }

        tap(home, R.id.buttonDiyStamp);
        assertEquals(DiyMainActivity.class.getName(), DiyScreens.started(home));
        tap(home, R.id.buttonQuick);
        // The quick button starts an activity with quick set to true.
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("quick", false));
    }

    @Test
    public void theInfoScreensShowTheirPagesAndClose() {
        TipsModeActivity tips = Robolectric.buildActivity(TipsModeActivity.class).setup().get();
        // The tips page is loaded from the app's bundled asset folder.
        assertEquals("file:///android_asset/webview/tip_notes.html",
                shadowOf((WebView) tips.findViewById(R.id.webViewTipsModeContent)).getLastLoadedUrl());
        tap(tips, R.id.imageViewTipsModeClose);
        assertTrue(tips.isFinishing());

        InfoModeActivity info = Robolectric.buildActivity(InfoModeActivity.class).setup().get();
        tap(info, R.id.imageViewInfoModeRating);
        // The rating button opens a link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
        tap(info, R.id.imageViewInfoModeClose);
        assertTrue(info.isFinishing());
    }
}
