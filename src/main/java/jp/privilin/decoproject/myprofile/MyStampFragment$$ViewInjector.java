/*
 * Binds MyStampFragment's sort-bar views and click handlers, and unbinds them on reset. The parent
 * injector runs first for the shared fields. Each required view is then found by id, cast into its
 * field and given a listener that calls the matching fragment method. reset clears the same three
 * fields after the parent's reset.
 */
package jp.privilin.decoproject.myprofile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class MyStampFragment$$ViewInjector<T extends MyStampFragment> extends AbstractMyProfileFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A missing id makes findRequiredView fail, with this field description in the message.
    view = finder.findRequiredView(source, R.id.sort_buttons_view_group, "field 'mSortButtonsViewGroup'");
    target.mSortButtonsViewGroup = finder.castView(view, R.id.sort_buttons_view_group, "field 'mSortButtonsViewGroup'");
    view = finder.findRequiredView(source, R.id.hottest_sort_tab_button, "field 'mHottestSortTabButton' and method 'onHottestSortTabButtonClick'");
    target.mHottestSortTabButton = finder.castView(view, R.id.hottest_sort_tab_button, "field 'mHottestSortTabButton'");
    // DebouncingOnClickListener ignores clicks until the main thread has re-enabled it, so rapid
    // taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onHottestSortTabButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.latest_sort_tab_button, "field 'mLatestSortTabButton' and method 'onLatestSortTabButtonClick'");
    target.mLatestSortTabButton = finder.castView(view, R.id.latest_sort_tab_button, "field 'mLatestSortTabButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLatestSortTabButtonClick(p0);
      }
    });
    // This lookup only attaches the row-click listener; adapter view, row view, position and id go
    // to the fragment as received.
    view = finder.findRequiredView(source, R.id.abs_list_view, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mSortButtonsViewGroup = null;
    target.mHottestSortTabButton = null;
    target.mLatestSortTabButton = null;
  }
}
