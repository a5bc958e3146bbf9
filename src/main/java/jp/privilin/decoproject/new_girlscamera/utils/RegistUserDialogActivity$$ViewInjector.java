/*
 * Binds the views of the regist_user_dialog layout to the matching fields of
 * RegistUserDialogActivity and hooks four of them to that activity's click methods.
 * ButterKnife.inject(activity) calls inject once the layout is set, and reset clears the same
 * fields again. The description strings passed to the finder appear only in the errors ButterKnife
 * raises when a view is missing or has the wrong type.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

/**
 * Generic over T so the bound target can be RegistUserDialogActivity or a subclass of it.
 * ButterKnife finds this class by the "$$ViewInjector" suffix on the target's class name.
 */
public class RegistUserDialogActivity$$ViewInjector<T extends jp.privilin.decoproject.new_girlscamera.utils.RegistUserDialogActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by id in source and cast to its field's type. findRequiredView throws
   * if the id is absent and castView throws if the type does not match, so inject either fills
   * every field or fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancelBtn'");
    target.cancelBtn = finder.castView(view, R.id.cancelBtn, "field 'cancelBtn'");
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable step runs, so
    // a fast double tap reaches cancelBtn() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cancelBtn();
      }
    });
    // Same pattern for OK. One view is both stored in the field and given the listener, so okBtn
    // always refers to the button that calls okBtn().
    view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'okBtn'");
    target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.okBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.loginBtn, "field 'loginBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.loginBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButtonAvatar, "field 'imageButtonAvatar' and method 'imageButtonAvatar'");
    target.imageButtonAvatar = finder.castView(view, R.id.imageButtonAvatar, "field 'imageButtonAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.imageButtonAvatar();
      }
    });
    // From here on the views only fill fields: the three text inputs and four check-mark images
    // get no listeners.
    view = finder.findRequiredView(source, R.id.editTextDisplayName, "field 'editTextDisplayName'");
    target.editTextDisplayName = finder.castView(view, R.id.editTextDisplayName, "field 'editTextDisplayName'");
    view = finder.findRequiredView(source, R.id.editTextAccount, "field 'editTextAccount'");
    target.editTextAccount = finder.castView(view, R.id.editTextAccount, "field 'editTextAccount'");
    view = finder.findRequiredView(source, R.id.editTextPassword, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.editTextPassword, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.imageViewAvatarCheck, "field 'imageViewAvatarCheck'");
    target.imageViewAvatarCheck = finder.castView(view, R.id.imageViewAvatarCheck, "field 'imageViewAvatarCheck'");
    view = finder.findRequiredView(source, R.id.imageViewDisplayNameCheck, "field 'imageViewDisplayNameCheck'");
    target.imageViewDisplayNameCheck = finder.castView(view, R.id.imageViewDisplayNameCheck, "field 'imageViewDisplayNameCheck'");
    view = finder.findRequiredView(source, R.id.imageViewNameCheck, "field 'imageViewNameCheck'");
    target.imageViewNameCheck = finder.castView(view, R.id.imageViewNameCheck, "field 'imageViewNameCheck'");
    view = finder.findRequiredView(source, R.id.imageViewPassCheck, "field 'imageViewPassCheck'");
    target.imageViewPassCheck = finder.castView(view, R.id.imageViewPassCheck, "field 'imageViewPassCheck'");
  }

  /**
   * Nulls the twelve fields inject filled, one for one. Click listeners set on the views are not
   * removed.
   */
  @Override public void reset(T target) {
    target.mProgressBar = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.loginBtn = null;
    target.imageButtonAvatar = null;
    target.editTextDisplayName = null;
    target.editTextAccount = null;
    target.editTextPassword = null;
    target.imageViewAvatarCheck = null;
    target.imageViewDisplayNameCheck = null;
    target.imageViewNameCheck = null;
    target.imageViewPassCheck = null;
  }
}
