/*
 * Binds six view fields of a DiyStampActivity to views found under a source object, and clears
 * them again. inject looks up each id with findRequiredView, then casts the view to the field's
 * declared type with castView, passing a label that names the field. reset sets the same six
 * fields back to null.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiyStampActivity$$ViewInjector<T extends DiyStampActivity> implements ButterKnife.Injector<T> {
  /**
   * Lookups run in field order and reuse the one local view. The label goes to both calls, so a
   * missing or wrongly typed view is reported under its field's name.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.colorPreviewImageView, "field 'colorPreviewImageView'");
    target.colorPreviewImageView = (CircleImageView) finder.castView(view, R.id.colorPreviewImageView, "field 'colorPreviewImageView'");
    view = (View) finder.findRequiredView(source, R.id.eraseImageView, "field 'eraseImageView'");
    target.eraseImageView = (ImageView) finder.castView(view, R.id.eraseImageView, "field 'eraseImageView'");
    view = (View) finder.findRequiredView(source, R.id.undoImageView, "field 'undoImageView'");
    target.undoImageView = (ImageView) finder.castView(view, R.id.undoImageView, "field 'undoImageView'");
    view = (View) finder.findRequiredView(source, R.id.pen_guide, "field 'penGuideView'");
    target.penGuideView = (ImageView) finder.castView(view, R.id.pen_guide, "field 'penGuideView'");
    view = (View) finder.findRequiredView(source, R.id.pen_guide_layout, "field 'penGuideLayout'");
    target.penGuideLayout = (ViewGroup) finder.castView(view, R.id.pen_guide_layout, "field 'penGuideLayout'");
    view = (View) finder.findRequiredView(source, R.id.pen_guide_image_view, "field 'penGuideImageView'");
    target.penGuideImageView = (ImageView) finder.castView(view, R.id.pen_guide_image_view, "field 'penGuideImageView'");
  }

  /**
   * Clears exactly the fields inject sets, so the target keeps no references to the views.
   */
  @Override public void reset(T target) {
    target.colorPreviewImageView = null;
    target.eraseImageView = null;
    target.undoImageView = null;
    target.penGuideView = null;
    target.penGuideLayout = null;
    target.penGuideImageView = null;
  }
}
