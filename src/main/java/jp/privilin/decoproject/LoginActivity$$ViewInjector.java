/*
 * Binds LoginActivity's annotated view fields and click handlers to the views of an inflated
 * layout. inject looks up each view by resource id, casts it into the matching field on the
 * target, and then attaches debounced click listeners that forward to the target's handler
 * methods. reset undoes the field half only: it nulls the six view references but leaves the click
 * listeners on the views.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector<T extends jp.privilin.decoproject.LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * The finder decides how views are looked up in source, which for an activity is the activity
   * itself; each lookup here is required, so a missing id fails injection immediately instead of
   * leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error message raised when the id is absent, so it must
    // name the member being bound.
    view = finder.findRequiredView(source, R.id.login_account, "field 'mAccountInput'");
    // castView converts the found View to the declared field type, e.g. EditText for
    // mAccountInput, and reports the same description if the view has another type.
    target.mAccountInput = finder.castView(view, R.id.login_account, "field 'mAccountInput'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'mPasswordInput'");
    target.mPasswordInput = finder.castView(view, R.id.login_password, "field 'mPasswordInput'");
    view = finder.findRequiredView(source, R.id.login_auto, "field 'mAutoLoginCheckBox'");
    target.mAutoLoginCheckBox = finder.castView(view, R.id.login_auto, "field 'mAutoLoginCheckBox'");
    view = finder.findRequiredView(source, R.id.login_message, "field 'mMessageText'");
    target.mMessageText = finder.castView(view, R.id.login_message, "field 'mMessageText'");
    view = finder.findRequiredView(source, R.id.login_oauth_web_view, "field 'mLoginOauthWebView'");
    target.mLoginOauthWebView = finder.castView(view, R.id.login_oauth_web_view, "field 'mLoginOauthWebView'");
    view = finder.findRequiredView(source, R.id.login_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.login_progress_bar, "field 'mProgressBar'");
    // From here on, views are not stored; each is only used to attach a listener that calls a
    // package-visible handler on the target.
    view = finder.findRequiredView(source, R.id.login_default_account, "method 'onDefaultAccountClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // triggers doClick once and, for example, starts only one sign-in request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDefaultAccountClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_execute, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_new_account, "method 'onNewAccountClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNewAccountClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_facebook, "method 'onFacebookClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFacebookClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_twitter, "method 'onTwitterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTwitterClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_google, "method 'onGoogleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGoogleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_instagram, "method 'onInstagramClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onInstagramClick(p0);
        }
      });
  }

  /**
   * Clears only the field references so the target stops holding views after teardown; the
   * listeners set in inject stay attached.
   */
  @Override public void reset(T target) {
    target.mAccountInput = null;
    target.mPasswordInput = null;
    target.mAutoLoginCheckBox = null;
    target.mMessageText = null;
    target.mLoginOauthWebView = null;
    target.mProgressBar = null;
  }
}
