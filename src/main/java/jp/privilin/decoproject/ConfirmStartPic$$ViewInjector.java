/*
 * Binds the ConfirmStartPic screen to its layout for ButterKnife. inject looks up each view by
 * resource id in source through the finder and stores it in the matching target field. For
 * clickable views it also installs a listener that forwards the click to a target method. reset
 * later nulls those fields. ButterKnife.inject(this) in ConfirmStartPic.onCreate runs this after
 * setContentView, so every id used below must exist in that layout. The target fields are written
 * directly from this class, so they have to stay non-private and in the same package.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by ConfirmStartPic, so every field and handler method named below is checked at
 * compile time against that class; renaming a member there means changing it here too.
 */
public class ConfirmStartPic$$ViewInjector<T extends jp.privilin.decoproject.ConfirmStartPic> implements ButterKnife.Injector<T> {
  /**
   * finder abstracts the kind of container the views are searched in, and source is that
   * container. target is final because each anonymous click listener below captures it and calls
   * back into it long after inject has returned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines fetches the view and then casts it
    // into the field, so a listener attached right after belongs to that same view.
    View view;
    // findRequiredView fails with an error instead of returning null when the id is absent from
    // the inflated layout; the quoted text names the member in that message so a broken layout
    // points at the right field.
    view = finder.findRequiredView(source, R.id.rlBright, "field 'rlBright'");
    // castView converts to the declared field type, here RelativeLayout, and fails with the same
    // description if the layout element has another type, so changing a widget type in the XML
    // requires changing the field type in ConfirmStartPic.
    target.rlBright = finder.castView(view, R.id.rlBright, "field 'rlBright'");
    view = finder.findRequiredView(source, R.id.rlFilter, "field 'rlFilter'");
    target.rlFilter = finder.castView(view, R.id.rlFilter, "field 'rlFilter'");
    view = finder.findRequiredView(source, R.id.seekBarSat, "field 'seekBarSat'");
    target.seekBarSat = finder.castView(view, R.id.seekBarSat, "field 'seekBarSat'");
    view = finder.findRequiredView(source, R.id.seekBarContrast, "field 'seekBarContrast'");
    target.seekBarContrast = finder.castView(view, R.id.seekBarContrast, "field 'seekBarContrast'");
    view = finder.findRequiredView(source, R.id.seekBarAlpha, "field 'seekBarAlpha'");
    target.seekBarAlpha = finder.castView(view, R.id.seekBarAlpha, "field 'seekBarAlpha'");
    view = finder.findRequiredView(source, R.id.llBright, "field 'llBright'");
    target.llBright = finder.castView(view, R.id.llBright, "field 'llBright'");
    view = finder.findRequiredView(source, R.id.llFilter, "field 'llFilter'");
    // llFilter and llColor are cast to RelativeLayout while llBright is a LinearLayout, so the
    // layout has to use exactly those types despite the shared prefix.
    target.llFilter = finder.castView(view, R.id.llFilter, "field 'llFilter'");
    view = finder.findRequiredView(source, R.id.llColor, "field 'llColor'");
    target.llColor = finder.castView(view, R.id.llColor, "field 'llColor'");
    // For a view that is both a field and a click target, the description names both uses, so a
    // lookup failure identifies either the field or the handler method.
    view = finder.findRequiredView(source, R.id.buttonStartGame, "field 'buttonStartGame' and method 'buttonStartGame'");
    target.buttonStartGame = finder.castView(view, R.id.buttonStartGame, "field 'buttonStartGame'");
    // DebouncingOnClickListener filters clicks that arrive in rapid succession before calling
    // doClick, so a fast repeated tap on this button is less likely to start a second save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // p0 is the clicked view; buttonStartGame takes no argument, so it is not passed on.
      @Override public void doClick(View p0) {
        target.buttonStartGame();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonBright, "field 'buttonBright' and method 'onRlBright'");
    target.buttonBright = finder.castView(view, R.id.buttonBright, "field 'buttonBright'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onRlBright, onRlFilter and onRlColor each declare a View parameter, so the clicked view
        // is passed through to them.
        target.onRlBright(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonFilter, "field 'buttonFilter' and method 'onRlFilter'");
    target.buttonFilter = finder.castView(view, R.id.buttonFilter, "field 'buttonFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRlFilter(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonColor, "field 'buttonColor' and method 'onRlColor'");
    target.buttonColor = finder.castView(view, R.id.buttonColor, "field 'buttonColor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRlColor(p0);
      }
    });
    // The eight tint swatches bind one-to-one to same-named methods in ConfirmStartPic, and each
    // of those reloads the photo with its own colour overlay.
    view = finder.findRequiredView(source, R.id.imageViewColor1, "field 'imageViewColor1' and method 'imageViewColor1'");
    target.imageViewColor1 = finder.castView(view, R.id.imageViewColor1, "field 'imageViewColor1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor1();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewColor2, "field 'imageViewColor2' and method 'imageViewColor2'");
    target.imageViewColor2 = finder.castView(view, R.id.imageViewColor2, "field 'imageViewColor2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor2();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewColor3, "field 'imageViewColor3' and method 'imageViewColor3'");
    target.imageViewColor3 = finder.castView(view, R.id.imageViewColor3, "field 'imageViewColor3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor3();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewColor4, "field 'imageViewColor4' and method 'imageViewColor4'");
    target.imageViewColor4 = finder.castView(view, R.id.imageViewColor4, "field 'imageViewColor4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor4();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewColor5, "field 'imageViewColor5' and method 'imageViewColor5'");
    target.imageViewColor5 = finder.castView(view, R.id.imageViewColor5, "field 'imageViewColor5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor5();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewColor6, "field 'imageViewColor6' and method 'imageViewColor6'");
    target.imageViewColor6 = finder.castView(view, R.id.imageViewColor6, "field 'imageViewColor6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor6();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewColor7, "field 'imageViewColor7' and method 'imageViewColor7'");
    target.imageViewColor7 = finder.castView(view, R.id.imageViewColor7, "field 'imageViewColor7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor7();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewColor8, "field 'imageViewColor8' and method 'imageViewColor8'");
    target.imageViewColor8 = finder.castView(view, R.id.imageViewColor8, "field 'imageViewColor8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor8();
      }
    });
    // imageButton0 through imageButton9 follow the same pattern for the ten filter buttons: field
    // name, id and handler name all match.
    view = finder.findRequiredView(source, R.id.imageButton0, "field 'imageButton0' and method 'imageButton0'");
    target.imageButton0 = finder.castView(view, R.id.imageButton0, "field 'imageButton0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton0();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton1, "field 'imageButton1' and method 'imageButton1'");
    target.imageButton1 = finder.castView(view, R.id.imageButton1, "field 'imageButton1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton1();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton2, "field 'imageButton2' and method 'imageButton2'");
    target.imageButton2 = finder.castView(view, R.id.imageButton2, "field 'imageButton2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton2();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton3, "field 'imageButton3' and method 'imageButton3'");
    target.imageButton3 = finder.castView(view, R.id.imageButton3, "field 'imageButton3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton3();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton4, "field 'imageButton4' and method 'imageButton4'");
    target.imageButton4 = finder.castView(view, R.id.imageButton4, "field 'imageButton4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton4();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton5, "field 'imageButton5' and method 'imageButton5'");
    target.imageButton5 = finder.castView(view, R.id.imageButton5, "field 'imageButton5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton5();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton6, "field 'imageButton6' and method 'imageButton6'");
    target.imageButton6 = finder.castView(view, R.id.imageButton6, "field 'imageButton6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton6();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton7, "field 'imageButton7' and method 'imageButton7'");
    target.imageButton7 = finder.castView(view, R.id.imageButton7, "field 'imageButton7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton7();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton8, "field 'imageButton8' and method 'imageButton8'");
    target.imageButton8 = finder.castView(view, R.id.imageButton8, "field 'imageButton8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton8();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton9, "field 'imageButton9' and method 'imageButton9'");
    target.imageButton9 = finder.castView(view, R.id.imageButton9, "field 'imageButton9'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageButton9();
      }
    });
    // Here the handler name differs from the field name, which is why the description lists both.
    view = finder.findRequiredView(source, R.id.imageButtonReset, "field 'imageButtonReset' and method 'onImageButtonReset'");
    target.imageButtonReset = finder.castView(view, R.id.imageButtonReset, "field 'imageButtonReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageButtonReset();
      }
    });
    // imageViewColor0 is bound only for its click: ConfirmStartPic declares no field for it, so
    // nothing is stored and reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.imageViewColor0, "method 'imageViewColor0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageViewColor0();
      }
    });
  }

  /**
   * reset nulls every field that inject stored, so the target no longer holds the views. It does
   * not remove the click listeners, which remain on the views. This list must be kept in step with
   * the fields assigned in inject.
   */
  @Override public void reset(T target) {
    target.rlBright = null;
    target.rlFilter = null;
    target.seekBarSat = null;
    target.seekBarContrast = null;
    target.seekBarAlpha = null;
    target.llBright = null;
    target.llFilter = null;
    target.llColor = null;
    // Click-bound fields are cleared like the rest, but their listeners still hold a reference to
    // target through the captured variable.
    target.buttonStartGame = null;
    target.buttonBright = null;
    target.buttonFilter = null;
    target.buttonColor = null;
    target.imageViewColor1 = null;
    target.imageViewColor2 = null;
    target.imageViewColor3 = null;
    target.imageViewColor4 = null;
    target.imageViewColor5 = null;
    target.imageViewColor6 = null;
    target.imageViewColor7 = null;
    target.imageViewColor8 = null;
    target.imageButton0 = null;
    target.imageButton1 = null;
    target.imageButton2 = null;
    target.imageButton3 = null;
    target.imageButton4 = null;
    target.imageButton5 = null;
    target.imageButton6 = null;
    target.imageButton7 = null;
    target.imageButton8 = null;
    target.imageButton9 = null;
    target.imageButtonReset = null;
  }
}
