package jp.privilin.decoproject.model;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

import jp.privilin.decoproject.utils.GCM;

/**
 * Base of a campaign entry: the entry fields, the device facts sent with them, and whether the user
 * has agreed to the campaign terms. Subclasses send the entry.
 */
public abstract class Campaign {
	private final static String KEY_AGREED = "campaign_agreed";

	/**
	 * True once the current picture was posted, so the same picture is not posted twice.
	 */
	public static boolean sentThisImage = false;

	protected Context context;

	protected String imagePath = "";
	protected String email = "";
	protected String userName = "";
	protected int presentType = RegisterProfile.PRESENT_NOT_SELECTED;

	public Campaign(Context context) {
		this.context = context;
	}

	public static boolean isAgreed(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AGREED, false);
	}

	public static void setAgreed(Context context, boolean agreed) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_AGREED, agreed).apply();
	}

	/**
	 * Sends the picture at getImagePath() as an entry.
	 */
	public abstract void submit();

	/**
	 * Sends a DIY stamp entry.
	 */
	public abstract void submitForDIY();

	public String getImagePath() {
		return this.imagePath;
	}

	public String getEmail() {
		return this.email;
	}

	public String getUserName() {
		return this.userName;
	}

	public int getPresentType() {
		return this.presentType;
	}

	/**
	 * The stored user id, or "" when none is stored.
	 */
	public String getUid() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(RegisterProfile.KEY_DEFAULT_UID, "");
	}

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getDeviceToken() {
		return GCM.getRegistrationId(context);
	}

	public String getDeviceType() {
		return "Android";
	}

	/**
	 * The current locale as a string, e.g. "ja_JP".
	 */
	public String getDeviceLanguage() {
		return Locale.getDefault().toString();
	}

	/**
	 * The country code of the current locale, e.g. "JP".
	 */
	public String getDeviceLocale() {
		return context.getResources().getConfiguration().locale.getCountry();
	}
}
