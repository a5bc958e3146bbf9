/*
 * Robolectric test of the full-screen selfie viewer, opened on two posts: one by a fresh user with
 * no name and one by the user "creator", expected to be shown as "Mika". Starting on the second
 * post, it swipes back to the first, likes it and checks the like on the server, then opens
 * comments, files a report, opens the owner's profile, toggles the controls by tapping the photo
 * and closes the viewer.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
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
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewPagerActivityTest {

    @Test
    public void theViewerSwipesLikesCommentsReportsAndOpensTheOwner() throws Exception {
        String uid = Screens.newDevice().getString("uid", null);
        // Signing in makes the device user the one whose like is checked on the server.
        Screens.signIn(uid);
        Selfie guests = Screens.postSelfie(ApiCall.newUser().getUid()), mikas = Screens.postSelfie("creator");
        ArrayList<Selfie> selfies = new ArrayList<>(List.of(guests, mikas));
        PhotoViewPagerActivity pager = Robolectric.buildActivity(PhotoViewPagerActivity.class,
                PhotoViewPagerActivity.createIntent(RuntimeEnvironment.getApplication(), mikas, selfies)).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.view_pager);
        TextView name = (TextView) pager.findViewById(R.id.textViewName);
        ApiCall.await(() -> pages.getCurrentItem() == 1 && name.getText().toString().equals("Mika"));

        pages.setCurrentItem(0);
        ApiCall.await(() -> name.getText().toString().equals(pager.getString(R.string.unknown_user)));
        // The adapter's visible view is the page for item 0, where the like, photo and comment
        // controls live.
        View page = ((PhotoViewPagerActivity.PhotoPagerAdapter) pages.getAdapter()).getVisibleView();
        Screens.tap(page.findViewById(R.id.imageButtonLikeIt));
        assertEquals("1", ((TextView) pager.findViewById(R.id.likeCount)).getText().toString());
        // Polls the server until the guest's post reads as liked by this uid.
        Screens.until(() -> ApiCall.<Selfie>run(callback -> new SelfieApi(callback,
                new SelfieApi.Parameters(uid, guests.getId()))).data.getLike());
        Screens.tap(pager, R.id.commentView);
        assertEquals(SelfieCommentActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(pager, R.id.other_layout);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with its first item; the report dialog's first
        // item is then chosen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.awaitToast(R.string.report_done);
        Screens.tap(pager, R.id.rlUserProfile);
        // The profile screen is started for the guest who owns the shown post, not for the viewer.
        assertEquals(guests.getUser().getUid(), shadowOf(pager).getNextStartedActivity().getStringExtra("creator_uid"));

        PhotoView photo = (PhotoView) page.findViewById(R.id.toastImageView);
        // One photo tap hides the control bar and a second shows it again.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertEquals(View.GONE, pager.findViewById(R.id.rlFunction).getVisibility());
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.rlFunction).getVisibility());
        Screens.tap(pager, R.id.imageButtonClose);
        assertTrue(pager.isFinishing());
    }
}
