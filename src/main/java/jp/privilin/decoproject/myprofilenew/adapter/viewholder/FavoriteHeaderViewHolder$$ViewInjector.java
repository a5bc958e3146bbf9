/*
 * Connects a FavoriteHeaderViewHolder to its header views. inject finds and casts the two check
 * marks, the two count texts and the spinner, and it wires the tab1 and tab2 views to the holder's
 * onClickTab1 and onClickTab2. reset sets only the view fields back to null.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class FavoriteHeaderViewHolder$$ViewInjector<T extends jp.privilin.decoproject.myprofilenew.adapter.viewholder.FavoriteHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_check1, "field 'icCheck1'");
    // The check marks are typed as plain View, so they are assigned without a cast.
    target.icCheck1 = view;
    view = finder.findRequiredView(source, R.id.ic_check2, "field 'icCheck2'");
    target.icCheck2 = view;
    view = finder.findRequiredView(source, R.id.tv_my_content, "field 'tvContentCount'");
    target.tvContentCount = finder.castView(view, R.id.tv_my_content, "field 'tvContentCount'");
    view = finder.findRequiredView(source, R.id.tv_my_emoticon, "field 'tvEmoticonCount'");
    target.tvEmoticonCount = finder.castView(view, R.id.tv_my_emoticon, "field 'tvEmoticonCount'");
    view = finder.findRequiredView(source, R.id.spinner1, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner1, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.tab1, "method 'onClickTab1'");
    // ButterKnife's DebouncingOnClickListener passes the click to doClick and suppresses rapid
    // repeat clicks, so a double tap produces one tab event.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTab1();
        }
      });
    view = finder.findRequiredView(source, R.id.tab2, "method 'onClickTab2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTab2();
        }
      });
  }

  /**
   * The click listeners set in inject stay attached to the tab views after reset.
   */
  @Override public void reset(T target) {
    target.icCheck1 = null;
    target.icCheck2 = null;
    target.tvContentCount = null;
    target.tvEmoticonCount = null;
    target.spinner = null;
  }
}
