/*
 * Holds the signed-in user's state. Static helpers read the uid from default preferences and
 * device details from system services, while a lazily created singleton caches the User. loadUser
 * starts ProfileShowApi on the thread pool, and the success callback passes the result to setUser.
 * setUser copies the profile into RegisterProfile, posts a UserChangeEvent on the default EventBus
 * and tags Crashlytics. Login state is just whether a uid is stored.
 */
package jp.privilin.decoproject.model;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.event.UserChangeEvent;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.StringUtils;

public class UserInfo implements ApiCallback<User> {

	private static final Context CTX = MySharePreferences.getAppContext();

	/**
	 * Created on the first getInstance call and kept in this static field, so the cached user is
	 * shared by every caller.
	 */
	private static UserInfo mInstance = null;

	private static final String KEY_UID = "uid";

	private User user;

	private UserInfo(){

	}

	public static UserInfo getInstance(){
		if(mInstance==null){
			mInstance = new UserInfo();
		}
		return mInstance;
	}

	public static boolean isLogin(){
		return (getUid() != null);
	}

	/**
	 * 対象のuidとMyUidが同じか比較
	 * @param uid 対象のuid
	 * @return 対象のuidが自分のマイユーザーならtrue、違うならfalse
	 */
	public static boolean isMySelf(String uid){
		String myUid = getUid();
		return myUid != null && myUid.equals(uid);
	}

	/**
	 * Stored values that StringUtils.isEmpty accepts come back as null, so isLogin and isMySelf
	 * need only a null check.
	 */
	public static String getUid(){
		String ret = PreferenceManager.getDefaultSharedPreferences(CTX).getString(KEY_UID, null);
		if(StringUtils.isEmpty(ret)){
			ret = null;
		}
		return ret;
	}

	public static String getDeviceId() {
		TelephonyManager manager = (TelephonyManager) CTX.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	public static String getCarrier() {
		return MarketInfo.MARKET_NAME;
	}

	public static String getCountry() {
		return CTX.getResources().getConfiguration().locale.getCountry();
	}

	public static android.accounts.Account[] getGoogleAccount(){
	    return android.accounts.AccountManager.get(CTX).getAccountsByType("com.google");
	}

	/**
	 * Returns the first account name, in AccountManager order, that matches the platform e-mail
	 * pattern, or null when none matches.
	 */
	public static String getPrimaryEmailAddress(){
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		android.accounts.Account[] accounts = android.accounts.AccountManager.get(CTX).getAccounts();
		for (android.accounts.Account account : accounts) {
		   if (emailPattern.matcher(account.name).matches()) {
		       return account.name;
		   }
		}
		return null;
	}

	/**
	 * ユーザーがunknownか取得
	 * @return true=>unknownなら
	 */
	public static boolean isUnknownUser() {
		// Before the profile has loaded this answers true and starts loadUser. A later call, made
		// after onApiSucceeded, reports the real flag. With no stored uid nothing loads, so the
		// answer stays true.
		boolean unknown = true;
		if(getInstance().getUser() != null){
			unknown = getInstance().getUser().getProfile().isUnknown();
		} else {
			getInstance().loadUser();
		}
		return unknown;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		// restore loads the saved profile first, so fields not set here keep their stored values
		// when save writes it back. user must not be null, since it is dereferenced throughout.
		RegisterProfile registerProfile = new RegisterProfile(CTX);
		registerProfile.restore();
		registerProfile.setUid(user.getUid());
		registerProfile.setName(user.getProfile().getName());
		registerProfile.setGender(user.getProfile().getGender());
		registerProfile.setBirthday(user.getProfile().getBirthday());
		registerProfile.setCountry(user.getProfile().getCountry());
		registerProfile.setRegistFlag(!user.getProfile().isUnknown());
		registerProfile.save();
		EventBus.getDefault().post(new UserChangeEvent(user));

        // Crashlytics exceptions are swallowed, so they cannot undo the user change already saved
        // and posted.
        try {
            Crashlytics.setUserIdentifier(user.getUid());
            Crashlytics.setUserName(user.getProfile().getName());
        } catch(Exception e) {}
	}

	public void loadUser() {
		String uid = getUid();
		if(uid!=null){
			// Runs on the shared thread pool instead of the default serial executor. The result
			// arrives through the callbacks below, and only onApiSucceeded acts on it.
			new ProfileShowApi(this, new ProfileShowApi.Parameters(uid, 0, 0, null)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onApiPreExecute(AbstractApi<User> api) {

	}

	@Override
	public void onApiCancelled(AbstractApi<User> api) {

	}

	@Override
	public void onApiSucceeded(AbstractApi<User> api, User result) {
		this.setUser(result);
	}

	@Override
	public void onApiFailed(AbstractApi<User> api, int errorResId) {

	}

	@Override
	public void onApiCompleted(AbstractApi<User> api) {

	}
}
