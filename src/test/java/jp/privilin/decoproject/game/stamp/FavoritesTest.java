/*
 * Checks the favourite stamp list end to end. One favourite is stored as a local file path in
 * shared preferences, and a second is added by tapping the favourite button on a stamp fetched
 * from the API. Both must appear in the favourites grid of StampListActivity and be removable one
 * at a time through a long-press dialog. The test seeds the preferences before any activity starts
 * and waits for the confirmation toast before opening the list. It ends by checking that removing
 * a favourite leaves its downloaded file on disk.
 */
package jp.privilin.decoproject.game.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StampDetailActivity;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.utils.MyFavorite;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favouritesAreKeptListedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File kept = new File(app.getCacheDir(), "kept.png");
        // A one-byte file is enough for the seeded entry to point at an existing file.
        Files.write(kept.toPath(), new byte[] {1});
        // The preference file name and key are the ones the favourites code reads, and the value
        // is a JSON array of file paths. commit() writes synchronously, so the entry exists before
        // any activity reads it.
        app.getSharedPreferences("UserFavorateDetails", 0).edit()
                .putString("UserFavorateDetails", new JSONArray(List.of(kept.getPath())).toString()).commit();
        Stamp stamp = ApiCall.<List<Stamp>>run(callback -> new ProfileStampsApi(callback,
                new ProfileStampsApi.Parameters("creator", true, ProfileStampsApi.SortType.LATEST, 1))).data.get(0);
        StampDetailActivity detail = Robolectric.buildActivity(StampDetailActivity.class,
                StampDetailActivity.createIntent(app, stamp)).setup().get();
        detail.findViewById(R.id.favorite_button).performClick();
        // The favourite is stored asynchronously, so the test waits for the toast rather than
        // reading the list at once.
        ApiCall.await(() -> app.getString(R.string.favoriteadded).equals(ShadowToast.getTextOfLatestToast()));

        StampListActivity list = Robolectric.buildActivity(StampListActivity.class).setup().get();
        ViewPager pager = (ViewPager) list.findViewById(R.id.view_pager);
        View page = ((FavoriteStampFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        GridView grid = (GridView) page.findViewById(R.id.gridView);
        // The newly added stamp is listed first, ahead of the entry seeded above.
        assertEquals(2, grid.getCount());
        String downloaded = ((Stamp) grid.getItemAtPosition(0)).getImage().getThumbnail();
        assertEquals(stamp.getArtwork().getId(), ((Stamp) grid.getItemAtPosition(0)).getArtwork().getId());
        assertEquals(kept.getPath(), ((Stamp) grid.getItemAtPosition(1)).getImage().getThumbnail());
        assertEquals(View.VISIBLE, page.findViewById(R.id.howto_remove_favorite_stamp).getVisibility());

        // The negative button leaves the list unchanged; only the positive button removes the
        // item.
        answer(grid, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, grid.getCount());
        answer(grid, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, grid.getCount());
        // After the seeded entry is removed, the stored favourites hold only the downloaded
        // thumbnail path.
        assertEquals(downloaded, MyFavorite.drawFavorites(app).getString(0));
        answer(grid, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, MyFavorite.getFavoriteStampList(app).size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_favorite_stamp_label).getVisibility());
        // Emptying the favourites must not delete the downloaded image.
        assertTrue(new File(downloaded).isFile());
    }

    /** Long-presses a favourite and answers the removal dialog. */
    private static void answer(GridView grid, int position, int button) {
        // Calls the listener directly with a null view and the position as the id, so no row has
        // to be laid out or clicked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        // Idling the main looper lets the dialog show before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // A second idle lets the removal and the grid update run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
