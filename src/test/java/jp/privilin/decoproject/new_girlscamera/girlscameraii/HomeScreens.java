package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import jp.privilin.decoproject.StartAppActivity;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.AsyncTaskResult;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import standin.Backend;

/** Drives the home screens as a user does: launch, the screen a tap opened, its answer. */
final class HomeScreens {

    /**
     * A fresh device with the stand-in up. The home's thumbnails flip one after another for as
     * long as it runs, so frames wait for the clock.
     */
    static void device(String uid) throws Exception {
        Backend.start();
        ShadowChoreographer.setPaused(true);
        DiyScreens.signIn(uid);
    }

    /** A registered user whose uid an earlier start stored. */
    static User signedIn() throws Exception {
        User user = ApiCall.newUser();
        device(user.getUid());
        return user;
    }

    /** Starts the app from its launcher entry and shows the home it opens. */
    static MainActivityTools launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return next(Robolectric.buildActivity(StartAppActivity.class, launch).setup().get(), MainActivityTools.class);
    }

    /** The screen the activity started last, which must be of this class. */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, started(from, screen)).setup();
        if (screen == MainActivityTools.class) {
            homes.add(controller);
        }
        return show(controller.get());
    }

    private static final List<ActivityController<?>> homes = new ArrayList<>();

    /** Leaves the homes a test opened: their thumbnails flip for as long as they run, on into the next test. */
    static void leave() {
        homes.forEach(ActivityController::pause);
        homes.clear();
    }

    /** Lets the paused frames run once: a screen's layout holds back the main thread's other messages until then. */
    static <T extends Activity> T show(T screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return screen;
    }

    /** Hands a finished screen's result back to the activity that started it. */
    static void answer(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        show(from);
    }

    /**
     * Waits for work on other threads, letting the clock run (image loads post with a delay, frames
     * wait for it); a loaded machine gets 30 s.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs one of the app's api calls on its own executor and gives its result, which needs no frame to pass. */
    static <T> AsyncTaskResult<T> get(AbstractApi<T> api) {
        try {
            return api.execute().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A single tap on the drawer row at this position. */
    static void tapRow(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        show((Activity) rows.getContext());
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        show((Activity) rows.getContext());
    }
}
