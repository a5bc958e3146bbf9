/*
 * Robolectric tests for SettingsActivity. They check that its switches write where the app reads
 * them back, and that its rows open the review, page, mail, update and language screens. Both
 * tests start from HomeScreens.signedIn() and reuse the HomeScreens helpers from the home tests.
 * Watermark, sharing and language values are read from the CommonPrefs file. The default locale is
 * saved when the test class is created and restored after each test, so a language change cannot
 * carry over.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.answer;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.await;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.get;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.next;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.show;
import static jp.privilin.decoproject.new_girlscamera.girlscameraii.HomeScreens.started;
import static jp.privilin.decoproject.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.WebViewActivity;
import jp.privilin.decoproject.api.ServiceUseShowApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.RateUsDialogActivity;
import jp.privilin.decoproject.testing.DiyScreens;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences common = app.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
    private final Locale locale = Locale.getDefault();

    @After
    public void locale() {
        Locale.setDefault(locale);
    }

    @Test
    public void theSwitchesAreSavedWhereTheyAreRead() throws Exception {
        User user = HomeScreens.signedIn();
        SettingsActivity settings = show(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        CheckBox push = (CheckBox) settings.findViewById(R.id.notification_checkbox);
        // The push box is enabled and ticked only after the current setting has loaded, and
        // tapping before that would race the load.
        await(() -> push.isEnabled() && push.isChecked());

        // Unticking sends the change; once the box is enabled again, the server reports activity
        // push as off.
        tap(push);
        await(() -> push.isEnabled());
        assertFalse(get(new ServiceUseShowApi(null, user.getUid())).getData().getActivityPush());
        tap(settings, R.id.selfie_guide_checkbox);
        tap(settings, R.id.pen_guide_checkbox);
        // The guide settings are read through SettingsActivity's static getters, which must
        // reflect the two taps.
        assertFalse(SettingsActivity.getSelfieGuideSetting());
        assertFalse(SettingsActivity.getPenGuideSetting());

        tap(settings, R.id.rlWater);
        // Picking item 9 saves 8181 as water_mark_id and shows the small empty watermark drawable.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        assertEquals(8181, common.getInt("water_mark_id", 0));
        ImageView waterMark = (ImageView) settings.findViewById(R.id.waterMarkImageView);
        assertEquals(R.drawable.water_mark_empty_s, shadowOf(waterMark.getDrawable()).getCreatedFromResId());
        tap(settings, R.id.rlSNSPlatforms);
        tap(settings, R.id.fbcb);
        // The sign-in stand-in answers as if the user cancelled.
        assertFalse(((CheckBox) settings.findViewById(R.id.fbcb)).isChecked());
        // Reading with a default of true proves that false was actually written, not merely left
        // unset.
        assertFalse(common.getBoolean("facebook_share", true));
        tap(settings, R.id.rlDeleteCache);
        // Deleting the cache shows the delete_cahce text somewhere in the window.
        await(() -> DiyScreens.shows(settings.getWindow().getDecorView(), app.getString(R.string.delete_cahce)));
    }

    @Test
    public void theRowsOpenTheReviewThePagesAndTheMailAndTheLanguageRestarts() throws Exception {
        User user = HomeScreens.signedIn();
        SettingsActivity settings = show(Robolectric.buildActivity(SettingsActivity.class).setup().get());

        tap(settings, R.id.rlReview);
        started(settings, RateUsDialogActivity.class);
        tap(settings, R.id.rlTerm);
        Intent terms = started(settings, WebViewActivity.class);
        assertEquals(app.getString(R.string.settings_term), terms.getStringExtra("title"));
        assertEquals("http://www.app.example/tos-en.html", terms.getStringExtra("url"));
        tap(settings, R.id.rlPrivacy);
        assertEquals("http://www.company.example/page/privacypolicy", started(settings, WebViewActivity.class).getStringExtra("url"));
        tap(settings, R.id.rlContectUs);
        // The mail subject carries the uid, encoded with Uri.encode, followed by a body parameter.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString()
                .startsWith("mailto:support@mail.example?subject=" + Uri.encode("ContactUs - Android:" + user.getUid()) + "&body="));

        // Lowering versionName to 0.9 makes the version row find an update, and confirming the
        // offer opens the store page for this package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        tap(settings, R.id.rlVersion);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlVersionView).getVisibility());
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        AdsDialogActivity update = next(settings, AdsDialogActivity.class);
        tap(update, R.id.okBtn);
        answer(settings, update);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        tap(settings, R.id.rlLanguage);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 3 stores ja_JP and the changeLanguage flag, then the screen finishes and
        // starts itself again.
        shadowOf(languages).clickOnItem(3);
        assertEquals("ja_JP", common.getString("Language", null));
        assertTrue(common.getBoolean("changeLanguage", false));
        assertTrue(settings.isFinishing());
        started(settings, SettingsActivity.class);
    }
}
