/*
 * Robolectric tests of the selfie list screen and two of its pages. The first posts 32 selfies,
 * opens the screen as a finished post does, and expects the latest page to show the new post
 * first, record a like, open the detail screen and put a later post first on refresh. The second
 * drives the hottest page's sort spinner through hottest, latest and a calendar day. Between
 * choices, settle() waits for the page to finish loading, since a choice made during a load is
 * ignored. pickDay() reaches the calendar listener through reflection.
 */
package jp.privilin.decoproject.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.selfie.SelfieApi;
import jp.privilin.decoproject.api.selfie.SelfieLikeApi;
import jp.privilin.decoproject.api.selfie.SelfieListApi;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity;
import jp.privilin.decoproject.testing.ApiCall;
import jp.privilin.decoproject.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SelfieMainActivityTest {

    @Test
    public void aFinishedPostOpensTheLatestPageWhereItIsFirstAndThePagesFollow() throws Exception {
        String uid = Screens.newDevice().getString("uid", null);
        for (int i = 0; i < 31; i++) {
            // 31 plain posts plus "mine" make 32 in all.
            Screens.postSelfie(uid);
        }
        Selfie posted = Screens.postSelfie(uid, "mine");
        SelfieMainActivity main = Robolectric.buildActivity(SelfieMainActivity.class,
                new Intent().putExtra("postFinished", true)).setup().get();
        GridView grid = grid(main, 1);

        // Waits for more items than the 32 just posted before checking the order.
        ApiCall.await(() -> grid.getCount() > 32);
        assertEquals(posted.getId(), ((Selfie) grid.getItemAtPosition(0)).getId());

        Screens.tap(grid.getChildAt(0).findViewById(R.id.img_like));
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.like_count)).getText().toString());
        // A like shows 1 at once; the server is then polled until it agrees.
        Screens.until(() -> liked(posted.getId(), uid));
        Screens.tap(grid.getChildAt(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Selfie) grid.getItemAtPosition(1)).getId(), ((Selfie) detail.getSerializableExtra("selfie_key")).getId());

        Selfie later = Screens.postSelfie(uid);
        ((SelfieNewFragment) Screens.selfiePage(main, 1)).onRefresh();
        ApiCall.await(() -> grid.getCount() > 0 && ((Selfie) grid.getItemAtPosition(0)).getId() == later.getId());
    }

    @Test
    public void theHottestPageSortsByHeatOrLatestOrByADayAndAFutureDayIsToday() throws Exception {
        String uid = Screens.newDevice().getString("uid", null);
        Selfie hot = Screens.postSelfie(uid);
        // The one like makes the first post the hotter of the two.
        ApiCall.<Void>run(callback -> new SelfieLikeApi(callback, uid, hot.getId()));
        Screens.postSelfie(uid);
        SelfieMainActivity main = Robolectric.buildActivity(SelfieMainActivity.class,
                SelfieMainActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        GridView grid = grid(main, 0);
        Spinner sort = (Spinner) Screens.selfiePage(main, 0).getView().findViewById(R.id.spinner);

        List<Long> hottest = ids(Screens.selfies(SelfieListApi.SortType.HOTTEST, uid));
        // Only the first 30 ids are compared, both from the grid and from the API list.
        ApiCall.await(() -> ids(grid).equals(hottest));
        List<Long> latest = ids(Screens.selfies(SelfieListApi.SortType.LATEST, uid));
        settle(main);
        // Spinner item 1 is the latest order and item 2 opens the calendar.
        sort.setSelection(1);
        ApiCall.await(() -> ids(grid).equals(latest));

        View calendar = Screens.selfiePage(main, 0).getView().findViewById(R.id.calendar_layout);
        settle(main);
        sort.setSelection(2);
        ApiCall.await(() -> calendar.getVisibility() == View.VISIBLE);
        // A day three ahead, once confirmed, still loads posts and shows no toast, since a future
        // day is treated as today.
        pickDay(Screens.selfiePage(main, 0), 3);
        settle(main);
        Screens.tap(Screens.selfiePage(main, 0).getView().findViewById(R.id.calendar_ok_button));
        ApiCall.await(() -> grid.getCount() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        settle(main);
        sort.setSelection(1);
        ApiCall.await(() -> ids(grid).equals(latest));
        settle(main);
        sort.setSelection(2);
        ApiCall.await(() -> calendar.getVisibility() == View.VISIBLE);
        // Cancelling the calendar returns the spinner to the latest item chosen before it.
        Screens.tap(Screens.selfiePage(main, 0).getView().findViewById(R.id.calendar_cancel_button));
        ApiCall.await(() -> sort.getSelectedView() != null
                && ((TextView) sort.getSelectedView()).getText().toString().equals(sort.getItemAtPosition(1).toString()));
        sort.setSelection(2);
        ApiCall.await(() -> calendar.getVisibility() == View.VISIBLE);
        Calendar yesterday = pickDay(Screens.selfiePage(main, 0), -1);
        settle(main);
        Screens.tap(Screens.selfiePage(main, 0).getView().findViewById(R.id.calendar_ok_button));
        ApiCall.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A past day is confirmed with a toast of that date in the medium format; the grid then
        // empties and the calendar closes.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(yesterday.getTime()), ShadowToast.getTextOfLatestToast());
        ApiCall.await(() -> grid.getCount() == 0 && calendar.getVisibility() == View.GONE);
    }

    /** Waits until the page loads nothing: it ignores a sort or a day chosen while a page loads. */
    private static void settle(SelfieMainActivity main) throws InterruptedException {
        // Calls the page's private readiness check, which is true while no list request is
        // running.
        ApiCall.await(() -> ReflectionHelpers.<Boolean>callInstanceMethod(Screens.selfiePage(main, 0), "isPostListApiReadyToFire"));
    }

    private static GridView grid(SelfieMainActivity main, int sortType) {
        // The sort type is also the page index passed to Screens.selfiePage.
        return (GridView) Screens.selfiePage(main, sortType).getView().findViewById(R.id.new_stamp_grid_view);
    }

    private static List<Long> ids(GridView grid) {
        return ids(((SelfieGridAdapter) grid.getAdapter()).getItems());
    }

    private static List<Long> ids(List<Selfie> selfies) {
        // Keeps at most the first 30 ids, so lists longer than that compare by their head only.
        return selfies.stream().map(Selfie::getId).limit(30).collect(Collectors.toList());
    }

    private static boolean liked(long id, String uid) throws Exception {
        Selfie selfie = ApiCall.<Selfie>run(callback -> new SelfieApi(callback, new SelfieApi.Parameters(uid, id))).data;
        // True only when this uid's like is set and the count is exactly 1, so a second like fails
        // it.
        return selfie.getLike() && selfie.getLikeCount() == 1;
    }

    /** Taps a day, today plus the given days, on the page's calendar (its listener is what a tap reaches). */
    private static Calendar pickDay(Fragment page, int days) throws Exception {
        CalendarView calendarView = (CalendarView) page.getView().findViewById(R.id.calendar_view);
        // The listener sits on the CalendarView's private delegate, so both fields are read
        // through reflection.
        Field delegateField = CalendarView.class.getDeclaredField("mDelegate");
        delegateField.setAccessible(true);
        Object delegate = delegateField.get(calendarView);
        Field listenerField = delegate.getClass().getDeclaredField("mOnDateChangeListener");
        listenerField.setAccessible(true);
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over month and year, so -1 on 1 January gives 31 December of the
        // year before.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((CalendarView.OnDateChangeListener) listenerField.get(delegate)).onSelectedDayChange(calendarView,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return day;
    }
}
