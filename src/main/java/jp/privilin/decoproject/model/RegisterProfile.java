/*
 * Holds a user's sign-up profile in memory, persists it to the default shared preferences under
 * the register_profile_ keys, and builds the sign-up request URL used for the profile image
 * upload. Callers normally restore() to load saved values, set fields through the setters, and
 * call isValid(), which gathers per-field messages. They then call submit(), which hands the built
 * URL and the image path to PostProfileImage. The registration flag can also be written on its own
 * with commitRegistFlag. getUid() reads a different key from the one save() writes, so the uid
 * field and the returned uid are independent.
 */
package jp.privilin.decoproject.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.PostProfileImage;
import jp.privilin.decoproject.utils.StringUtils;

/**
 * サーバーから受け取るIDやその他ユーザー情報を保存する
 */
public class RegisterProfile {
	public final static String MALE = "male";
	public final static String FEMALE = "female";
	
	public final static String BIRTHDAY_FORMAT = "yyyy-MM-dd";
	public final static int PRESENT_NOT_SELECTED = -1; 

	/**
	 * Key that getUid() reads; save() does not write it and clear() does not remove it.
	 */
	public final static String KEY_DEFAULT_UID = "uid";
	public final static String KEY_UID = "register_profile_uid";
	public final static String KEY_ACCOUNT = "register_profile_account";
	public final static String KEY_PASSWORD = "register_profile_password";
	public final static String KEY_NAME = "register_profile_name";
	public final static String KEY_COUNTRY = "register_profile_country";
	public final static String KEY_IMAGE_PATH = "register_profile_image_path";
	public final static String KEY_GENDER = "register_profile_gender";
	public final static String KEY_BIRTHDAY = "register_profile_birthday";
	public final static String KEY_REGIST_FLAG = "register_profile_regist_flag";
	
	public final static String KEY_USER_TOKEN_ID = "register_profile_user_token_id";
	
	protected Context context;
	
	public static boolean sentThisImage = false;
	
	//基本情報
	protected String uid = "";
	protected String usertokenid = "";
	protected String account = "";
	protected String name = "";
	protected String password = "";
	/**
	 * Null means no gender was chosen; getProfilePostUrl then leaves the gender parameter out.
	 */
	protected String gender = null;
	// 誕生日はNULL可能のため、初期値をnullとする
	protected String birthday = null;
	//国
	protected String country = "";
	//画像パス
	protected String imagePath = "";
	
	/**
	 * Loaded from KEY_REGIST_FLAG by restore(), false when nothing is stored.
	 */
	protected Boolean registFlag = false;
	
	//バリデーションメッセージインスタンス
	protected Map<Parameter, String> errorMap = new LinkedHashMap<>();
	
	/**
	 * 入力することが出来るパラメータリスト
	 */
	public enum Parameter {
		ACCOUNT, NAME, PASSWORD, IMAGE_PATH, GENDER, BIRTHDAY
	}
			
	public RegisterProfile(Context context) {
		this.context = context;
	}
	
	/**
	 * account の文字チェックをする
	 * @param account
	 * @return boolean
	 */
	public static boolean validateAccount(String account) {
		// An empty string fails, and the pattern allows only ASCII letters, digits and underscore,
		// so "abc_1" passes and "abc-1" fails; a null argument throws NullPointerException.
		return account.length() != 0 && account.matches("[A-Z0-9a-z_]*");
	}
	
	public void submit() {
		// The cast requires the constructor's context to be an Activity, otherwise it throws
		// ClassCastException.
		PostProfileImage task = new PostProfileImage((Activity)context, getProfilePostUrl(), getImagePath());
		task.upload();
	}
	
	public String getProfilePostUrl() {
        //TODO 取得先URLを定数から読み込む
        Uri.Builder b = Uri.parse("https://www.app.example/api/users/profile/signup").buildUpon();
        // Taken from getUid(), that is KEY_DEFAULT_UID, not from the uid field.
        b.appendQueryParameter("uid", getUid());
        // usertokenid is filled from getUid() as well, not from the usertokenid field.
        b.appendQueryParameter("usertokenid", getUid());
        b.appendQueryParameter("account", getAccount());
        b.appendQueryParameter("name", getName());
        // Country and language come from the device configuration, not from the country field.
        b.appendQueryParameter("country", getDeviceLocale());
        b.appendQueryParameter("language", getDeviceLanguage());
        b.appendQueryParameter("password", getPassword());
        if (getGender() != null) {
            b.appendQueryParameter("gender", getGender());
        }
        // Checks the field directly; formatBirthday() returns that same stored string.
        if (birthday != null) {
        	b.appendQueryParameter("birthday", formatBirthday());
        }
        // Digest from getVerifier over the same uid, account, name and password sent above.
        b.appendQueryParameter("verifier", getVerifier());
        return b.build().toString();
     }
	
	public void save() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// apply() writes in the background; putString with a null gender or birthday removes that
		// key, so restore() gets its null default back.
		sp.edit()
			.putString(KEY_UID, uid)
			.putString(KEY_ACCOUNT, account)
			.putString(KEY_PASSWORD, password)
			.putString(KEY_NAME, name)
			.putString(KEY_COUNTRY, country)
			.putString(KEY_IMAGE_PATH, imagePath)
			.putString(KEY_GENDER, gender)
			.putString(KEY_BIRTHDAY, formatBirthday())
			.putBoolean(KEY_REGIST_FLAG, registFlag)
			.apply();
	}
	
	/**
	 * アカウント変更のためにユーザー情報をクリアすることがある
	 */
	public void clear() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// KEY_DEFAULT_UID is not removed, so getUid() keeps returning the earlier uid after
		// clear().
		sp.edit()
				.remove(KEY_UID)
				.remove(KEY_ACCOUNT)
				.remove(KEY_PASSWORD)
				.remove(KEY_NAME)
				.remove(KEY_COUNTRY)
				.remove(KEY_IMAGE_PATH)
				.remove(KEY_GENDER)
				.remove(KEY_BIRTHDAY)
				.remove(KEY_REGIST_FLAG).apply();
		// Reloads from the now-cleared store, which resets the fields: account and password to
		// null, uid, name, image path and country to empty, flag to false.
		restore();
	}

	/**
	 * 保存されたユーザー情報を読み込む
	 */
	public void restore() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		this.uid = sp.getString(KEY_UID, "");
		// Account and password default to null here, unlike the empty-string initial values of the
		// fields.
		this.account = sp.getString(KEY_ACCOUNT, null);
		this.password = sp.getString(KEY_PASSWORD, null);
		this.name = sp.getString(KEY_NAME, "");
		this.gender = sp.getString(KEY_GENDER, null);
		this.birthday = sp.getString(KEY_BIRTHDAY, null);
		this.imagePath = sp.getString(KEY_IMAGE_PATH, "");
		this.country = sp.getString(KEY_COUNTRY, "");
		this.registFlag = sp.getBoolean(KEY_REGIST_FLAG, false);
	}
		
	/**
	 * 登録完了
	 * 
	 * @param register
	 */
	public void commitRegistFlag(boolean register) {
		// Updates the in-memory flag and writes only KEY_REGIST_FLAG, leaving the other saved
		// fields as they are.
		setRegistFlag(register);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putBoolean(KEY_REGIST_FLAG, register).apply();
	}
	
	/**
	 * 入力値チェック
	 * 入力値チェックが行われた場合、エラーメッセージを保存します。
	 * @return boolean
	 */
	public boolean isValid() {
		// Cleared first so that messages from an earlier call do not linger.
		errorMap.clear();
		// 画像パス空チェック
		if (StringUtils.isEmpty(this.imagePath)) {
			errorMap.put(Parameter.IMAGE_PATH, context.getString(R.string.profile_image_path_empty));
		}
		// ACCOUNT gets one message at most: emptiness is checked before the character rule, so
		// validateAccount is not reached with an empty value.
		if (StringUtils.isEmpty(this.account)) {
			errorMap.put(Parameter.ACCOUNT, context.getString(R.string.profile_account_empty));
		}else if (!validateAccount(this.account)) {
			errorMap.put(Parameter.ACCOUNT, context.getString(R.string.profile_account_invalid));
		} 
		if (StringUtils.isEmpty(this.name)) {
			errorMap.put(Parameter.NAME, context.getString(R.string.msg_empty_name));
		}
		if (StringUtils.isEmpty(this.password)) {
			errorMap.put(Parameter.PASSWORD, context.getString(R.string.profile_password_empty));
		}
		if (StringUtils.isEmpty(this.gender)) {
			errorMap.put(Parameter.GENDER, context.getString(R.string.profile_gender_empty));
		}
		if (StringUtils.isEmpty(this.birthday)) {
			errorMap.put(Parameter.BIRTHDAY, context.getString(R.string.profile_birthday_empty));
		}
		// Valid only when no check added a message; an empty image path alone gives false with one
		// entry.
		if(errorMap.size() == 0){
			return true;			
		}
		return false;
	}
	
	/**
	 * バリデーションエラーメッセージを返却します
	 */
	public Map<Parameter, String> getValidationErrorMessages() {
		// Returns the live map, so its contents change on the next isValid() call.
		return errorMap;
	}

	/**
	 * 保存されているuidを取得する
	 */
	public String getUid() {
		// Reads KEY_DEFAULT_UID, not KEY_UID, so values given to setUid or written by save() are
		// not seen here.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DEFAULT_UID, "");
	}
	
	/**
	 * uidをセットする。getUid()はこの値を使用しないため
	 * 使用しないようにしましょう
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getUsertokenid() {
		return this.usertokenid;
	}
	
	public void setUsertokenid(String id) {
		this.usertokenid = id;
	}
	
	public String getAccount() {
		return this.account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getGender() {
		return this.gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
	/**
	 * 生年月日を文字列にして返す。
	 */
	public String formatBirthday() {
		return birthday;
	}
	
	/**
	 * 生年月日をDate型で返却
	 */
	@SuppressLint("SimpleDateFormat")
	public Date getBirthday() {
		// Returns null when no birthday is stored or when the text does not parse as yyyy-MM-dd; a
		// parse failure is only logged.
		Date ret = null;
		if (birthday != null) {
			try {
				// A new formatter on each call, with the same pattern as BIRTHDAY_FORMAT.
				DateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd");
				ret = birthdayFormat.parse(birthday);
			} catch (ParseException e) {
				Log.e("ProfileForm", birthday);
			}
		}
		return ret;
	}

	/**
	 * 生年月日をDate型で受け取ります。フォーマットは"yyyy-MM-dd"です。
	 * @param birthday
	 */
	@SuppressLint("SimpleDateFormat")
	public void setBirthday(Date birthday){
		if(birthday != null){
			DateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			// Example: a Date for 5 March 1990 in the default time zone becomes "1990-03-05".
			this.birthday = birthdayFormat.format(birthday);
		} else {
			this.birthday = null;
		}
	}
	
	/**
	 * 既にフォーマットされた文字列で指定する場合
	 * @param bd
	 */
	public void setBirthday(String bd){
		// Stored without a format check, so getBirthday() may later return null for it.
		this.birthday = bd;
	}
		
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * 画像パスをセットする
	 * @param imgpath
	 */
	public void setImagePath(String imgpath){
		this.imagePath = imgpath;
	}
	
	/**
	 * 設定した画像パスを取得する
	 */
	public String getImagePath(){
		return this.imagePath;
	}
	

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the phone-state permission at run time.
		return tm.getDeviceId();
	}

	public String getDeviceToken() {
		return GCM.getRegistrationId(context);
	}

	public String getDeviceType() {
		return "Android";
	}

	/**
	 * 現在のロケールを文字列で返却する。
	 */
	public String getDeviceLanguage() {
		 // Full locale string such as "ja_JP", sent as the language parameter.
		 return Locale.getDefault().toString();
	}
	
	/**
	 * 現在ロケールの国コードを返却する。
	 */
	public String getDeviceLocale() {
		// Country part only, such as "JP"; empty when the locale has no country.
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public String getCarrierName() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}
	
	public Boolean getRegistFlag(){
	    return registFlag;
	}
	
	public void setRegistFlag(Boolean flag){
	    this.registFlag = flag;
	}
	
	/**
	 * 認証情報を取得
	 */
	private String getVerifier() {
	    // Fields are joined with colons after a fixed prefix; a null account or password appears
	    // as the text "null".
	    String base = "girlscamera/signup:" + getUid() + ":" + getAccount() + ":" + getName() + ":" +  getPassword();
	    return StringUtils.md5(base);
	 }
}
