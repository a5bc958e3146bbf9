/*
 * Shows a sign-in screen where the user logs in with account and password, switches to a default
 * or new account, or signs in through a web page for one of four social services, and reports the
 * outcome to the caller through setResult codes. onCreate runs ButterKnife.inject to fill the view
 * fields, prefills the inputs from saved preferences, and may start an automatic profile check
 * when the launching intent asks for it. Password sign-in and web sign-in both store the uid in
 * default SharedPreferences, update RegisterProfile, and send the push registration id to the
 * server. Both then set RESULT_CODE_LOGINED, finish, and broadcast the uid-change action locally.
 * The web path is driven by a WebViewClient that intercepts a custom-scheme redirect and parses
 * its query.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import jp.privilin.decoproject.ProfileFormActivity;
import jp.privilin.decoproject.PushServiceHelper;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.api.profile.SignInApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.StringUtils;

/**
 * ログインアクティビティ
 */
public class LoginActivity extends BaseActionBarActivity {
    /**
     * Intent extra key read in onCreate; createIntent(Context, boolean) is the writer shown here.
     */
    private static final String AUTO_LOGIN = "AUTO_LOGIN";
    /**
     * Action string shared by the local broadcast sent after a uid change and by the filter that
     * receivers use to listen for it.
     */
    private static final String UID_CHANGE = "action.login_activity.uid.change";

    /**
     * 1ユーザアカウントに変更
     */
    public static final int RESULT_CODE_DEFAULT_ACCOUNT = RESULT_FIRST_USER;
    /**
     * 新規ユーザアカウントに変更
     */
    public static final int RESULT_CODE_NEW_ACCOUNT = RESULT_FIRST_USER + 1;
    /**
     * アカウントにログインした
     */
    public static final int RESULT_CODE_LOGINED = RESULT_FIRST_USER + 2;

    /**
     * Request code used by both places that start ProfileFormActivity, and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PROFILE_FORM_ACTIVITY = RESULT_FIRST_USER + 5;

    /**
     * Preference keys for the saved credentials and the auto-login flag. The SignInApi success
     * handler writes them, onCreate reads them, and the OAuth success path removes the two
     * credential keys.
     */
    private static final String KEY_AUTO_LOGIN_ACCOUNT = "auto_login_account";
    private static final String KEY_AUTO_LOGIN_PASSWORD = "auto_login_password";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    /**
     * Service names that openOAuthPage inserts into the auth page path.
     */
    private static final String OAUTH_FACEBOOK = "facebook";
    private static final String OAUTH_TWITTER = "twitter";
    private static final String OAUTH_GOOGLE = "google";
    private static final String OAUTH_INSTAGRAM = "instagram";
    /**
     * Prefixes of the redirect URLs that end the web sign-in. shouldOverrideUrlLoading stops
     * navigation on either one, and on success it parses everything after the prefix plus one
     * separator character.
     */
    private static final String OAUTH_LOGIN_SUCCESS_SCHEMA = "girlscamera://logined";
    private static final String OAUTH_LOGIN_FAILED_SCHEMA = "girlscamera://loginfailed";

    @InjectView(R.id.login_account)
    EditText mAccountInput;

    @InjectView(R.id.login_password)
    EditText mPasswordInput;

    @InjectView(R.id.login_auto)
    CheckBox mAutoLoginCheckBox;

    @InjectView(R.id.login_message)
    TextView mMessageText;

    /**
     * Hidden until openOAuthPage shows it, and hidden again once a success or failure redirect is
     * caught.
     */
    @InjectView(R.id.login_oauth_web_view)
    WebView mLoginOauthWebView;

    @InjectView(R.id.login_progress_bar)
    ProgressBar mProgressBar;

    @InjectView(R.id.login_oauth_buttons_base)
    ViewGroup mLoginOAuthButtons;

    /**
     * Plain launch intent without the AUTO_LOGIN extra, so onCreate skips checkAutoLogin.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Other components register this filter with LocalBroadcastManager to learn that this activity
     * changed the uid.
     */
    public static IntentFilter createIntentFilterForUidChange() {
        return new IntentFilter(UID_CHANGE);
    }

    private Intent createIntentForUidChange() {
        Intent intent = new Intent(UID_CHANGE);
        return intent;
    }

    /**
     * With checkAutoLogin true, onCreate calls checkAutoLogin, which may close the screen as soon
     * as the profile fetch succeeds.
     */
    public static Intent createIntent(Context context, boolean checkAutoLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(AUTO_LOGIN, checkAutoLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // Must follow setContentView so the ids resolve, and must precede every field access
        // below; otherwise findRequiredView throws for the missing views.
        ButterKnife.inject(this);

        if (!MarketInfo.IS_GOOGLE) {
            // GooglePlayじゃない場合、SNSログインさせない
            mLoginOAuthButtons.setVisibility(View.GONE);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The checkbox mirrors the stored flag. Credentials are prefilled only when the flag is
        // true, and empty strings are used when the keys are absent, for example after a web
        // sign-in removed them.
        boolean autoLogin = pref.getBoolean(KEY_AUTO_LOGIN, false);
        mAutoLoginCheckBox.setChecked(autoLogin);
        if (autoLogin) {
            String account = pref.getString(KEY_AUTO_LOGIN_ACCOUNT, "");
            String password = pref.getString(KEY_AUTO_LOGIN_PASSWORD, "");

            mAccountInput.setText(account);
            mPasswordInput.setText(password);
        }

        mProgressBar.setIndeterminateDrawable(
                new FoldingCirclesDrawable.Builder(this)
                    .colors(getResources().getIntArray(R.array.rainbow))
                    .build());
        
        KenBurnsView kbv = (KenBurnsView) findViewById(R.id.image);
        kbv.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
            }
        });
        
        // getExtras returns null when no extras were set, as with createIntent(Context), so the
        // flag then stays off.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean autoLoginFlag = bundle.getBoolean(AUTO_LOGIN, false);
            if (autoLoginFlag) {
                checkAutoLogin();
            }
        }
    }

    /**
     * Acts only when UserInfo.isLogin() is true, fetching the profile for the stored uid on the
     * thread pool executor while the progress bar is visible. When the profile is not unknown, it
     * stores the user, shows a toast and finishes without setResult, so the caller receives
     * RESULT_CANCELED. An unknown profile or a failure leaves the form open.
     */
    private void checkAutoLogin() {
        if (UserInfo.isLogin()) {
            new ProfileShowApi(
                    new ApiCallback<User>() {
                        @Override
                        public void onApiPreExecute(AbstractApi<User> task) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onApiCancelled(AbstractApi<User> task) {
                        }

                        @Override
                        public void onApiSucceeded(AbstractApi<User> task, User user) {
                            if (!user.getProfile().isUnknown()) {
                                Toast.makeText(LoginActivity.this, R.string.auto_resign_complete, Toast.LENGTH_LONG).show();
                                UserInfo.getInstance().setUser(user);
                                finish();
                            }
                        }

                        @Override
                        public void onApiFailed(AbstractApi<User> task, int e) {
                        }

                        @Override
                        public void onApiCompleted(AbstractApi<User> task) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    },
                    new ProfileShowApi.Parameters(UserInfo.getUid(), 0, 0, null)
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation finishes without setResult, so the caller sees RESULT_CANCELED, the same
        // as a back press.
        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Requests a garbage collection after teardown; the VM may ignore the request.
        System.gc();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @OnClick(R.id.login_default_account)
    void onDefaultAccountClick(View view) {
        // The result code is set before finish so the caller receives it. The tracking call still
        // runs afterwards because finish only schedules teardown.
        setResult(RESULT_CODE_DEFAULT_ACCOUNT);
        finish();
        trackerButton(LoginActivity.class.getName(), "default_account");
    }

    @OnClick(R.id.login_execute)
    void onLoginClick(View view) {
        // An empty account or password shows an error and sends no request, and the click is
        // tracked either way. Otherwise SignInApi runs on the thread pool executor with the
        // current uid, the typed credentials and the push registration id, and
        // SignInApiCallbackReceiver handles the outcome.
        if (mAccountInput.getText().length() == 0 || mPasswordInput.getText().length() == 0) {
            mMessageText.setText(R.string.login_input_error);
        } else {
            new SignInApi(
                    new SignInApiCallbackReceiver(),
                    new SignInApi.Parameters(
                            UserInfo.getUid(),
                            mAccountInput.getText().toString(),
                            mPasswordInput.getText().toString(),
                            GCM.getRegistrationId(this)
                    )
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        trackerButton(LoginActivity.class.getName(), "login_button");
    }

    @OnClick(R.id.login_new_account)
    void onNewAccountClick(View view) {
        // When the stored RegisterProfile already has its regist flag, RegistAndroidApi runs at
        // once and UserDevicePushIdentifierSaveApiCallbackReceiver takes over. Otherwise
        // ProfileFormActivity opens, and its result returns through onActivityResult.
        RegisterProfile prof = new RegisterProfile(this);
        prof.restore();
        if (prof.getRegistFlag()) {
            //段階的登録も完了
            new RegistAndroidApi(
                    new UserDevicePushIdentifierSaveApiCallbackReceiver(),
                    new RegistAndroidApi.Parameters(null, UserInfo.getDeviceId(), UserInfo.getCarrier(), UserInfo.getCountry(), getUid(), GCM.getRegistrationId(LoginActivity.this))
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Intent intent = ProfileFormActivity.createIntent(this);
            startActivityForResult(intent, REQUEST_CODE_PROFILE_FORM_ACTIVITY);
        }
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
        // Enables JavaScript on the single web view, shows it over the form, and installs a new
        // OAuthClientView before loading the auth page for the given service name. Each call
        // replaces the client set by the previous one.
        mLoginOauthWebView.getSettings().setJavaScriptEnabled(true);
        mLoginOauthWebView.setVisibility(View.VISIBLE);
        mLoginOauthWebView.setWebViewClient(new OAuthClientView());
        mLoginOauthWebView.loadUrl(String.format("%s/auth/%s_for_sugar_draw", "https://www.photo-app.example", social));

        trackerButton(LoginActivity.class.getName(), social);
    }

    /**
     * Returns true to stop the web view from loading either custom-scheme URL, and false to let
     * any other URL load normally. On success, a query such as "uid=42&name=A%20B" is split on &
     * and then on =. A piece that does not split into exactly two parts, such as "flag", "a=" or
     * "a=b=c", is dropped, and a repeated name keeps its last value.
     */
    private boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.d(getClass().getSimpleName(), String.format("Web View url:%s", url));
        if (url.startsWith(OAUTH_LOGIN_FAILED_SCHEMA) || url.startsWith(OAUTH_LOGIN_SUCCESS_SCHEMA)) {
            // Turned off at either redirect; openOAuthPage turns it on again for the next attempt.
            mLoginOauthWebView.getSettings().setJavaScriptEnabled(false);

            if (url.startsWith(OAUTH_LOGIN_SUCCESS_SCHEMA)) {
                Log.d(getClass().getSimpleName(), String.format("query:%s", url.substring(OAUTH_LOGIN_SUCCESS_SCHEMA.length() + 1)));

                String[] param_sets = url.substring(OAUTH_LOGIN_SUCCESS_SCHEMA.length() + 1).split("&");
                Map<String, String> paramMap = new HashMap<>();
                for (String param : param_sets) {
                    Log.d(getClass().getSimpleName(), String.format("OAuth logined: %s", param));
                    String[] paramSet = param.split("=");
                    if (paramSet.length == 2) {
                        String name = param.split("=")[0];
                        String value = param.split("=")[1];

                        Log.d(getClass().getSimpleName(), String.format("OAuth logined: %s = %s", name, value));

                        paramMap.put(name, value);
                    }
                }

                // commit writes synchronously here, unlike apply in the callbacks below. putString
                // with a null uid removes the key when the query lacked one.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                pref.edit()
                        .putString("uid", paramMap.get("uid"))
                        .remove(KEY_AUTO_LOGIN_ACCOUNT)
                        .remove(KEY_AUTO_LOGIN_PASSWORD)
                        .commit();

                // The profile is cleared before filling, so fields absent from the query stay
                // empty. An account containing @ is not stored, and the name is URL-decoded as
                // UTF-8, so "A%20B" becomes "A B".
                RegisterProfile prof = new RegisterProfile(this);
                prof.clear();
                if(paramMap.get("account") != null && paramMap.get("account").indexOf("@") == -1) {
                    prof.setAccount(paramMap.get("account"));
                }
                if (StringUtils.isNotEmpty(paramMap.get("name"))) {
                    try {
                        prof.setName(URLDecoder.decode(paramMap.get("name"), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (StringUtils.isNotEmpty(paramMap.get("gender"))) {
                    prof.setGender(paramMap.get("gender"));
                }
                if (StringUtils.isNotEmpty(paramMap.get("birthday"))) {
                    prof.setBirthday(paramMap.get("birthday"));
                }
                // The regist flag is what onNewAccountClick later checks to skip the profile form.
                prof.setRegistFlag(true);
                prof.save();

                registRegistrationIdToService(paramMap.get("uid"));

                setResult(RESULT_CODE_LOGINED);
                finish();

                // The broadcast goes out after finish; finish only schedules teardown, so this
                // line still runs.
                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(createIntentForUidChange());
            } else if (url.startsWith(OAUTH_LOGIN_FAILED_SCHEMA)) {
                mMessageText.setText(R.string.login_oauth_login_error);
            }
            // Hidden for both outcomes. On failure the form stays open and shows the error
            // message.
            mLoginOauthWebView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    /**
     * Sends the push registration id with the market name, raw time zone offset in seconds,
     * locale, device name and app version. For UTC+9 the offset is 32400000 / 1000 = 32400. No
     * request is made when the id is empty, and null is passed as the callback, so the result is
     * not observed here.
     */
    private void registRegistrationIdToService(String uid) {
        // google cloud message ID を通知
        String gcmId = PushServiceHelper.getRegistrationId(LoginActivity.this);
        if (StringUtils.isNotEmpty(gcmId)) {
            new UserDevicePushIdentifierSaveApi(
                    null,
                    new UserDevicePushIdentifierSaveApi.Parameters(uid, MarketInfo.MARKET_NAME, gcmId, TimeZone.getDefault().getRawOffset() / 1000, LocaleUtils.getLocale(), Build.DEVICE, GCM.getVersionName(LoginActivity.this))
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the ProfileFormActivity request is handled; other request codes are ignored.
        switch(requestCode) {
            case REQUEST_CODE_PROFILE_FORM_ACTIVITY:
                handleOnActivityResultFromProfileFormActivity(resultCode, data);
                break;

            default:
                break;
        }

    }

    private void handleOnActivityResultFromProfileFormActivity(int resultCode, Intent data) {
        // Result code 100 commits the regist flag and reports RESULT_CODE_LOGINED to this screen's
        // caller. Any other code, cancel included, leaves this screen open.
        switch(resultCode) {
            case 100:
                RegisterProfile profile = new RegisterProfile(this);
                profile.commitRegistFlag(true);

                setResult(RESULT_CODE_LOGINED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * WebView
     */
    private class OAuthClientView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegates to the activity method, whose true return keeps the web view from
            // navigating to the custom scheme.
            return LoginActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The progress bar follows page loads: it is shown when each page starts and hidden
            // when each page finishes.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * デバイスからのログインAPIのコールバック
     */
    private class UserDevicePushIdentifierSaveApiCallbackReceiver implements ApiCallback<User> {
        @Override
        public void onApiPreExecute(AbstractApi<User> task) {
            // Receives the RegistAndroidApi result started by onNewAccountClick. Success stores
            // the returned uid, clears the profile, registers the push id and opens
            // ProfileFormActivity, whose result completes the flow in
            // handleOnActivityResultFromProfileFormActivity.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onApiCancelled(AbstractApi<User> task) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<User> task, User user) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pref.edit()
                    .putString("uid", user.getUid())
                    .apply();

            RegisterProfile prof = new RegisterProfile(LoginActivity.this);
            prof.clear();
            UserInfo.getInstance().setUser(user);

            registRegistrationIdToService(user.getUid());

            Intent intent = ProfileFormActivity.createIntent(LoginActivity.this);
            startActivityForResult(intent, REQUEST_CODE_PROFILE_FORM_ACTIVITY);

            LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(createIntentForUidChange());
        }

        @Override
        public void onApiFailed(AbstractApi<User> task, int errorCode) {
            // setText(int) treats errorCode as a string resource id, so the code must name an
            // existing resource.
            mMessageText.setText(errorCode);
        }

        @Override
        public void onApiCompleted(AbstractApi<User> task) {
            // Hides the bar that onApiPreExecute showed.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * ログインAPIのレスポンスコールバック
     */
    private class SignInApiCallbackReceiver implements ApiCallback<User> {
        @Override
        public void onApiPreExecute(AbstractApi<User> task) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onApiCancelled(AbstractApi<User> task) {
        }

        /**
         * Left empty, so the success and failure handlers hide the progress bar themselves.
         */
        @Override
        public void onApiCompleted(AbstractApi<User> task) {
        }

        @Override
        public void onApiSucceeded(AbstractApi<User> task, User user) {
            // Saves the typed credentials and the server's profile into RegisterProfile with the
            // regist flag set. It then stores the uid and the checkbox state, and saves or removes
            // the auto-login credentials to match the checkbox, so the next onCreate prefills the
            // inputs only if the box was checked.
            RegisterProfile prof = new RegisterProfile(LoginActivity.this);
            prof.setAccount(mAccountInput.getText().toString());
            prof.setPassword(mPasswordInput.getText().toString());
            prof.setUid(user.getUid());
            prof.setName(user.getProfile().getName());
            prof.setGender(user.getProfile().getGender());
            prof.setBirthday(user.getProfile().getBirthday());
            prof.setCountry(user.getProfile().getCountry());
            prof.setRegistFlag(true);
            prof.save();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pref.edit()
                    .putString("uid", user.getUid())
                    .putBoolean(KEY_AUTO_LOGIN, mAutoLoginCheckBox.isChecked())
                    .apply();

            // This second edit touches only the credential keys, so the uid and flag applied just
            // above are kept.
            if (mAutoLoginCheckBox.isChecked()) {
                String account = mAccountInput.getText().toString();
                String password = mPasswordInput.getText().toString();

                pref.edit()
                        .putString(KEY_AUTO_LOGIN_ACCOUNT, account)
                        .putString(KEY_AUTO_LOGIN_PASSWORD, password)
                        .apply();
            } else {
                pref.edit()
                        .remove(KEY_AUTO_LOGIN_ACCOUNT)
                        .remove(KEY_AUTO_LOGIN_PASSWORD)
                        .apply();
            }

            registRegistrationIdToService(prof.getUid());

            // The result is set before finish so the caller receives RESULT_CODE_LOGINED. Hiding
            // the bar and the broadcast still run afterwards, because finish only schedules
            // teardown.
            setResult(RESULT_CODE_LOGINED);
            finish();

            mProgressBar.setVisibility(View.GONE);

            LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(createIntentForUidChange());
        }

        @Override
        public void onApiFailed(AbstractApi<User> task, int errorCode) {
            // As above, errorCode is read as a string resource id; the form stays open for another
            // attempt.
            mMessageText.setText(errorCode);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
