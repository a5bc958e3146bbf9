package jp.privilin.decoproject.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.CommentAddApi;
import jp.privilin.decoproject.api.profile.AbstractProfileFriendshipApi;
import jp.privilin.decoproject.api.profile.ProfileFollowApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.myprofilenew.MyProfileNewActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;

/**
 * What the my-page tests share: a device signed in as the login screen leaves it, my page opened
 * from the home, the community it shows (made through the app's own api classes), and its grids.
 */
public final class MyPageScreens {

    /** A fresh device (DiyScreens.signIn) whose EventBus has no subscriber left from an earlier test. */
    public static void onDevice(String uid) {
        DiyScreens.signIn(uid);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Stores the user as signed in: its uid and a registered profile. */
    public static void signIn(String uid) {
        onDevice(uid);
        RegisterProfile profile = new RegisterProfile(RuntimeEnvironment.getApplication());
        profile.setUid(uid);
        profile.setRegistFlag(true);
        profile.save();
    }

    /** My page as the home's my-page button opens it. */
    public static MyProfileNewActivity myPage() {
        MainActivityTools home = Robolectric.buildActivity(MainActivityTools.class).create().get();
        Screens.tap(home, R.id.imageViewChatMode);
        return DiyScreens.open(MyProfileNewActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Gives a device user an account and a name as the profile form does on that device. */
    public static void signUp(User user, String name) throws Exception {
        onDevice(user.getUid());
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterProfile profile = new RegisterProfile(form);
        profile.setAccount("a" + user.getUid());
        profile.setName(name);
        profile.setPassword("secret");
        profile.setImagePath(Screens.photo().getPath());
        profile.submit();
        ApiCall.await(form::isFinishing);
    }

    public static void follow(User fan, User star) throws Exception {
        ApiCall.<User>run(callback -> new ProfileFollowApi(callback, new AbstractProfileFriendshipApi.Parameters(star, fan.getUid())));
    }

    public static long selfie(User owner) throws Exception {
        return Screens.postSelfie(owner.getUid(), "mypage").getId();
    }

    public static void comment(User user, long selfie, String text) throws Exception {
        assertEquals(0, ApiCall.<Void>run(callback -> new CommentAddApi(callback,
                new CommentAddApi.Parameters(user.getUid(), "Selfie", selfie, "ja", text, null))).failure);
    }

    public static <F extends Fragment> F page(FragmentActivity activity, Class<F> type) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    public static RecyclerView grid(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    /** The row at an adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 10 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper past the next frames, so posted layout and clicks take effect. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** What the screen started next, and for which request code. */
    public static ShadowActivity.IntentForResult started(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    public static String screen(ShadowActivity.IntentForResult started) {
        return started.intent.getComponent().getClassName();
    }
}
