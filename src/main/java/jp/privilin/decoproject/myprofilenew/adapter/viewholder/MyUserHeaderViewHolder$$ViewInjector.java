/*
 * Connects a MyUserHeaderViewHolder to its header views. inject finds the two check marks, casts
 * the follower and following texts, and wires the tab1 and tab2 views to onClickTab1 and
 * onClickTab2. reset sets the four view fields back to null but leaves the click listeners in
 * place.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class MyUserHeaderViewHolder$$ViewInjector<T extends jp.privilin.decoproject.myprofilenew.adapter.viewholder.MyUserHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_check1, "field 'icCheck1'");
    target.icCheck1 = view;
    view = finder.findRequiredView(source, R.id.ic_check2, "field 'icCheck2'");
    target.icCheck2 = view;
    view = finder.findRequiredView(source, R.id.tv_user_follower, "field 'tvFollower'");
    target.tvFollower = finder.castView(view, R.id.tv_user_follower, "field 'tvFollower'");
    view = finder.findRequiredView(source, R.id.tv_user_following, "field 'tvFollowing'");
    target.tvFollowing = finder.castView(view, R.id.tv_user_following, "field 'tvFollowing'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before it calls the holder's
    // handler.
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
  }

  @Override public void reset(T target) {
    target.icCheck1 = null;
    target.icCheck2 = null;
    target.tvFollower = null;
    target.tvFollowing = null;
  }
}
