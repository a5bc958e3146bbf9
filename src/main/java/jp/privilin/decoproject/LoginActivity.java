/*
 * Lets the user sign in with an account and password, through an OAuth page in the embedded
 * WebView, by creating a new account, or by choosing a default account, and finishes with a result
 * code telling the caller which path ran. The successful sign-in paths store the server uid under
 * "uid" in the default shared preferences, save a RegisterProfile, send the push registration id
 * for that uid, and broadcast UID_CHANGE through LocalBroadcastManager. Network calls run as
 * AsyncTasks on the thread pool executor and report back through inner ApiCallback receivers that
 * drive the progress bar and message text. The OAuth flow is steered by a WebViewClient that
 * passes each navigated URL to shouldOverrideUrlLoading.
 */
package jp.privilin.decoproject;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.api.profile.SignInApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.StringUtils;

public class LoginActivity extends BaseActivity {

    /**
     * Provider names substituted into the OAuth page path, and also used as the tracker label for
     * the matching button.
     */
    private static final String OAUTH_FACEBOOK = "facebook";
    private static final String OAUTH_TWITTER = "twitter";
    private static final String OAUTH_GOOGLE = "google";
    private static final String OAUTH_INSTAGRAM = "instagram";

    /**
     * URL prefixes the OAuth page navigates to at the end of the flow; shouldOverrideUrlLoading
     * matches on these to stop the WebView and read the result.
     */
    private static final String OAUTH_LOGIN_FAILED_SCHEMA = "girlscamera://loginfailed";
    private static final String OAUTH_LOGIN_SUCCESS_SCHEMA = "girlscamera://logined";

    /**
     * Preference keys for the auto-login flag and the saved credentials that onCreate refills into
     * the inputs.
     */
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_AUTO_LOGIN_ACCOUNT = "auto_login_account";
    private static final String KEY_AUTO_LOGIN_PASSWORD = "auto_login_password";

    /**
     * Result codes returned to the caller, alongside RESULT_CANCELED from the back button.
     */
    public static final int RESULT_CODE_DEFAULT_ACCOUNT = 1;
    public static final int RESULT_CODE_NEW_ACCOUNT = 2;
    public static final int RESULT_CODE_LOGINED = 3;

    /**
     * Local broadcast action sent after each successful sign-in; receivers register with
     * createIntentFilterForUidChange so both sides share this one string.
     */
    private static final String UID_CHANGE = "action.login_activity.uid.change";

    @InjectView(R.id.login_account)
    EditText mAccountInput;
    @InjectView(R.id.login_password)
    EditText mPasswordInput;
    @InjectView(R.id.login_auto)
    CheckBox mAutoLoginCheckBox;
    @InjectView(R.id.login_message)
    TextView mMessageText;

    @InjectView(R.id.login_oauth_web_view)
    WebView mLoginOauthWebView;

    @InjectView(R.id.login_progress_bar)
    ProgressBar mProgressBar;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static IntentFilter createIntentFilterForUidChange(){
        return new IntentFilter(UID_CHANGE);
    }

    private Intent createIntentForUidChange(){
        return new Intent(UID_CHANGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ButterKnife.inject(this);

        // The saved account and password are only restored when the auto-login flag is set;
        // otherwise the inputs stay empty.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean autoLogin = pref.getBoolean(KEY_AUTO_LOGIN, false);
        mAutoLoginCheckBox.setChecked(autoLogin);
        if (autoLogin) {
            mAccountInput.setText(pref.getString(KEY_AUTO_LOGIN_ACCOUNT, ""));
            mPasswordInput.setText(pref.getString(KEY_AUTO_LOGIN_PASSWORD, ""));
        }

        // Replaces the progress bar's indeterminate animation with folding circles coloured from
        // the rainbow array resource.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED explicitly so the caller can tell backing out apart from the three
        // custom result codes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @OnClick(R.id.login_default_account)
    void onDefaultAccountClick(View v) {
        // The result must be set before finish() so it is delivered to the caller.
        setResult(RESULT_CODE_DEFAULT_ACCOUNT);
        finish();
        trackerButton(LoginActivity.class.getName(), "default_account");
    }

    @OnClick(R.id.login_execute)
    void onLoginClick(View v) {
        // An empty account or password shows an error and sends no request; the tracker call below
        // still fires in either case.
        if (mAccountInput.getText().length() == 0
                || mPasswordInput.getText().length() == 0) {
            mMessageText.setText(R.string.login_input_error);
        } else {
            // getUid() passes the stored uid, or an empty string when none has been saved yet,
            // together with the typed credentials and the GCM registration id.
            new SignInApi(new SignInApiCallbackReceiver(),
                    new SignInApi.Parameters(getUid(),
                            mAccountInput.getText().toString(),
                            mPasswordInput.getText().toString(),
                            GCM.getRegistrationId(this)))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        trackerButton(LoginActivity.class.getName(), "login_button");
    }

    @OnClick(R.id.login_new_account)
    void onNewAccountClick(View v) {
        // Asks for confirmation first; "No" just dismisses the dialog, so an account is only
        // created after "Yes".
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_new_account_alert)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Creates the account with device, carrier, country, current uid and GCM
                        // registration id; the result is handled by
                        // UserDevicePushIdentifierSaveApiCallbackReceiver, which finishes with
                        // RESULT_CODE_NEW_ACCOUNT.
                        new RegistAndroidApi(
                                new UserDevicePushIdentifierSaveApiCallbackReceiver(),
                                new RegistAndroidApi.Parameters(null,
                                        UserInfo.getDeviceId(),
                                        UserInfo.getCarrier(),
                                        UserInfo.getCountry(),
                                        getUid(),
                                        GCM.getRegistrationId(LoginActivity.this)))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .setNegativeButton("No", null)
                .show();
        trackerButton(LoginActivity.class.getName(), "new_account");
    }

    @OnClick(R.id.login_oauth_facebook)
    void onFacebookClick(View view) {
        openOAuthPage(OAUTH_FACEBOOK);
    }

    @OnClick(R.id.login_oauth_twitter)
    void onTwitterClick(View view) {
        openOAuthPage(OAUTH_TWITTER);
    }

    @OnClick(R.id.login_oauth_google)
    void onGoogleClick(View view) {
        openOAuthPage(OAUTH_GOOGLE);
    }

    @OnClick(R.id.login_oauth_instagram)
    void onInstagramClick(View view) {
        openOAuthPage(OAUTH_INSTAGRAM);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openOAuthPage(String social) {
        // JavaScript is enabled only while an OAuth page is shown and is turned off again once one
        // of the result schemas is reached.
        mLoginOauthWebView.getSettings().setJavaScriptEnabled(true);
        mLoginOauthWebView.setVisibility(View.VISIBLE);
        // Installing the client before loadUrl ensures every navigation, including the first,
        // passes through shouldOverrideUrlLoading and the progress handlers.
        mLoginOauthWebView.setWebViewClient(new OAuthClientView());
        // Builds the start URL as base, "/auth/", provider name and a fixed suffix, e.g. "twitter"
        // gives ".../auth/twitter_for_sugar_draw".
        mLoginOauthWebView.loadUrl(String.format("%s/auth/%s_for_sugar_draw", "https://www.login-service.example", social));
        trackerButton(LoginActivity.class.getName(), social);
    }

    /**
     * Returns true to tell the WebView this URL has been consumed and must not load, and false to
     * let any other URL load normally.
     */
    private boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        Log.d(getClass().getSimpleName(), String.format("Web View url:%s", url));

        if (url.startsWith(OAUTH_LOGIN_FAILED_SCHEMA) || url.startsWith(OAUTH_LOGIN_SUCCESS_SCHEMA)) {
            mLoginOauthWebView.getSettings().setJavaScriptEnabled(false);
            if (url.startsWith(OAUTH_LOGIN_SUCCESS_SCHEMA)) {
                Log.d(getClass().getSimpleName(),
                        String.format("query:%s", url.substring(OAUTH_LOGIN_SUCCESS_SCHEMA.length() + 1)));
                // Skips the schema plus one separator character and splits the rest into key=value
                // pairs; e.g. a query part "uid=42&name=Ann" becomes the pairs "uid=42" and
                // "name=Ann".
                String[] param_sets = url.substring(OAUTH_LOGIN_SUCCESS_SCHEMA.length() + 1).split("&");

                Map<String, String> paramMap = new HashMap<>();
                for (String param : param_sets) {
                    Log.d(getClass().getSimpleName(), String.format("OAuth logined: %s", param));
                    // Only pairs that split into exactly two parts are kept: "a=b=c" gives three
                    // parts and "key=" gives one, because split drops trailing empty strings, so
                    // both are skipped and later lookups of those keys return null.
                    String[] paramSet = param.split("=");
                    if (paramSet.length == 2) {
                        String name = param.split("=")[0];
                        String value = param.split("=")[1];
                        Log.d(getClass().getSimpleName(), String.format("OAuth logined: %s = %s", name, value));
                        paramMap.put(name, value);
                    }
                }

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Stores the OAuth uid and removes saved credentials so a later auto-login won't
                // refill the password form with another account; if no uid pair was present, null
                // is stored.
                pref.edit().putString("uid", paramMap.get("uid"))
                        .remove(KEY_AUTO_LOGIN_ACCOUNT)
                        .remove(KEY_AUTO_LOGIN_PASSWORD)
                        .commit();

                RegisterProfile registerProfile = new RegisterProfile(this);
                // The profile is cleared before filling it, so fields the OAuth result lacks end
                // up empty.
                registerProfile.clear();
                // An account containing "@" is not stored, so e.g. "ann@mail" leaves the profile
                // account unset while "ann" is saved.
                if(StringUtils.isNotEmpty(paramMap.get("account")) && paramMap.get("account").indexOf("@") == -1) {
                    registerProfile.setAccount(paramMap.get("account"));
                }
                if (StringUtils.isNotEmpty(paramMap.get("name"))) {
                    try {
                        // Names arrive URL-encoded; "Ann%20Lee" or "Ann+Lee" both decode to "Ann
                        // Lee". UTF-8 is a required charset, so the catch is not expected to run.
                        registerProfile.setName(URLDecoder.decode(paramMap.get("name"), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (StringUtils.isNotEmpty(paramMap.get("gender"))) {
                    registerProfile.setGender(paramMap.get("gender"));
                }
                if (StringUtils.isNotEmpty(paramMap.get("birthday"))) {
                    registerProfile.setBirthday(paramMap.get("birthday"));
                }
                registerProfile.setRegistFlag(true);
                registerProfile.save();
                registRegistrationIdToService(paramMap.get("uid"));
                // finish() only schedules the activity to close, so the broadcast below still runs
                // after it.
                setResult(RESULT_CODE_LOGINED);
                finish();

                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(createIntentForUidChange());
            } else if (url.startsWith(OAUTH_LOGIN_FAILED_SCHEMA)) {
                // On the failure schema nothing is stored; the user stays on the login screen with
                // an error.
                mMessageText.setText(R.string.login_oauth_login_error);
            }
            // Both schemas hide the WebView so the form shows again, whether the activity is
            // finishing or the login failed.
            mLoginOauthWebView.setVisibility(View.GONE);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reads the uid saved by any of the sign-in paths, returning an empty string before the first
     * one succeeds.
     */
    private String getUid() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return pref.getString("uid", "");
    }

    private void registRegistrationIdToService(final String uid) {
        // Does nothing when there is no push registration id yet; the save request is sent with no
        // callback, so its outcome is not reported.
        String regId = PushServiceHelper.getRegistrationId(this);
        if (StringUtils.isNotEmpty(regId)) {
            // The raw time zone offset is in milliseconds without daylight saving, so dividing by
            // 1000 sends seconds, e.g. UTC+9 becomes 32400.
            new UserDevicePushIdentifierSaveApi(null,
                    new UserDevicePushIdentifierSaveApi.Parameters(
                            uid, MarketInfo.MARKET_NAME, regId,
                            TimeZone.getDefault().getRawOffset() / 1000,
                            LocaleUtils.getLocale(),
                            Build.DEVICE,
                            GCM.getVersionName(this)))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Handles the result of the account/password sign-in started by onLoginClick.
     */
    private class SignInApiCallbackReceiver implements ApiCallback<User> {
        @Override
        public void onApiPreExecute(AbstractApi<User> api) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onApiCancelled(AbstractApi<User> api) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<User> api, User user) {
            // The profile combines what the user typed, the account and password, with the uid and
            // profile fields returned by the server.
            RegisterProfile regProf = new RegisterProfile(LoginActivity.this);
            regProf.setAccount(mAccountInput.getText().toString());
            regProf.setPassword(mPasswordInput.getText().toString());
            regProf.setUid(user.getUid());
            regProf.setName(user.getProfile().getName());
            regProf.setGender(user.getProfile().getGender());
            regProf.setBirthday(user.getProfile().getBirthday());
            regProf.setCountry(user.getProfile().getCountry());
            regProf.setRegistFlag(true);
            regProf.save();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The uid and the auto-login flag are always written; whether credentials are kept
            // then depends on the checkbox at the time of success.
            pref.edit().putString("uid", user.getUid())
                    .putBoolean(KEY_AUTO_LOGIN, mAutoLoginCheckBox.isChecked())
                    .apply();
            // With the box checked, the typed account and password are saved for onCreate to
            // refill next time; unchecked, any earlier saved pair is removed.
            if (mAutoLoginCheckBox.isChecked()) {
                pref.edit().putString(KEY_AUTO_LOGIN_ACCOUNT, mAccountInput.getText().toString())
                        .putString(KEY_AUTO_LOGIN_PASSWORD, mPasswordInput.getText().toString())
                        .apply();
            } else {
                pref.edit().remove(KEY_AUTO_LOGIN_ACCOUNT)
                        .remove(KEY_AUTO_LOGIN_PASSWORD)
                        .apply();
            }
            // Uses the uid from the server response, which may differ from the uid that was sent
            // in the request.
            registRegistrationIdToService(regProf.getUid());
            setResult(RESULT_CODE_LOGINED);
            finish();

            // Hidden here and in onApiFailed because onApiCompleted does nothing in this receiver.
            mProgressBar.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(LoginActivity.this)
                    .sendBroadcast(createIntentForUidChange());
        }

        @Override
        public void onApiFailed(AbstractApi<User> api, int resourceId) {
            // resourceId is a string resource chosen by the API layer, shown in place of any
            // earlier message.
            mMessageText.setText(resourceId);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onApiCompleted(AbstractApi<User> api) {
        }
    }

    /**
     * Handles the new-account request started from the confirmation dialog, despite its name.
     */
    private class UserDevicePushIdentifierSaveApiCallbackReceiver implements ApiCallback<User> {
        @Override
        public void onApiPreExecute(AbstractApi<User> api) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onApiCancelled(AbstractApi<User> api) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<User> api, User user) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A fresh account replaces the stored uid and drops any saved credentials belonging to
            // the previous account.
            pref.edit().putString("uid", user.getUid())
                    .remove(KEY_AUTO_LOGIN_ACCOUNT)
                    .remove(KEY_AUTO_LOGIN_PASSWORD)
                    .apply();

            RegisterProfile registerProfile = new RegisterProfile(LoginActivity.this);
            // Clears the stored profile so data from the previous account is not carried over to
            // the new one.
            registerProfile.clear();
            registRegistrationIdToService(user.getUid());
            setResult(RESULT_CODE_NEW_ACCOUNT);
            finish();

            LocalBroadcastManager.getInstance(LoginActivity.this)
                    .sendBroadcast(createIntentForUidChange());
        }

        @Override
        public void onApiFailed(AbstractApi<User> api, int resourceId) {
            // Only shows the error; the progress bar is hidden in onApiCompleted.
            mMessageText.setText(resourceId);
        }

        @Override
        public void onApiCompleted(AbstractApi<User> api) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every URL change to the activity's shouldOverrideUrlLoading and ties the progress bar
     * to page loading.
     */
    private class OAuthClientView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Using the activity method keeps the schema handling together with the fields it
            // updates.
            return LoginActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the spinner while each OAuth page loads and hides it when loading ends.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
