/*
 * Connects a MyPageContentHeaderViewHolder to its header views. inject finds the three check
 * marks, casts the content, emoticon and comment count texts and the spinner, and wires the tab1,
 * tab2 and tab3 views to the holder's matching onClickTab methods. Each required view must exist
 * in source or the finder fails, and the quoted name says which field or method it was for. reset
 * sets the seven view fields back to null.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class MyPageContentHeaderViewHolder$$ViewInjector<T extends jp.privilin.decoproject.myprofilenew.adapter.viewholder.MyPageContentHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The check marks are assigned as plain View without a cast.
    view = finder.findRequiredView(source, R.id.ic_check1, "field 'icCheck1'");
    target.icCheck1 = view;
    view = finder.findRequiredView(source, R.id.ic_check2, "field 'icCheck2'");
    target.icCheck2 = view;
    view = finder.findRequiredView(source, R.id.ic_check3, "field 'icCheck3'");
    target.icCheck3 = view;
    view = finder.findRequiredView(source, R.id.tv_my_content, "field 'tvContentCount'");
    target.tvContentCount = finder.castView(view, R.id.tv_my_content, "field 'tvContentCount'");
    view = finder.findRequiredView(source, R.id.tv_my_emoticon, "field 'tvEmoticonCount'");
    target.tvEmoticonCount = finder.castView(view, R.id.tv_my_emoticon, "field 'tvEmoticonCount'");
    view = finder.findRequiredView(source, R.id.tv_my_comment, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tv_my_comment, "field 'tvCommentCount'");
    view = finder.findRequiredView(source, R.id.spinner1, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner1, "field 'spinner'");
    // Each tab click goes through a DebouncingOnClickListener, which suppresses rapid repeat
    // clicks before calling the holder's handler.
    view = finder.findRequiredView(source, R.id.tab1, "method 'onClickTab1'");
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
    view = finder.findRequiredView(source, R.id.tab3, "method 'onClickTab3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTab3();
        }
      });
  }

  /**
   * Only fields are cleared here; the three tab click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.icCheck1 = null;
    target.icCheck2 = null;
    target.icCheck3 = null;
    target.tvContentCount = null;
    target.tvEmoticonCount = null;
    target.tvCommentCount = null;
    target.spinner = null;
  }
}
