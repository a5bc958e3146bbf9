package jp.privilin.decoproject.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.api.selfie.PostSelfieApi;
import jp.privilin.decoproject.api.selfie.SelfieListApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.model.RecommendRegist;
import jp.privilin.decoproject.model.SelfieCampaignStore;
import jp.privilin.decoproject.model.TagList;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import jp.privilin.decoproject.selfie.SelfieMainActivity;

/**
 * What the screen tests share: a device registered at the stand-in as on a first launch, and the
 * plain HTTP and broadcast reads that stand where a browser or another screen would.
 */
public final class Screens {

    /** Registers a new device user and keeps its uid where the app reads it; gives the app's default prefs. */
    public static SharedPreferences deviceUser() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("uid", ApiCall.newUser().getUid()).commit();
        return prefs;
    }

    /**
     * A device has one application; Robolectric makes one a test but keeps the classes loaded. So
     * the classes that took a context from the first one start again (robolectric.properties
     * instruments them for this), which also forgets the user UserInfo loaded, and the home
     * tells this application again whether OpenCV is ready.
     */
    public static void thisApp() {
        for (Class<?> keeper : List.of(UserInfo.class, TagList.class, SelfieCampaignStore.class, RecommendRegist.class,
                MainActivityTools.class)) {
            ReflectionHelpers.callStaticMethod(keeper, "__staticInitializer__");
        }
    }

    /** deviceUser on a device as fresh as a new process: the app's static stores start again. */
    public static SharedPreferences newDevice() throws Exception {
        thisApp();
        return deviceUser();
    }

    /** Makes the stand-in's user the app's own, as the app has it once its profile is loaded. */
    public static SharedPreferences signIn(String uid) throws Exception {
        thisApp();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("uid", uid).commit();
        UserInfo.getInstance().setUser(profile(uid, null));
        return prefs;
    }

    /** The stand-in's profile of a user, as the viewer sees it. */
    public static User profile(String uid, String viewer) throws Exception {
        return ApiCall.<User>run(callback -> new ProfileShowApi(callback, new ProfileShowApi.Parameters(uid, 4, 4, viewer))).data;
    }

    /**
     * Taps a view of the screen and lets the main thread run what the tap posted (ButterKnife's
     * click listeners take no further click until then; a test that ended before that ran leaves
     * them off, so each tap turns them on first, as time between a user's taps does).
     */
    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static void tap(View view) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into a field of the screen and, when enter is true, presses Enter on it. */
    public static void type(Activity screen, int id, String text, boolean enter) {
        EditText field = (EditText) screen.findViewById(id);
        field.setText(text);
        if (enter) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
    }

    /** Waits until the stand-in (or anything a check may throw on) answers as expected; a loaded machine gets 30 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
        }
        ApiCall.await(() -> true);
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until the latest toast shows the string resource. */
    public static void awaitToast(int resource) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(resource);
        ApiCall.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A photo file, as a gallery pick hands it over. */
    public static Uri photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 427, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Posts a selfie of the user, as the share screen does, and gives the stand-in's latest selfie. */
    public static Selfie postSelfie(String uid, String... tags) throws Exception {
        return postSelfie(uid, null, tags);
    }

    public static Selfie postSelfie(String uid, Template template, String... tags) throws Exception {
        PostSelfieApi.Parameters selfie = new PostSelfieApi.Parameters(uid, List.of(tags), template,
                photo().getPath(), null, null, "ja", null, true);
        ApiCall.<Void>run(callback -> new PostSelfieApi(callback, selfie, false));
        return selfies(SelfieListApi.SortType.LATEST, uid).get(0);
    }

    /** The stand-in's first page of selfies in the given order, as the user sees them. */
    public static List<Selfie> selfies(SelfieListApi.SortType sort, String uid) throws Exception {
        SelfieListApi.Parameters page = new SelfieListApi.Parameters(uid, null, null, sort, 1);
        return ApiCall.<List<Selfie>>run(callback -> new SelfieListApi(callback, page)).data;
    }

    /** The selfie page of the given sort type (0 hottest, 1 latest) on the selfie screen. */
    public static Fragment selfiePage(SelfieMainActivity main, int sortType) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("todaySelfieSortType") == sortType).findFirst().get();
    }

    /** Where the stand-in's page at url sends the browser. */
    public static String redirectOf(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection.getHeaderField("Location");
    }

    /** Counts the local broadcasts that match a filter. */
    public static final class Broadcasts extends BroadcastReceiver {
        public int count;

        public Broadcasts(IntentFilter filter) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            count++;
        }
    }
}
