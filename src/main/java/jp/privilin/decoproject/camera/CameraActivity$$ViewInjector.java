/*
 * Connects CameraActivity's bound fields and click handlers to the views of an inflated layout.
 * inject looks up each view by resource id in source. It stores the view in the matching field,
 * casting it when the field is narrower than View. For clickable ids it also attaches a listener
 * that forwards to onClick, onClickTimer or onClickLayout. reset clears every field that inject
 * set, so the activity holds no views after unbinding. The two methods must stay in step: a field
 * added to one belongs in the other.
 */
package jp.privilin.decoproject.camera;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class CameraActivity$$ViewInjector<T extends jp.privilin.decoproject.camera.CameraActivity> implements ButterKnife.Injector<T> {
  /**
   * Works through the ids one at a time, reusing the local view for each. The first id with no
   * matching view stops the binding with ButterKnife's missing-view error, so later fields stay
   * unset. Every field here is required; none is optional.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field, and also the method when a listener follows. ButterKnife
    // puts it into its error message when the view is missing or has the wrong type. It does not
    // affect which view is found.
    view = finder.findRequiredView(source, R.id.timer_label, "field 'timerLabel'");
    // castView converts the found View to the field's declared type, here TextView. A view of
    // another type in the layout makes binding fail with that description instead of failing later
    // on use.
    target.timerLabel = finder.castView(view, R.id.timer_label, "field 'timerLabel'");
    view = finder.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
    // headerLayout is declared as a plain View, so the found view is assigned without a cast.
    target.headerLayout = view;
    view = finder.findRequiredView(source, R.id.shutter_view, "field 'shutterView'");
    target.shutterView = view;
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'previewLayout'");
    target.previewLayout = finder.castView(view, R.id.camera_preview, "field 'previewLayout'");
    // This id backs both a field and a click handler, so the same found view is cast for the field
    // and then gets a listener.
    view = finder.findRequiredView(source, R.id.autoSelfieButton, "field 'autoSelfieButton' and method 'onClick'");
    target.autoSelfieButton = finder.castView(view, R.id.autoSelfieButton, "field 'autoSelfieButton'");
    // DebouncingOnClickListener drops a click that comes too soon after another one. This keeps a
    // double tap from running the handler twice. The actual work is done in doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // target is captured as a final parameter, so the listener calls the activity instance
          // that inject was given. All thirteen ids in the activity's onClick group forward to the
          // same method, which then switches on the view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.selfieGuideButton, "field 'selfieGuideButton' and method 'onClick'");
    target.selfieGuideButton = finder.castView(view, R.id.selfieGuideButton, "field 'selfieGuideButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.buttonChangeCamera, "field 'changeButton' and method 'onClick'");
    target.changeButton = finder.castView(view, R.id.buttonChangeCamera, "field 'changeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.buttonCapture, "field 'captureButton' and method 'onClick'");
    target.captureButton = finder.castView(view, R.id.buttonCapture, "field 'captureButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.showFrameBtn, "field 'frameButton' and method 'onClick'");
    target.frameButton = finder.castView(view, R.id.showFrameBtn, "field 'frameButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.buttonAlbum, "field 'albumButton' and method 'onClick'");
    target.albumButton = finder.castView(view, R.id.buttonAlbum, "field 'albumButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.buttonMore, "field 'layoutButton' and method 'onClick'");
    target.layoutButton = finder.castView(view, R.id.buttonMore, "field 'layoutButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.buttonDelay, "field 'timerButton' and method 'onClick'");
    target.timerButton = finder.castView(view, R.id.buttonDelay, "field 'timerButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.retake_photo, "field 'retakeButton' and method 'onClick'");
    target.retakeButton = finder.castView(view, R.id.retake_photo, "field 'retakeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.done, "field 'doneButton' and method 'onClick'");
    target.doneButton = finder.castView(view, R.id.done, "field 'doneButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.combine, "field 'combineImageView' and method 'onClick'");
    // combineImageView is given a click listener as well. The activity turns its clickability on
    // and off while showing a result, so this listener only fires when the activity allows it.
    target.combineImageView = finder.castView(view, R.id.combine, "field 'combineImageView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.footer_layout, "field 'footerLayout'");
    target.footerLayout = view;
    view = finder.findRequiredView(source, R.id.photo_select_layout, "field 'photoSelectLayout'");
    target.photoSelectLayout = view;
    view = finder.findRequiredView(source, R.id.layout_guide_view, "field 'layoutGuideView'");
    target.layoutGuideView = finder.castView(view, R.id.layout_guide_view, "field 'layoutGuideView'");
    view = finder.findRequiredView(source, R.id.timer_select_view, "field 'timerSelectView'");
    target.timerSelectView = view;
    view = finder.findRequiredView(source, R.id.sensor_guide, "field 'sensorGuide'");
    target.sensorGuide = finder.castView(view, R.id.sensor_guide, "field 'sensorGuide'");
    view = finder.findRequiredView(source, R.id.face_guide_image, "field 'faceGuideImage'");
    target.faceGuideImage = finder.castView(view, R.id.face_guide_image, "field 'faceGuideImage'");
    view = finder.findRequiredView(source, R.id.frame_guide, "field 'frameGuide'");
    target.frameGuide = finder.castView(view, R.id.frame_guide, "field 'frameGuide'");
    view = finder.findRequiredView(source, R.id.camera_guide_view, "field 'cameraGuide' and method 'onClick'");
    // The target field is a ViewGroup, so castView checks that the layout element is a container.
    // The activity later calls removeAllViewsInLayout on it.
    target.cameraGuide = finder.castView(view, R.id.camera_guide_view, "field 'cameraGuide'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_guide_image_view, "field 'cameraGuideImageView'");
    target.cameraGuideImageView = finder.castView(view, R.id.camera_guide_image_view, "field 'cameraGuideImageView'");
    // Unlike most clickable ids, this one is stored as a plain View. It still gets a listener that
    // forwards to onClick.
    view = finder.findRequiredView(source, R.id.camera_best_position_view, "field 'cameraBestPositionView' and method 'onClick'");
    target.cameraBestPositionView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_best_position_image_view, "field 'cameraBestPositionImageView'");
    target.cameraBestPositionImageView = finder.castView(view, R.id.camera_best_position_image_view, "field 'cameraBestPositionImageView'");
    view = finder.findRequiredView(source, R.id.footer_overlay, "field 'footerOverlay'");
    target.footerOverlay = view;
    // The three timer ids forward to onClickTimer rather than onClick. That method maps each id to
    // a countdown length.
    view = finder.findRequiredView(source, R.id.timer_0, "field 'timer0' and method 'onClickTimer'");
    target.timer0 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickTimer(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timer_3, "field 'timer3' and method 'onClickTimer'");
    target.timer3 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickTimer(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timer_5, "field 'timer5' and method 'onClickTimer'");
    target.timer5 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickTimer(p0);
        }
      });
    // The three layout ids forward to onClickLayout. That method maps each id to a shot count of
    // 1, 4 or 9.
    view = finder.findRequiredView(source, R.id.layout_1, "field 'layout1' and method 'onClickLayout'");
    target.layout1 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickLayout(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_4, "field 'layout4' and method 'onClickLayout'");
    target.layout4 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickLayout(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_9, "field 'layout9' and method 'onClickLayout'");
    target.layout9 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickLayout(p0);
        }
      });
  }

  /**
   * Nulls the same fields inject assigned. Listeners already set on the views are left attached;
   * they keep forwarding to target as long as the views exist.
   */
  @Override public void reset(T target) {
    target.timerLabel = null;
    target.headerLayout = null;
    target.shutterView = null;
    target.previewLayout = null;
    target.autoSelfieButton = null;
    target.selfieGuideButton = null;
    target.changeButton = null;
    target.captureButton = null;
    target.frameButton = null;
    target.albumButton = null;
    target.layoutButton = null;
    target.timerButton = null;
    target.retakeButton = null;
    target.doneButton = null;
    target.combineImageView = null;
    target.footerLayout = null;
    target.photoSelectLayout = null;
    target.layoutGuideView = null;
    target.timerSelectView = null;
    target.sensorGuide = null;
    target.faceGuideImage = null;
    target.frameGuide = null;
    target.cameraGuide = null;
    target.cameraGuideImageView = null;
    target.cameraBestPositionView = null;
    target.cameraBestPositionImageView = null;
    target.footerOverlay = null;
    target.timer0 = null;
    target.timer3 = null;
    target.timer5 = null;
    target.layout1 = null;
    target.layout4 = null;
    target.layout9 = null;
  }
}
