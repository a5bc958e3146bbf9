/*
 * Robolectric tests for SelfieDetailActivity, seen once by a viewer and once by the selfie's
 * owner, plus a direct check of how createIntent builds its list. The viewer likes, follows, keeps
 * the template and reports, and then follows each link out of the screen. Screens.until waits for
 * the server state to match those taps. The owner deletes the selfie and checks that it leaves the
 * latest list and can no longer be opened. started() is shared with SearchResultActivityTest.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.SelfieCommentActivity;
import jp.privilin.decoproject.UserProfileActivity;
import jp.privilin.decoproject.api.selfie.SelfieApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.jackson.template.TemplateImage;
import jp.privilin.decoproject.new_girlscamera.utils.PhotoViewPagerActivity;
import jp.privilin.decoproject.new_girlscamera.utils.RegistUserDialogActivity;
import jp.privilin.decoproject.new_girlscamera.view.SelfieFooterView;
import jp.privilin.decoproject.selfie.SelfieMainActivity;
import jp.privilin.decoproject.template.TemplateStore;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SelfieDetailActivityTest {

    @Test
    public void aViewerLikesFollowsKeepsTheTemplateReportsAndMovesOn() throws Exception {
        String owner = ApiCall.newUser().getUid();
        Selfie posted = Screens.postSelfie(owner, template(), "beach");
        // The selfie is posted by a new user while the screen is viewed as creator, so the delete
        // action stays hidden.
        Screens.signIn("creator");
        SelfieDetailActivity detail = open(posted);
        SelfieFooterView footer = (SelfieFooterView) detail.findViewById(R.id.selfie_footer);
        ApiCall.await(() -> footer.getSelfie() != null);
        assertFalse(((Toolbar) detail.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_delete).isVisible());

        // The like count shows 1 right after the tap, without waiting for the request.
        Screens.tap(detail, R.id.selfie_like_overlay);
        assertEquals("1", ((TextView) footer.findViewById(R.id.likeCount)).getText().toString());
        Screens.tap(detail, R.id.follow_view);
        ApiCall.await(() -> detail.findViewById(R.id.follow_view).getVisibility() == View.GONE);
        Screens.tap(footer.findViewById(R.id.templateLayout));
        Screens.awaitToast(R.string.template_added);
        assertTrue(TemplateStore.hasTemplate(detail, posted.getArtwork().getId()));
        // Follow, like and template download are checked against fresh reads from the server,
        // because the taps send their requests in the background.
        Screens.until(() -> Screens.profile(owner, "creator").getProfile().getFollowed() && seen(posted).getLike()
                && seen(posted).getArtwork().getDownloadsCount() == 1);

        Screens.tap(footer.findViewById(R.id.other_layout));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first popup item opens the report list, and item 6 of that list is picked.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        Screens.awaitToast(R.string.report_done);

        // Each tag is a child view of shareTagsLayout; tapping the first one opens a search for
        // it.
        Screens.tap(((ViewGroup) detail.findViewById(R.id.shareTagsLayout)).getChildAt(0));
        assertEquals("beach", started(detail, SearchResultActivity.class).getStringExtra("query"));
        Screens.tap(detail, R.id.imageViewAvatar);
        assertEquals(owner, started(detail, UserProfileActivity.class).getStringExtra("creator_uid"));
        Screens.tap(footer.findViewById(R.id.commentView));
        started(detail, SelfieCommentActivity.class);
        // More than one child means other selfies have been loaded into this layout.
        ApiCall.await(() -> ((ViewGroup) detail.findViewById(R.id.other_selfies_layout)).getChildCount() > 1);
        Screens.tap(detail, R.id.selfie_image_view);
        assertEquals(posted.getId(), ((Selfie) started(detail, PhotoViewPagerActivity.class)
                .getSerializableExtra(PhotoViewPagerActivity.SELFIE_KEY)).getId());
    }

    @Test
    public void theOwnerDeletesTheSelfieAndItLeavesTheLists() throws Exception {
        // The owner signs in with the device's own uid, so the delete action shows on their own
        // selfie.
        String uid = Screens.newDevice().getString("uid", null);
        Screens.signIn(uid);
        Selfie posted = Screens.postSelfie(uid);
        SelfieMainActivity main = Robolectric.buildActivity(SelfieMainActivity.class,
                new Intent().putExtra("postFinished", true)).setup().get();
        GridView latest = (GridView) Screens.selfiePage(main, 1).getView()
                .findViewById(R.id.new_stamp_grid_view);
        // Page 1's grid must have the new selfie first, plus at least one other selfie to open as
        // someone else's.
        ApiCall.await(() -> latest.getCount() > 1 && ((Selfie) latest.getItemAtPosition(0)).getId() == posted.getId());

        SelfieDetailActivity others = open((Selfie) latest.getItemAtPosition(1));
        // Following from another user's selfie here starts RegistUserDialogActivity instead of
        // following at once.
        Screens.tap(others, R.id.follow_view);
        started(others, RegistUserDialogActivity.class);
        SelfieDetailActivity detail = open(posted);
        assertTrue(((Toolbar) detail.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_delete).isVisible());
        // Delete asks for confirmation first; the screen finishes only after the positive button
        // and the request.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ApiCall.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ApiCall.await(detail::isFinishing);

        Screens.awaitToast(R.string.delete_selfie_complete);
        // The still-open list no longer has the deleted selfie first.
        ApiCall.await(() -> latest.getCount() > 0 && ((Selfie) latest.getItemAtPosition(0)).getId() != posted.getId());
        // Reopening the deleted selfie shows the deleted_selfie dialog, and its positive button
        // finishes the screen.
        SelfieDetailActivity gone = open(posted);
        String deleted = gone.getString(R.string.deleted_selfie);
        ApiCall.await(() -> deleted.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(gone.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aHotSelfieMissingFromTheListOpensFirstAndLeavesTheList() {
        // shown holds ids 1 and 2; createIntent with selfie 7 sends [7, 1, 2], while shown keeps
        // size 2, so the list passed in is not modified.
        List<Selfie> shown = Arrays.asList(selfie(1), selfie(2));
        Intent next = SelfieDetailActivity.createIntent(RuntimeEnvironment.getApplication(), selfie(7), shown);
        List<Selfie> sent = (List<Selfie>) next.getSerializableExtra(SelfieDetailActivity.SELFIES_KEY);
        assertEquals(Arrays.asList(7L, 1L, 2L), sent.stream().map(Selfie::getId).toList());
        assertEquals(2, shown.size());
    }

    /**
     * Builds a Selfie with only its id set, which is all the list handling in createIntent reads.
     */
    private static Selfie selfie(long id) {
        Selfie selfie = new Selfie();
        selfie.setId(id);
        return selfie;
    }

    /**
     * Builds a template marked ready, with thumbnail and original set, for the selfie posted in
     * the viewer test.
     */
    static Template template() {
        TemplateImage image = new TemplateImage();
        image.setThumbnail("http://media-bucket.example/img/template/1.png");
        image.setOriginal("http://media-bucket.example/img/template/1.png");
        Template template = new Template();
        template.setImage(image);
        template.setIsReady(true);
        return template;
    }

    private static SelfieDetailActivity open(Selfie selfie) {
        return Robolectric.buildActivity(SelfieDetailActivity.class,
                SelfieDetailActivity.createIntent(RuntimeEnvironment.getApplication(), selfie, null)).setup().get();
    }

    /**
     * Reads the selfie back from the server as seen by creator, so its like flag and download
     * count reflect the earlier taps.
     */
    private static Selfie seen(Selfie selfie) throws Exception {
        return ApiCall.<Selfie>run(callback -> new SelfieApi(callback, new SelfieApi.Parameters("creator", selfie.getId()))).data;
    }

    /**
     * Pops the next started intent, fails unless it targets the given class and returns it; each
     * call consumes one intent.
     */
    static Intent started(android.app.Activity screen, Class<?> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
