/*
 * Binds TextFragment's layout to its fields and click handlers. inject looks up each view by id in
 * the given source, casts it to the type of the matching field and stores it on the target. For
 * views that have a handler method, it also attaches a click listener that calls that method.
 * reset sets every one of those fields back to null. inject has to run before the fragment touches
 * any bound field, because each field stays null until then.
 */
package jp.privilin.decoproject.game.text;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class TextFragment$$ViewInjector<T extends TextFragment> implements ButterKnife.Injector<T> {
  /**
   * The finder decides what kind of object source is and how a view is found in it, and target
   * receives the results. Views are bound in a fixed order, one view at a time, reusing the local
   * variable view. A missing id stops the whole injection partway, so the fields bound before it
   * are set and the ones after it are still null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout. The description string names
    // the field and method that needed it, so that failure points at what is missing.
    view = finder.findRequiredView(source, R.id.text_ok_button, "field 'text_ok_button' and method 'text_ok_button'");
    // castView casts the found view to the declared type of text_ok_button, which is Button. A
    // layout element of another type for this id fails here instead of later, when the field is
    // used.
    target.text_ok_button = finder.castView(view, R.id.text_ok_button, "field 'text_ok_button'");
    // The debouncing listener ignores rapid repeated clicks, so one tap cannot run text_ok_button
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.text_ok_button();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'buttonDone'");
    target.buttonDone = finder.castView(view, R.id.buttonDone, "field 'buttonDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buttonDone();
      }
    });
    // The lookup is by id, and the field name differs from it. Renaming either the id or the field
    // means editing both lines together.
    view = finder.findRequiredView(source, R.id.girls_camera_paint_text_root, "field 'rootlayout'");
    target.rootlayout = finder.castView(view, R.id.girls_camera_paint_text_root, "field 'rootlayout'");
    view = finder.findRequiredView(source, R.id.text_data, "field 'text_data'");
    target.text_data = finder.castView(view, R.id.text_data, "field 'text_data'");
    view = finder.findRequiredView(source, R.id.textViewPreview, "field 'textViewPreview' and method 'textViewPreview'");
    target.textViewPreview = finder.castView(view, R.id.textViewPreview, "field 'textViewPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.textViewPreview();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButtonFontBase, "field 'imageButtonFontBase' and method 'imageButtonFontBase'");
    target.imageButtonFontBase = finder.castView(view, R.id.imageButtonFontBase, "field 'imageButtonFontBase'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButtonFontBase();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButtonFont, "field 'imageButtonFont' and method 'imageButtonFont'");
    target.imageButtonFont = finder.castView(view, R.id.imageButtonFont, "field 'imageButtonFont'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButtonFont();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButtonOutLine, "field 'imageButtonOutLine' and method 'imageButtonOutLine'");
    target.imageButtonOutLine = finder.castView(view, R.id.imageButtonOutLine, "field 'imageButtonOutLine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButtonOutLine();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButtonStyle, "field 'imageButtonStyle' and method 'imageButtonStyle'");
    target.imageButtonStyle = finder.castView(view, R.id.imageButtonStyle, "field 'imageButtonStyle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButtonStyle();
      }
    });
    // The panels, seek bars and palettes from here to colorPaletteView2 are bound as fields only
    // and get no click listener.
    view = finder.findRequiredView(source, R.id.rlBorder, "field 'rlBorder'");
    target.rlBorder = finder.castView(view, R.id.rlBorder, "field 'rlBorder'");
    view = finder.findRequiredView(source, R.id.rlOutLine, "field 'rlOutLine'");
    target.rlOutLine = finder.castView(view, R.id.rlOutLine, "field 'rlOutLine'");
    view = finder.findRequiredView(source, R.id.rlStyle, "field 'rlStyle'");
    target.rlStyle = finder.castView(view, R.id.rlStyle, "field 'rlStyle'");
    view = finder.findRequiredView(source, R.id.rlEdit, "field 'rlEdit'");
    target.rlEdit = finder.castView(view, R.id.rlEdit, "field 'rlEdit'");
    view = finder.findRequiredView(source, R.id.discreteSeekBarOutLine, "field 'discreteSeekBarOutLine'");
    target.discreteSeekBarOutLine = finder.castView(view, R.id.discreteSeekBarOutLine, "field 'discreteSeekBarOutLine'");
    view = finder.findRequiredView(source, R.id.discreteSeekBarBorder, "field 'discreteSeekBarBorder'");
    target.discreteSeekBarBorder = finder.castView(view, R.id.discreteSeekBarBorder, "field 'discreteSeekBarBorder'");
    view = finder.findRequiredView(source, R.id.discreteSeekBarShadow, "field 'discreteSeekBarShadow'");
    target.discreteSeekBarShadow = finder.castView(view, R.id.discreteSeekBarShadow, "field 'discreteSeekBarShadow'");
    view = finder.findRequiredView(source, R.id.discreteSeekBarShadowRadius, "field 'discreteSeekBarShadowRadius'");
    target.discreteSeekBarShadowRadius = finder.castView(view, R.id.discreteSeekBarShadowRadius, "field 'discreteSeekBarShadowRadius'");
    view = finder.findRequiredView(source, R.id.colorPaletteView, "field 'colorPaletteView'");
    target.colorPaletteView = finder.castView(view, R.id.colorPaletteView, "field 'colorPaletteView'");
    view = finder.findRequiredView(source, R.id.colorPaletteView2, "field 'colorPaletteView2'");
    target.colorPaletteView2 = finder.castView(view, R.id.colorPaletteView2, "field 'colorPaletteView2'");
    // All four language buttons route to the same onClickFontSelect. The clicked view p0 is passed
    // through so that the handler can switch on its id and restyle it.
    view = finder.findRequiredView(source, R.id.fontSelectJP, "field 'fontSelectJPButton' and method 'onClickFontSelect'");
    target.fontSelectJPButton = finder.castView(view, R.id.fontSelectJP, "field 'fontSelectJPButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFontSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fontSelectEN, "field 'fontSelectENButton' and method 'onClickFontSelect'");
    target.fontSelectENButton = finder.castView(view, R.id.fontSelectEN, "field 'fontSelectENButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFontSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fontSelectCN, "field 'fontSelectCNButton' and method 'onClickFontSelect'");
    target.fontSelectCNButton = finder.castView(view, R.id.fontSelectCN, "field 'fontSelectCNButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFontSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fontSelectTW, "field 'fontSelectTWButton' and method 'onClickFontSelect'");
    target.fontSelectTWButton = finder.castView(view, R.id.fontSelectTW, "field 'fontSelectTWButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFontSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listViewFontType, "field 'listViewFontType'");
    target.listViewFontType = finder.castView(view, R.id.listViewFontType, "field 'listViewFontType'");
    // The field is declared as plain View, so no cast is needed and the found view is stored
    // directly.
    view = finder.findRequiredView(source, R.id.fontSelectLayout, "field 'fontSelectLayout'");
    target.fontSelectLayout = view;
  }

  /**
   * Nulls each field that inject assigned, so the target keeps no references to the views
   * afterwards. The click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.text_ok_button = null;
    target.buttonDone = null;
    target.rootlayout = null;
    target.text_data = null;
    target.textViewPreview = null;
    target.imageButtonFontBase = null;
    target.imageButtonFont = null;
    target.imageButtonOutLine = null;
    target.imageButtonStyle = null;
    target.rlBorder = null;
    target.rlOutLine = null;
    target.rlStyle = null;
    target.rlEdit = null;
    target.discreteSeekBarOutLine = null;
    target.discreteSeekBarBorder = null;
    target.discreteSeekBarShadow = null;
    target.discreteSeekBarShadowRadius = null;
    target.colorPaletteView = null;
    target.colorPaletteView2 = null;
    target.fontSelectJPButton = null;
    target.fontSelectENButton = null;
    target.fontSelectCNButton = null;
    target.fontSelectTWButton = null;
    target.listViewFontType = null;
    target.fontSelectLayout = null;
  }
}
