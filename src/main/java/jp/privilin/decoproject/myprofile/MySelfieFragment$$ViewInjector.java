/*
 * Binds MySelfieFragment's sort-bar views and click handlers, and unbinds them on reset. inject
 * lets the parent injector bind the shared fields first. It then looks up each required view by
 * id, casts it into the matching field and attaches a listener that forwards to the fragment.
 * reset nulls the three fields after the parent's reset.
 */
package jp.privilin.decoproject.myprofile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class MySelfieFragment$$ViewInjector<T extends MySelfieFragment> extends AbstractMyProfileFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails, quoting this description, if the id is absent from the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.sort_buttons_view_group, "field 'mSortButtonsViewGroup'");
    target.mSortButtonsViewGroup = finder.castView(view, R.id.sort_buttons_view_group, "field 'mSortButtonsViewGroup'");
    view = finder.findRequiredView(source, R.id.hottest_sort_tab_button, "field 'mHottestSortTabButton' and method 'onHottestSortTabButtonClick'");
    target.mHottestSortTabButton = finder.castView(view, R.id.hottest_sort_tab_button, "field 'mHottestSortTabButton'");
    // The debouncing listener drops further clicks until the main thread has reset it, so a quick
    // double tap reaches the handler once.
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
    // The list is looked up only to attach the item listener; no field is set from it here, and
    // row clicks are forwarded with position and id unchanged.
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
