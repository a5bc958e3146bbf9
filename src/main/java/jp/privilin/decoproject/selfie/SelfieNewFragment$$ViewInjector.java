/*
 * Connects SelfieNewFragment to the views of an inflated layout by looking each one up by id in
 * source through the finder and storing it in the matching field. It also routes clicks on the two
 * calendar buttons to the fragment's handlers. inject must run after the layout exists and before
 * any field is used. reset undoes only the field assignments.
 */
package jp.privilin.decoproject.selfie;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class SelfieNewFragment$$ViewInjector<T extends SelfieNewFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a missing id makes ButterKnife throw instead of leaving a null
   * field. The quoted text names the field or method in that error. castView converts the found
   * view to the field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.new_stamp_grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.new_stamp_grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.calendar_layout, "field 'mCalendarLayout'");
    target.mCalendarLayout = finder.castView(view, R.id.calendar_layout, "field 'mCalendarLayout'");
    view = finder.findRequiredView(source, R.id.calendar_view, "field 'mCalendarView'");
    target.mCalendarView = finder.castView(view, R.id.calendar_view, "field 'mCalendarView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.spinner, "field 'mSpinner'");
    view = finder.findRequiredView(source, R.id.calendar_ok_button, "method 'calendarOkButtonOnClick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps on OK starts at
    // most one calendar load.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.calendarOkButtonOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.calendar_cancel_button, "method 'calendarCancelButtonOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.calendarCancelButtonOnClick(p0);
        }
      });
  }

  /**
   * Only the six view fields are nulled; the click listeners set in inject stay attached to the
   * button views.
   */
  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mGridView = null;
    target.mCalendarLayout = null;
    target.mCalendarView = null;
    target.mProgressBar = null;
    target.mSpinner = null;
  }
}
