/*
 * Follows a hand-drawn stamp from the drawing screen, through its pen picker, eraser and undo, the
 * save menu and posting, down to the DIY list that shows it. signIn makes a new user, marks the
 * profile as registered and returns the user. stroke draws a horizontal line, save presses the
 * save button and returns the menu intent, and saveAndBack answers that menu with code 7 and
 * returns the saved path. Results are passed between screens by hand with receiveResult, so each
 * check covers both the code a screen set and how its caller reacts. hasInk tells whether a saved
 * PNG has any non-transparent pixel.
 */
package jp.privilin.decoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.stream.IntStream;

import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.LoginActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.DiyScreens;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.MySharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyStampActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aGuestIsAskedToSignUpFirst() throws Exception {
        // With no uid signed in, opening the drawing screen starts a dialog first; answering OK
        // leads on to the login screen, and answering cancel finishes the drawing screen.
        DiyScreens.signIn(null);
        MainActivityTools home = Robolectric.buildActivity(MainActivityTools.class).create().get();
        home.findViewById(R.id.rlDrawStamp).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();

        // Each open builds a new drawing screen from the same home intent.
        DiyStampActivity guest = DiyScreens.open(DiyStampActivity.class, open);
        Intent dialog = shadowOf(guest).getNextStartedActivity();
        assertEquals(AdsDialogActivity.class.getName(), dialog.getComponent().getClassName());
        shadowOf(guest).receiveResult(dialog, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), DiyScreens.started(guest));

        DiyStampActivity declined = DiyScreens.open(DiyStampActivity.class, open);
        shadowOf(declined).receiveResult(shadowOf(declined).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(declined.isFinishing());
    }

    @Test
    public void aDrawnStampIsSavedPostedAndListed() throws Exception {
        User user = signIn();
        DiyStampActivity draw = DiyScreens.open(DiyStampActivity.class, null);
        // await polls this condition; the default "" keeps contains from failing while the key is
        // still missing.
        ApiCall.await(() -> app.getSharedPreferences("PopularTagToken", 0).getString("PopularTagToken", "").contains("official"));

        draw.findViewById(R.id.imageViewDiyStampPenColor).performClick();
        IntentForResult pick = shadowOf(draw).getNextStartedActivityForResult();
        DiyStampPenActivity pen = DiyScreens.open(DiyStampPenActivity.class, pick.intent);
        SeekBar size = (SeekBar) pen.findViewById(R.id.size_seek_bar);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself to play the end of a drag.
        size.setProgress(100);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        ViewGroup page = (ViewGroup) ((ViewGroup) pen.findViewById(R.id.viewflowDiy)).getChildAt(0);
        GridView colours = (GridView) page.findViewById(R.id.my_grid);
        // Clicks the colour at position 2 of the first page's grid; fed back to the drawing
        // screen, the pen result sets the preview background to the asserted value.
        colours.getAdapter().getView(2, null, colours).performClick();
        shadowOf(draw).receiveResult(pick.intent, shadowOf(pen).getResultCode(), shadowOf(pen).getResultIntent());
        assertEquals(-9934744, ((ColorDrawable) draw.findViewById(R.id.colorPreviewImageView).getBackground()).getColor());

        draw.findViewById(R.id.linearLayoutDiyStamp1).performClick();
        pick = shadowOf(draw).getNextStartedActivityForResult();
        // After size progress 100, the drawing screen sends 29 as "sizeSelect2" to the next pen
        // screen.
        assertEquals(29, pick.intent.getIntExtra("sizeSelect2", 0));
        pen = DiyScreens.open(DiyStampPenActivity.class, pick.intent);
        // Back on the pen screen returns its code with no data, and the drawing screen must stay
        // open.
        pen.onBackPressed();
        shadowOf(draw).receiveResult(pick.intent, shadowOf(pen).getResultCode(), null);
        assertFalse(draw.isFinishing());

        stroke(draw);
        // A saved stroke shows ink, and after linearLayoutDiyStamp3 the next save has none.
        assertTrue(hasInk(saveAndBack(draw)));
        draw.findViewById(R.id.linearLayoutDiyStamp3).performClick();
        assertFalse(hasInk(saveAndBack(draw)));

        stroke(draw);
        // linearLayoutDiyStamp2 relabels button 3 with the erase-all text and hides the save
        // button; pressing button 3 then clears the canvas and, after idle, its label returns to
        // the back text.
        draw.findViewById(R.id.linearLayoutDiyStamp2).performClick();
        assertEquals(app.getString(R.string.diy_earase_all), text(draw, R.id.textViewDiyStampText3));
        assertEquals(View.INVISIBLE, draw.findViewById(R.id.linearLayoutDiyStamp4).getVisibility());
        draw.findViewById(R.id.linearLayoutDiyStamp3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.diy_back), text(draw, R.id.textViewDiyStampText3));
        assertFalse(hasInk(saveAndBack(draw)));

        stroke(draw);
        // This save is kept: its menu intent is used to post, and both the Normal file and the
        // matching Transparent file must exist.
        Intent menuOpened = save(draw);
        assertTrue(hasInk(drawn()));
        assertTrue(new File(drawn().replace("Share/Normal", "Share/Transparent")).isFile());

        MenuActivity menu = DiyScreens.open(MenuActivity.class, menuOpened);
        // Share to everyone starts the post screen with category "stamp" and a path already among
        // the favourites.
        menu.findViewById(R.id.buttonMenuActionShareEveryOne).performClick();
        Intent toPost = shadowOf(menu).getNextStartedActivity();
        assertEquals("stamp", toPost.getStringExtra("category"));
        assertTrue(MyFavorite.contains(app, toPost.getStringExtra("pathImage")));
        ShareEveryOnePost post = post(toPost, "mine star");
        // The post screen ends with code 2; the user's profile then lists exactly one stamp, whose
        // tags are split on the space.
        assertEquals(2, shadowOf(post).getResultCode());
        List<Stamp> mine = ApiCall.<List<Stamp>>run(callback -> new ProfileStampsApi(callback,
                new ProfileStampsApi.Parameters(user.getUid(), true, ProfileStampsApi.SortType.LATEST, 1))).data;
        assertEquals(1, mine.size());
        assertEquals(List.of("mine", "star"), mine.get(0).getArtwork().getTags());

        // Code 2 travels up: the menu sets 2 and starts the dialog screen, and the drawing screen,
        // given 2, starts screens until one carries postFinished.
        shadowOf(menu).receiveResult(toPost, 2, null);
        assertEquals(2, shadowOf(menu).getResultCode());
        assertEquals(AdsDialogActivity.class.getName(), DiyScreens.started(menu));
        shadowOf(draw).receiveResult(menuOpened, 2, null);
        Intent list;
        // getNextStartedActivity returns null once no intents are queued, so this loop relies on a
        // postFinished intent being among them.
        while (!(list = shadowOf(draw).getNextStartedActivity()).getBooleanExtra("postFinished", false)) {
        }
        DiyMainActivity diy = DiyScreens.open(DiyMainActivity.class, list);
        ViewPager pager = (ViewPager) diy.findViewById(R.id.view_pager);
        // The list opened this way starts on tab 2 and must in time show the posted stamp's id.
        assertEquals(2, pager.getCurrentItem());
        GridView posts = (GridView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 2))
                .getView().findViewById(R.id.gridView);
        ApiCall.await(() -> IntStream.range(0, posts.getCount())
                .anyMatch(i -> ((Stamp) posts.getItemAtPosition(i)).getId() == mine.get(0).getId()));
    }

    @Test
    public void theMenuMailsSharesAndSavesWithItsResultCodes() throws Exception {
        signIn();
        DiyStampActivity draw = DiyScreens.open(DiyStampActivity.class, null);
        stroke(draw);
        Intent open = save(draw);
        String drawn = drawn();

        MenuActivity menu = DiyScreens.open(MenuActivity.class, open);
        menu.findViewById(R.id.buttonMenuActionSaveToAlbum).performClick();
        // Save to album sets code 7 without finishing; the success text is awaited in the window,
        // and the album's first entry must have ink and sit three directories above the drawn
        // file.
        assertEquals(7, shadowOf(menu).getResultCode());
        MenuActivity saved = menu;
        ApiCall.await(() -> DiyScreens.shows(saved.getWindow().getDecorView(), app.getString(R.string.save_album_success)));
        String album = MyFavorite.drawFavorites(app).getString(0);
        assertTrue(hasInk(album));
        assertEquals(new File(drawn).getParentFile().getParentFile().getParentFile(), new File(album).getParentFile());

        // Share starts a PNG share intent and leaves the menu open.
        menu.findViewById(R.id.buttonMenuActionShare).performClick();
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals("image/png", share.getType());
        assertFalse(menu.isFinishing());

        // Mail sends the drawn file as the stream, sets code 20 and finishes the menu.
        menu.findViewById(R.id.buttonMenuActionEmailAttachment).performClick();
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(drawn, ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(20, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());

        menu = DiyScreens.open(MenuActivity.class, open);
        // Back to the main menu cancels, and a cancel result finishes the drawing screen.
        menu.findViewById(R.id.buttonMenuActionBackToMainMenu).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
        shadowOf(draw).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertTrue(draw.isFinishing());
    }

    @Test
    public void aPostTheStandInRefusesComesBackAsAnError() throws Exception {
        signIn();
        // After the uid is switched to "nobody", posting ends with code 3, which the menu and then
        // the drawing screen each take up, both finishing with 3.
        DiyScreens.signIn("nobody");
        DiyStampActivity draw = DiyScreens.open(DiyStampActivity.class, null);
        stroke(draw);
        Intent open = save(draw);
        String drawn = drawn().replace("Share/Normal", "Share/Transparent");
        MenuActivity menu = DiyScreens.open(MenuActivity.class, open);
        menu.findViewById(R.id.buttonMenuActionShareEveryOne).performClick();
        Intent toPost = shadowOf(menu).getNextStartedActivity();
        assertEquals(3, shadowOf(post(toPost, "")).getResultCode());
        shadowOf(menu).receiveResult(toPost, 3, null);
        assertEquals(3, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
        shadowOf(draw).receiveResult(open, 3, null);
        assertEquals(3, shadowOf(draw).getResultCode());
        assertTrue(draw.isFinishing());

        // The category picker, opened directly on the transparent file, forwards that path with
        // category "stamp"; a post ending with 3 there also finishes the picker with 3.
        Intent choose = new Intent(app, ShareEveryOneSelectCategory.class).putExtra("pathImage", drawn);
        ShareEveryOneSelectCategory category = DiyScreens.open(ShareEveryOneSelectCategory.class, choose);
        category.findViewById(R.id.share_every_one_bt_ok).performClick();
        toPost = shadowOf(category).getNextStartedActivity();
        assertEquals("stamp", toPost.getStringExtra("category"));
        assertEquals(drawn, toPost.getStringExtra("pathImage"));
        shadowOf(category).receiveResult(toPost, shadowOf(post(toPost, "x")).getResultCode(), null);
        assertEquals(3, shadowOf(category).getResultCode());
        assertTrue(category.isFinishing());
    }

    private User signIn() throws Exception {
        User user = ApiCall.newUser();
        DiyScreens.signIn(user.getUid());
        // commit writes synchronously, so screens built right after this read the flag as true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("register_profile_regist_flag", true).commit();
        return user;
    }

    /** Draws a line across the canvas. */
    private static void stroke(DiyStampActivity draw) {
        // The drawing view is the frame's first child.
        View canvas = ((ViewGroup) draw.findViewById(R.id.frameLayoutDiyStamp)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Four events at x = 60, 120, 180 and 240 along y = 300, all with the same timestamps.
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 60 + 60 * i, 300, 0));
        }
    }

    /** Saves the drawing with the save button and returns the menu it opened; imgPath names the file. */
    private static Intent save(DiyStampActivity draw) {
        draw.findViewById(R.id.linearLayoutDiyStamp4).performClick();
        // The save button starts the menu for a result; receiveResult calls must later pass back
        // this same intent.
        return shadowOf(draw).getNextStartedActivityForResult().intent;
    }

    /** Saves the drawing, leaves the menu with back, and returns the file. */
    private String saveAndBack(DiyStampActivity draw) {
        // Answers the menu with 7, the code its album save sets, then reads the path the save
        // stored.
        shadowOf(draw).receiveResult(save(draw), 7, null);
        return drawn();
    }

    private String drawn() {
        // The application doubles as the preference helper, and "imgPath" holds the last saved
        // drawing's path.
        return ((MySharePreferences) app).getImagePath("imgPath");
    }

    private static ShareEveryOnePost post(Intent open, String tags) throws Exception {
        ShareEveryOnePost post = DiyScreens.open(ShareEveryOnePost.class, open);
        ((EditText) post.findViewById(R.id.share_every_one_title)).setText("My stamp");
        ((EditText) post.findViewById(R.id.share_every_one_tags)).setText(tags);
        post.findViewById(R.id.share_every_one_bt_ok).performClick();
        ApiCall.await(post::isFinishing);
        return post;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scans pixels column by column and stops at the first one with a non-zero alpha byte; a fully
     * transparent image is scanned in full and gives false.
     */
    private static boolean hasInk(String path) {
        Bitmap drawn = BitmapFactory.decodeFile(path);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // The unsigned shift leaves only the alpha byte, e.g. 0x80FF0000 >>> 24 gives 128,
                // so a half-transparent pixel counts as ink.
                if (drawn.getPixel(x, y) >>> 24 != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
