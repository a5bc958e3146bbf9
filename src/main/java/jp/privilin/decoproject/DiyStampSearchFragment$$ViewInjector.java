/*
 * Binds the search fragment's layout views to its fields and routes their events to its handler
 * methods. inject looks up each view by id in source, casts it to the field's type, assigns it,
 * and where a handler exists attaches a listener that forwards the callback to the fragment. reset
 * clears the view fields again. inject has to run before the fragment touches any of these fields,
 * and every lookup is required, so a layout lacking one of these ids fails inside inject rather
 * than later.
 */
package jp.privilin.decoproject;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DiyStampSearchFragment$$ViewInjector<T extends DiyStampSearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so that text
    // names the field or method the layout could not satisfy.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.search_view_group, "field 'mSearchViewGroup'");
    target.mSearchViewGroup = (ViewGroup) finder.castView(view, R.id.search_view_group, "field 'mSearchViewGroup'");
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'mSearchEditText' and method 'onSearchEditorAction'");
    // The same view object is cast twice: to EditText for the field and to TextView to attach the
    // editor listener.
    target.mSearchEditText = (EditText) finder.castView(view, R.id.search_edit_text, "field 'mSearchEditText'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView p0,
          int p1,
          KeyEvent p2
        ) {
          // castParam narrows the TextView argument to EditText for the handler; the handler's
          // boolean is handed back, and since it returns false the editor still performs its
          // default action.
          return target.onSearchEditorAction(
            finder.<EditText>castParam(p0, "onEditorAction", 0, "onSearchEditorAction", 0), p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.hottest_sort_tab_button, "field 'mHottestSortTabButton' and method 'onHottestSortButtonClick'");
    target.mHottestSortTabButton = (Button) finder.castView(view, R.id.hottest_sort_tab_button, "field 'mHottestSortTabButton'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches the sort handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onHottestSortButtonClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.latest_sort_tab_button, "field 'mLatestSortTabButton' and method 'onLatestSortButtonClick'");
    target.mLatestSortTabButton = (Button) finder.castView(view, R.id.latest_sort_tab_button, "field 'mLatestSortTabButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLatestSortButtonClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.search_stamp_grid_view, "field 'mStampGridView' and method 'onStampItemClick'");
    target.mStampGridView = (GridView) finder.castView(view, R.id.search_stamp_grid_view, "field 'mStampGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four item-click arguments are forwarded unchanged; the fragment resolves the
          // tapped stamp by position in its own adapter.
          target.onStampItemClick(
            p0,
            p1,
            p2,
            p3
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tag_view_group, "field 'mTagViewGroup'");
    target.mTagViewGroup = (ViewGroup) finder.castView(view, R.id.tag_view_group, "field 'mTagViewGroup'");
    view = finder.findRequiredView(source, R.id.tag_grid_view, "field 'mTagGridView' and method 'onStampTagItemClick'");
    target.mTagGridView = (GridView) finder.castView(view, R.id.tag_grid_view, "field 'mTagGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Tag taps go to a separate handler, which reads the tag string at the same position
          // from the tag adapter.
          target.onStampTagItemClick(
            p0,
            p1,
            p2,
            p3
          );
        }
      });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    // The clear button has no field, only a click handler, so reset below has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.clear_button, "method 'onClearButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearButtonClick(
            p0
          );
        }
      });
  }
  /**
   * Nulls the view fields so the fragment holds no views after its layout is gone; the listeners
   * attached in inject are not removed here.
   */
  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mSearchViewGroup = null;
    target.mSearchEditText = null;
    target.mHottestSortTabButton = null;
    target.mLatestSortTabButton = null;
    target.mStampGridView = null;
    target.mTagViewGroup = null;
    target.mTagGridView = null;
    target.mProgressBar = null;
  }
}
