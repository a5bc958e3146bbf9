/*
 * Connects a CommentListViewHolder to the five views of its row. inject finds each id in source
 * through the ButterKnife finder, which fails on a missing view, and casts the view to its field's
 * type. reset sets the same five fields to null so that the holder no longer refers to the row's
 * views.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class CommentListViewHolder$$ViewInjector<T extends jp.privilin.decoproject.myprofilenew.adapter.viewholder.CommentListViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is used only in the error raised when the lookup or the cast fails.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ic_timer, "field 'imageTimer'");
    target.imageTimer = finder.castView(view, R.id.ic_timer, "field 'imageTimer'");
  }

  @Override public void reset(T target) {
    target.img = null;
    target.tvContent = null;
    target.tvCommentCount = null;
    target.tvTime = null;
    target.imageTimer = null;
  }
}
