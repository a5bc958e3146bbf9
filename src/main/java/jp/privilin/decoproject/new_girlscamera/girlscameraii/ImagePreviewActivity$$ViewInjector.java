/*
 * Binds every view field of an ImagePreviewActivity to its widget in the inflated layout and wires
 * click handlers to the activity's matching methods. inject walks a fixed list of resource ids,
 * looks each one up through the Finder, casts it to the field's declared type and stores it on the
 * target. For clickable widgets it then attaches a debouncing listener that forwards the click to
 * a no-argument method on the same target. reset later nulls the same fields, so a caller must run
 * inject only once the layout exists and must stop reading these fields after reset.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

/**
 * The type parameter lets the same injector serve ImagePreviewActivity or any subclass, since
 * every write goes through the T reference. It assigns the activity's fields directly, so each
 * bound field must be reachable from this package and cannot be private.
 */
public class ImagePreviewActivity$$ViewInjector<T extends ImagePreviewActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs top to bottom with no recovery: the first required view that is absent or of the wrong
   * type throws, and every field listed after it stays unassigned. The target is final because the
   * anonymous click listeners capture it and call back into it long after inject returns.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds one widget at a time and is reused for every id. Each setOnClickListener call below
    // therefore has to come straight after its own lookup, before the variable is overwritten by
    // the next findRequiredView.
    View view;
    // findRequiredView throws instead of returning null when the id is not in the hierarchy
    // reached through source. The quoted description goes into that error, so it names the field
    // that failed to bind.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'tool_bar'");
    // castView converts the plain View to the field's declared type, which the compiler infers
    // from the assignment target. A layout whose widget has a different class fails here with the
    // same field description in the message.
    target.tool_bar = finder.castView(view, R.id.tool_bar, "field 'tool_bar'");
    // Bound as a field only; no click listener is attached here, so any interaction with this
    // button has to be handled by code in the activity itself.
    view = finder.findRequiredView(source, R.id.buttonCompare, "field 'buttonCompare'");
    target.buttonCompare = finder.castView(view, R.id.buttonCompare, "field 'buttonCompare'");
    // The description names both a field and a method, so a lookup failure reports that the click
    // binding was lost along with the field.
    view = finder.findRequiredView(source, R.id.buttonSlideDone, "field 'buttonSlideDone' and method 'buttonSlideDone'");
    target.buttonSlideDone = finder.castView(view, R.id.buttonSlideDone, "field 'buttonSlideDone'");
    // Attaches the listener to the widget found just above, not to the field, although both refer
    // to the same object after the cast.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The library calls doClick only after its debounce check passes; a second click that
        // arrives before it re-enables clicking is dropped. The enable flag is shared by every
        // listener of this type, so it also holds off clicks on the other bound buttons.
        @Override public void doClick(
          View p0
        ) {
          // The clicked View is ignored; each listener is tied to one widget, so the target method
          // needs no argument to know which button fired.
          target.buttonSlideDone();
        }
      });
    // Follows the same lookup, cast and listener pattern as the slide-done button, but forwards to
    // the activity's skin-slider handler.
    view = finder.findRequiredView(source, R.id.buttonSlideSkinDone, "field 'buttonSlideSkinDone' and method 'buttonSlideSkinDone'");
    target.buttonSlideSkinDone = finder.castView(view, R.id.buttonSlideSkinDone, "field 'buttonSlideSkinDone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.buttonSlideSkinDone();
        }
      });
    // Filter-slider counterpart of the two done buttons above, each wired to its own target
    // method.
    view = finder.findRequiredView(source, R.id.buttonSlideFilterDone, "field 'buttonSlideFilterDone' and method 'buttonSlideFilterDone'");
    target.buttonSlideFilterDone = finder.castView(view, R.id.buttonSlideFilterDone, "field 'buttonSlideFilterDone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.buttonSlideFilterDone();
        }
      });
    // The field name does not follow the id: the widget with id rlShare is stored in rl1. Renaming
    // either side must keep this pairing, or a different view ends up in the field.
    view = finder.findRequiredView(source, R.id.rlShare, "field 'rl1'");
    target.rl1 = finder.castView(view, R.id.rlShare, "field 'rl1'");
    // The three slider menu containers are bound as fields only, with no listeners.
    view = finder.findRequiredView(source, R.id.rlMenuSlider, "field 'rlMenuSlider'");
    target.rlMenuSlider = finder.castView(view, R.id.rlMenuSlider, "field 'rlMenuSlider'");
    view = finder.findRequiredView(source, R.id.rlMenuSliderForSkinColor, "field 'rlMenuSliderForSkinColor'");
    target.rlMenuSliderForSkinColor = finder.castView(view, R.id.rlMenuSliderForSkinColor, "field 'rlMenuSliderForSkinColor'");
    view = finder.findRequiredView(source, R.id.rlMenuSliderForFilter, "field 'rlMenuSliderForFilter'");
    target.rlMenuSliderForFilter = finder.castView(view, R.id.rlMenuSliderForFilter, "field 'rlMenuSliderForFilter'");
    // The preview container is bound without a click handler, unlike rlTutorial below, which
    // forwards its clicks.
    view = finder.findRequiredView(source, R.id.rlPreview, "field 'rlPreview'");
    target.rlPreview = finder.castView(view, R.id.rlPreview, "field 'rlPreview'");
    // A layout container that also receives clicks; a tap anywhere on it runs the activity's
    // rlTutorial method.
    view = finder.findRequiredView(source, R.id.rlTutorial, "field 'rlTutorial' and method 'rlTutorial'");
    target.rlTutorial = finder.castView(view, R.id.rlTutorial, "field 'rlTutorial'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rlTutorial();
        }
      });
    // The two seek bars are bound as plain fields; any change listeners on them must be set
    // elsewhere, because none are attached in this method.
    view = finder.findRequiredView(source, R.id.discreteSeekBar, "field 'discreteSeekBar'");
    target.discreteSeekBar = finder.castView(view, R.id.discreteSeekBar, "field 'discreteSeekBar'");
    // Here too the id and field names differ: discreteSeekBarForSkin goes into seekBarForSkin.
    view = finder.findRequiredView(source, R.id.discreteSeekBarForSkin, "field 'seekBarForSkin'");
    target.seekBarForSkin = finder.castView(view, R.id.discreteSeekBarForSkin, "field 'seekBarForSkin'");
    // The progress bar, preview image and the two icon views that follow are bound with no click
    // handling.
    view = finder.findRequiredView(source, R.id.mProgressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.mProgressBar, "field 'mProgressBar'");
    // Stored only as a reference; whatever image it shows is set by other code through this field.
    view = finder.findRequiredView(source, R.id.previewImageView, "field 'previewImageView'");
    target.previewImageView = finder.castView(view, R.id.previewImageView, "field 'previewImageView'");
    view = finder.findRequiredView(source, R.id.imageViewSeekBarIcon, "field 'imageViewSeekBarIcon'");
    target.imageViewSeekBarIcon = finder.castView(view, R.id.imageViewSeekBarIcon, "field 'imageViewSeekBarIcon'");
    view = finder.findRequiredView(source, R.id.imageViewAcneSize, "field 'imageViewAcneSize'");
    target.imageViewAcneSize = finder.castView(view, R.id.imageViewAcneSize, "field 'imageViewAcneSize'");
    // The first of a run of image buttons, each bound to a field and forwarded on click to the
    // same-named method on the activity. Up to imageButtonTrim, each bound button follows this
    // exact pattern.
    view = finder.findRequiredView(source, R.id.imageButtonAuto, "field 'imageButtonAuto' and method 'imageButtonAuto'");
    target.imageButtonAuto = finder.castView(view, R.id.imageButtonAuto, "field 'imageButtonAuto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonAuto();
        }
      });
    // Works like the auto button above: the click calls target.imageButtonCrop(), subject to the
    // shared debounce.
    view = finder.findRequiredView(source, R.id.imageButtonCrop, "field 'imageButtonCrop' and method 'imageButtonCrop'");
    target.imageButtonCrop = finder.castView(view, R.id.imageButtonCrop, "field 'imageButtonCrop'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonCrop();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonBigEye, "field 'imageButtonBigEye' and method 'imageButtonBigEye'");
    target.imageButtonBigEye = finder.castView(view, R.id.imageButtonBigEye, "field 'imageButtonBigEye'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonBigEye();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonBeauty, "field 'imageButtonBeauty' and method 'imageButtonBeauty'");
    target.imageButtonBeauty = finder.castView(view, R.id.imageButtonBeauty, "field 'imageButtonBeauty'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonBeauty();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonTone, "field 'imageButtonTone' and method 'imageButtonTone'");
    target.imageButtonTone = finder.castView(view, R.id.imageButtonTone, "field 'imageButtonTone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonTone();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonColor, "field 'imageButtonColor' and method 'imageButtonColor'");
    target.imageButtonColor = finder.castView(view, R.id.imageButtonColor, "field 'imageButtonColor'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonColor();
        }
      });
    // A further tool button in the sequence with its own handler; the listener stays on the widget
    // even after reset clears the field.
    view = finder.findRequiredView(source, R.id.imageButtonFreshTone, "field 'imageButtonFreshTone' and method 'imageButtonFreshTone'");
    target.imageButtonFreshTone = finder.castView(view, R.id.imageButtonFreshTone, "field 'imageButtonFreshTone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFreshTone();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonSharpen, "field 'imageButtonSharpen' and method 'imageButtonSharpen'");
    target.imageButtonSharpen = finder.castView(view, R.id.imageButtonSharpen, "field 'imageButtonSharpen'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonSharpen();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter, "field 'imageButtonFilter' and method 'imageButtonFilter'");
    target.imageButtonFilter = finder.castView(view, R.id.imageButtonFilter, "field 'imageButtonFilter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter();
        }
      });
    // Button for the acne tool; the undo button bound next has its own separate handler.
    view = finder.findRequiredView(source, R.id.imageButtonAcne, "field 'imageButtonAcne' and method 'imageButtonAcne'");
    target.imageButtonAcne = finder.castView(view, R.id.imageButtonAcne, "field 'imageButtonAcne'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonAcne();
        }
      });
    // Has its own id and method, separate from imageButtonAcne, so the two are wired and debounced
    // independently.
    view = finder.findRequiredView(source, R.id.imageButtonUndoForAcne, "field 'imageButtonUndoForAcne' and method 'imageButtonUndoForAcne'");
    target.imageButtonUndoForAcne = finder.castView(view, R.id.imageButtonUndoForAcne, "field 'imageButtonUndoForAcne'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonUndoForAcne();
        }
      });
    // Three tutorial buttons whose names differ only in a repeated trailing letter; each has its
    // own id and handler, and they must stay paired exactly as spelled.
    view = finder.findRequiredView(source, R.id.imageButtonTutorial, "field 'imageButtonTutorial' and method 'imageButtonTutorial'");
    target.imageButtonTutorial = finder.castView(view, R.id.imageButtonTutorial, "field 'imageButtonTutorial'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonTutorial();
        }
      });
    // The second of the three tutorial buttons; its id, field and method all end in two l's.
    view = finder.findRequiredView(source, R.id.imageButtonTutoriall, "field 'imageButtonTutoriall' and method 'imageButtonTutoriall'");
    target.imageButtonTutoriall = finder.castView(view, R.id.imageButtonTutoriall, "field 'imageButtonTutoriall'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonTutoriall();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonTutorialll, "field 'imageButtonTutorialll' and method 'imageButtonTutorialll'");
    target.imageButtonTutorialll = finder.castView(view, R.id.imageButtonTutorialll, "field 'imageButtonTutorialll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonTutorialll();
        }
      });
    // Sixteen numbered filter buttons start here. Each number's id, field and method match, so
    // imageButtonFilter5 clicks call only target.imageButtonFilter5().
    view = finder.findRequiredView(source, R.id.imageButtonFilter1, "field 'imageButtonFilter1' and method 'imageButtonFilter1'");
    target.imageButtonFilter1 = finder.castView(view, R.id.imageButtonFilter1, "field 'imageButtonFilter1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter1();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter2, "field 'imageButtonFilter2' and method 'imageButtonFilter2'");
    target.imageButtonFilter2 = finder.castView(view, R.id.imageButtonFilter2, "field 'imageButtonFilter2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter2();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter3, "field 'imageButtonFilter3' and method 'imageButtonFilter3'");
    target.imageButtonFilter3 = finder.castView(view, R.id.imageButtonFilter3, "field 'imageButtonFilter3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter3();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter4, "field 'imageButtonFilter4' and method 'imageButtonFilter4'");
    target.imageButtonFilter4 = finder.castView(view, R.id.imageButtonFilter4, "field 'imageButtonFilter4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter4();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter5, "field 'imageButtonFilter5' and method 'imageButtonFilter5'");
    target.imageButtonFilter5 = finder.castView(view, R.id.imageButtonFilter5, "field 'imageButtonFilter5'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter5();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter6, "field 'imageButtonFilter6' and method 'imageButtonFilter6'");
    target.imageButtonFilter6 = finder.castView(view, R.id.imageButtonFilter6, "field 'imageButtonFilter6'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter6();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter7, "field 'imageButtonFilter7' and method 'imageButtonFilter7'");
    target.imageButtonFilter7 = finder.castView(view, R.id.imageButtonFilter7, "field 'imageButtonFilter7'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter7();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter8, "field 'imageButtonFilter8' and method 'imageButtonFilter8'");
    target.imageButtonFilter8 = finder.castView(view, R.id.imageButtonFilter8, "field 'imageButtonFilter8'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter8();
        }
      });
    // The ninth numbered filter button, wired the same way as the others in the series.
    view = finder.findRequiredView(source, R.id.imageButtonFilter9, "field 'imageButtonFilter9' and method 'imageButtonFilter9'");
    target.imageButtonFilter9 = finder.castView(view, R.id.imageButtonFilter9, "field 'imageButtonFilter9'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter9();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter10, "field 'imageButtonFilter10' and method 'imageButtonFilter10'");
    target.imageButtonFilter10 = finder.castView(view, R.id.imageButtonFilter10, "field 'imageButtonFilter10'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter10();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter11, "field 'imageButtonFilter11' and method 'imageButtonFilter11'");
    target.imageButtonFilter11 = finder.castView(view, R.id.imageButtonFilter11, "field 'imageButtonFilter11'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter11();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter12, "field 'imageButtonFilter12' and method 'imageButtonFilter12'");
    target.imageButtonFilter12 = finder.castView(view, R.id.imageButtonFilter12, "field 'imageButtonFilter12'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter12();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter13, "field 'imageButtonFilter13' and method 'imageButtonFilter13'");
    target.imageButtonFilter13 = finder.castView(view, R.id.imageButtonFilter13, "field 'imageButtonFilter13'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter13();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter14, "field 'imageButtonFilter14' and method 'imageButtonFilter14'");
    target.imageButtonFilter14 = finder.castView(view, R.id.imageButtonFilter14, "field 'imageButtonFilter14'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter14();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter15, "field 'imageButtonFilter15' and method 'imageButtonFilter15'");
    target.imageButtonFilter15 = finder.castView(view, R.id.imageButtonFilter15, "field 'imageButtonFilter15'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter15();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonFilter16, "field 'imageButtonFilter16' and method 'imageButtonFilter16'");
    target.imageButtonFilter16 = finder.castView(view, R.id.imageButtonFilter16, "field 'imageButtonFilter16'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonFilter16();
        }
      });
    // The last view in this method that gets a click listener; every view bound after it is stored
    // as a field only.
    view = finder.findRequiredView(source, R.id.imageButtonTrim, "field 'imageButtonTrim' and method 'imageButtonTrim'");
    target.imageButtonTrim = finder.castView(view, R.id.imageButtonTrim, "field 'imageButtonTrim'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageButtonTrim();
        }
      });
    // The check image views bound here have no listeners; only the activity's own code reads or
    // changes them through these fields.
    view = finder.findRequiredView(source, R.id.imageViewCheckAutomode, "field 'imageViewCheckAutomode'");
    target.imageViewCheckAutomode = finder.castView(view, R.id.imageViewCheckAutomode, "field 'imageViewCheckAutomode'");
    view = finder.findRequiredView(source, R.id.imageViewCheckBigEye, "field 'imageViewCheckBigEye'");
    target.imageViewCheckBigEye = finder.castView(view, R.id.imageViewCheckBigEye, "field 'imageViewCheckBigEye'");
    view = finder.findRequiredView(source, R.id.imageViewCheckBeauty, "field 'imageViewCheckBeauty'");
    target.imageViewCheckBeauty = finder.castView(view, R.id.imageViewCheckBeauty, "field 'imageViewCheckBeauty'");
    view = finder.findRequiredView(source, R.id.imageViewCheckWhitening, "field 'imageViewCheckWhitening'");
    target.imageViewCheckWhitening = finder.castView(view, R.id.imageViewCheckWhitening, "field 'imageViewCheckWhitening'");
    view = finder.findRequiredView(source, R.id.imageViewCheckSkin, "field 'imageViewCheckSkin'");
    target.imageViewCheckSkin = finder.castView(view, R.id.imageViewCheckSkin, "field 'imageViewCheckSkin'");
    view = finder.findRequiredView(source, R.id.imageViewCheckFresh, "field 'imageViewCheckFresh'");
    target.imageViewCheckFresh = finder.castView(view, R.id.imageViewCheckFresh, "field 'imageViewCheckFresh'");
    view = finder.findRequiredView(source, R.id.imageViewCheckSharp, "field 'imageViewCheckSharp'");
    target.imageViewCheckSharp = finder.castView(view, R.id.imageViewCheckSharp, "field 'imageViewCheckSharp'");
    view = finder.findRequiredView(source, R.id.imageViewCheckFilter, "field 'imageViewCheckFilter'");
    target.imageViewCheckFilter = finder.castView(view, R.id.imageViewCheckFilter, "field 'imageViewCheckFilter'");
    // The id and field carry a trailing 2 even though no acne check view without it is bound in
    // this method.
    view = finder.findRequiredView(source, R.id.imageViewCheckAcne2, "field 'imageViewCheckAcne2'");
    target.imageViewCheckAcne2 = finder.castView(view, R.id.imageViewCheckAcne2, "field 'imageViewCheckAcne2'");
    view = finder.findRequiredView(source, R.id.imageViewTutorial, "field 'imageViewTutorial'");
    target.imageViewTutorial = finder.castView(view, R.id.imageViewTutorial, "field 'imageViewTutorial'");
    // The tutorial image and layout are bound as fields only; clicks on the tutorial area are
    // handled by rlTutorial above.
    view = finder.findRequiredView(source, R.id.llTutorial, "field 'llTutorial'");
    target.llTutorial = finder.castView(view, R.id.llTutorial, "field 'llTutorial'");
    // Three numbered round image views, bound in order, none of them clickable through this
    // injector.
    view = finder.findRequiredView(source, R.id.round1ImageView, "field 'round1ImageView'");
    target.round1ImageView = finder.castView(view, R.id.round1ImageView, "field 'round1ImageView'");
    view = finder.findRequiredView(source, R.id.round2ImageView, "field 'round2ImageView'");
    target.round2ImageView = finder.castView(view, R.id.round2ImageView, "field 'round2ImageView'");
    view = finder.findRequiredView(source, R.id.round3ImageView, "field 'round3ImageView'");
    target.round3ImageView = finder.castView(view, R.id.round3ImageView, "field 'round3ImageView'");
    // The last lookup; a failure here leaves every earlier field already assigned and only this
    // one unset.
    view = finder.findRequiredView(source, R.id.autoTextView, "field 'autoTextView'");
    target.autoTextView = finder.castView(view, R.id.autoTextView, "field 'autoTextView'");
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the target stops holding
   * references to these widgets. It does not remove the click listeners, so each widget still
   * holds a listener that points back to the target.
   */
  @Override public void reset(T target) {
    // Touching any of these fields after reset and before another inject gives a
    // NullPointerException.
    target.tool_bar = null;
    target.buttonCompare = null;
    target.buttonSlideDone = null;
    target.buttonSlideSkinDone = null;
    target.buttonSlideFilterDone = null;
    // Clears rl1, the field that holds the view bound from id rlShare.
    target.rl1 = null;
    target.rlMenuSlider = null;
    target.rlMenuSliderForSkinColor = null;
    target.rlMenuSliderForFilter = null;
    target.rlPreview = null;
    target.rlTutorial = null;
    target.discreteSeekBar = null;
    // Clears seekBarForSkin, the field bound from id discreteSeekBarForSkin.
    target.seekBarForSkin = null;
    target.mProgressBar = null;
    target.previewImageView = null;
    target.imageViewSeekBarIcon = null;
    target.imageViewAcneSize = null;
    target.imageButtonAuto = null;
    target.imageButtonCrop = null;
    target.imageButtonBigEye = null;
    target.imageButtonBeauty = null;
    target.imageButtonTone = null;
    target.imageButtonColor = null;
    target.imageButtonFreshTone = null;
    target.imageButtonSharpen = null;
    target.imageButtonFilter = null;
    target.imageButtonAcne = null;
    target.imageButtonUndoForAcne = null;
    target.imageButtonTutorial = null;
    target.imageButtonTutoriall = null;
    target.imageButtonTutorialll = null;
    // The sixteen numbered filter fields are cleared in the same order as they were bound.
    target.imageButtonFilter1 = null;
    target.imageButtonFilter2 = null;
    target.imageButtonFilter3 = null;
    target.imageButtonFilter4 = null;
    target.imageButtonFilter5 = null;
    target.imageButtonFilter6 = null;
    target.imageButtonFilter7 = null;
    target.imageButtonFilter8 = null;
    target.imageButtonFilter9 = null;
    target.imageButtonFilter10 = null;
    target.imageButtonFilter11 = null;
    target.imageButtonFilter12 = null;
    target.imageButtonFilter13 = null;
    target.imageButtonFilter14 = null;
    target.imageButtonFilter15 = null;
    target.imageButtonFilter16 = null;
    target.imageButtonTrim = null;
    // The check image views were never given listeners, so nulling them is the only cleanup they
    // get here.
    target.imageViewCheckAutomode = null;
    target.imageViewCheckBigEye = null;
    target.imageViewCheckBeauty = null;
    target.imageViewCheckWhitening = null;
    target.imageViewCheckSkin = null;
    target.imageViewCheckFresh = null;
    target.imageViewCheckSharp = null;
    target.imageViewCheckFilter = null;
    target.imageViewCheckAcne2 = null;
    target.imageViewTutorial = null;
    target.llTutorial = null;
    target.round1ImageView = null;
    target.round2ImageView = null;
    target.round3ImageView = null;
    // Last field cleared; after this line the target keeps none of the references assigned in
    // inject.
    target.autoTextView = null;
  }
}
