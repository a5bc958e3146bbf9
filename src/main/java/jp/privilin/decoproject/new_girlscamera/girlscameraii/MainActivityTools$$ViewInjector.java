/*
 * Binds the home screen's views and click handlers onto a MainActivityTools instance, and clears
 * those bindings again. inject looks up each view ID in the source through the finder, casts the
 * view to the field's type and writes it straight into the target's field. It then attaches a
 * click listener to each clickable ID that forwards to a handler method on the target. reset nulls
 * the same fields but leaves the click listeners on their views. The fields and handlers it
 * touches must stay visible within this package, since they are written and called directly.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

/**
 * The type parameter lets one injector serve MainActivityTools and any subclass, because every
 * field and handler used here is declared on MainActivityTools.
 */
public class MainActivityTools$$ViewInjector<T extends MainActivityTools> implements ButterKnife.Injector<T> {
  /**
   * Runs the lookups in a fixed order and stops at the first one that fails. findRequiredView
   * throws when an ID is missing from the source, so the fields after it and all the listeners
   * stay unset. A quoted description such as "field 'selfieThumb1'" only names the member in that
   * error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: a required lookup, then castView, which checks the view against
    // the field's declared type (ImageView or TextView here) and fails with the same description
    // if the type does not match.
    view = finder.findRequiredView(source, R.id.selfieThumb1, "field 'selfieThumb1'");
    target.selfieThumb1 = finder.castView(view, R.id.selfieThumb1, "field 'selfieThumb1'");
    view = finder.findRequiredView(source, R.id.selfieThumb2, "field 'selfieThumb2'");
    target.selfieThumb2 = finder.castView(view, R.id.selfieThumb2, "field 'selfieThumb2'");
    view = finder.findRequiredView(source, R.id.selfieThumb3, "field 'selfieThumb3'");
    target.selfieThumb3 = finder.castView(view, R.id.selfieThumb3, "field 'selfieThumb3'");
    view = finder.findRequiredView(source, R.id.selfieThumb4, "field 'selfieThumb4'");
    target.selfieThumb4 = finder.castView(view, R.id.selfieThumb4, "field 'selfieThumb4'");
    view = finder.findRequiredView(source, R.id.selfieThumb5, "field 'selfieThumb5'");
    target.selfieThumb5 = finder.castView(view, R.id.selfieThumb5, "field 'selfieThumb5'");
    view = finder.findRequiredView(source, R.id.diyThumb1, "field 'diyThumb1'");
    target.diyThumb1 = finder.castView(view, R.id.diyThumb1, "field 'diyThumb1'");
    view = finder.findRequiredView(source, R.id.diyThumb2, "field 'diyThumb2'");
    target.diyThumb2 = finder.castView(view, R.id.diyThumb2, "field 'diyThumb2'");
    view = finder.findRequiredView(source, R.id.diyThumb3, "field 'diyThumb3'");
    target.diyThumb3 = finder.castView(view, R.id.diyThumb3, "field 'diyThumb3'");
    view = finder.findRequiredView(source, R.id.diyThumb4, "field 'diyThumb4'");
    target.diyThumb4 = finder.castView(view, R.id.diyThumb4, "field 'diyThumb4'");
    view = finder.findRequiredView(source, R.id.diyThumb5, "field 'diyThumb5'");
    target.diyThumb5 = finder.castView(view, R.id.diyThumb5, "field 'diyThumb5'");
    view = finder.findRequiredView(source, R.id.diyThumb6, "field 'diyThumb6'");
    target.diyThumb6 = finder.castView(view, R.id.diyThumb6, "field 'diyThumb6'");
    view = finder.findRequiredView(source, R.id.diyThumb7, "field 'diyThumb7'");
    target.diyThumb7 = finder.castView(view, R.id.diyThumb7, "field 'diyThumb7'");
    view = finder.findRequiredView(source, R.id.diyThumb8, "field 'diyThumb8'");
    target.diyThumb8 = finder.castView(view, R.id.diyThumb8, "field 'diyThumb8'");
    view = finder.findRequiredView(source, R.id.diyThumb9, "field 'diyThumb9'");
    target.diyThumb9 = finder.castView(view, R.id.diyThumb9, "field 'diyThumb9'");
    view = finder.findRequiredView(source, R.id.diyThumb10, "field 'diyThumb10'");
    target.diyThumb10 = finder.castView(view, R.id.diyThumb10, "field 'diyThumb10'");
    view = finder.findRequiredView(source, R.id.unread_badge, "field 'mUnreadBadge'");
    target.mUnreadBadge = finder.castView(view, R.id.unread_badge, "field 'mUnreadBadge'");
    // No cast is needed because photoBinderLayout is declared as a plain View, so any view type
    // with this ID is accepted.
    view = finder.findRequiredView(source, R.id.photoBinderLayout, "field 'photoBinderLayout'");
    target.photoBinderLayout = view;
    view = finder.findRequiredView(source, R.id.uncheck_photo_binder, "field 'unCheckPhotoBinder'");
    target.unCheckPhotoBinder = finder.castView(view, R.id.uncheck_photo_binder, "field 'unCheckPhotoBinder'");
    view = finder.findRequiredView(source, R.id.photoBinderArrow, "field 'photoBInderArrow'");
    target.photoBInderArrow = finder.castView(view, R.id.photoBinderArrow, "field 'photoBInderArrow'");
    // Listeners are attached only after every field is set, so each handler below can rely on the
    // injected fields. DebouncingOnClickListener drops clicks that follow too closely on a
    // previous one, so a quick double tap runs rlCamera once.
    view = finder.findRequiredView(source, R.id.rlCamera, "method 'rlCamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rlCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.rlDrawStamp, "method 'rlDrawStamp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rlDrawStamp();
        }
      });
    view = finder.findRequiredView(source, R.id.rlSelfie, "method 'rlSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rlSelfie();
        }
      });
    view = finder.findRequiredView(source, R.id.rlDIY, "method 'rlDIY'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rlDIY();
        }
      });
    view = finder.findRequiredView(source, R.id.imageViewQuickMode, "method 'imageViewQuickMode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageViewQuickMode();
        }
      });
    view = finder.findRequiredView(source, R.id.imageViewChatMode, "method 'imageViewChatMode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageViewChatMode();
        }
      });
    // The description spells the handler imageViewNoticemode, with a lower-case m, matching the
    // method it calls rather than the view ID.
    view = finder.findRequiredView(source, R.id.imageViewNoticeMode, "method 'imageViewNoticemode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageViewNoticemode();
        }
      });
    view = finder.findRequiredView(source, R.id.imageViewPhotoBinder, "method 'imageViewPhotoBinder'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageViewPhotoBinder();
        }
      });
    view = finder.findRequiredView(source, R.id.rlGC2, "method 'rlGC2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rlGC2();
        }
      });
  }

  /**
   * Clears only the nineteen view fields so the target stops holding those views; the click
   * listeners set in inject stay on their views and still point at the target.
   */
  @Override public void reset(T target) {
    target.selfieThumb1 = null;
    target.selfieThumb2 = null;
    target.selfieThumb3 = null;
    target.selfieThumb4 = null;
    target.selfieThumb5 = null;
    target.diyThumb1 = null;
    target.diyThumb2 = null;
    target.diyThumb3 = null;
    target.diyThumb4 = null;
    target.diyThumb5 = null;
    target.diyThumb6 = null;
    target.diyThumb7 = null;
    target.diyThumb8 = null;
    target.diyThumb9 = null;
    target.diyThumb10 = null;
    target.mUnreadBadge = null;
    target.photoBinderLayout = null;
    target.unCheckPhotoBinder = null;
    target.photoBInderArrow = null;
  }
}
