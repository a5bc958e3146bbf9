/*
 * Application subclass that, at startup, registers Crashlytics, keeps the application context in a
 * static field, increments a launch counter and sends it as an analytics event. The other methods
 * are typed get/set wrappers over one private preference file named "StoryKey", plus a few plain
 * fields that hold state only while the process lives. Every setter writes with apply, so a later
 * read sees the new value at once while the disk write finishes in the background. Missing keys
 * read as 0, false or "".
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;

public class MySharePreferences extends MultiDexApplication {

	/**
	 * Held in memory only, so it goes back to 0 each time the process starts, unlike the
	 * preference-backed values below.
	 */
	private int mCurrentFrame;
	private boolean enableOpenCV;

	public int getmCurrentFrame() {
		return mCurrentFrame;
	}

	public void setmCurrentFrame(int mCurrentFrame) {
		this.mCurrentFrame = mCurrentFrame;
	}

	/**
	 * Null until onCreate runs, so getAppContext returns null if called before the application is
	 * created.
	 */
	private static Context context;
	private int clickMenu;
	SharedPreferences pref;
	SharedPreferences.Editor editor;


	public static Context getAppContext()
	{
		return MySharePreferences.context;
	}

	@Override
	public void onCreate() {

		// This must come before setCountUpLaunchApp below and before any other accessor, since
		// every read and write goes through pref; mode 0 is MODE_PRIVATE.
		pref = getSharedPreferences("StoryKey", 0);
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		MySharePreferences.context = getApplicationContext();
		// The counter is raised before it is read, so the first launch reports 1, not 0.
		setCountUpLaunchApp();
		// For example, the third launch gives "<" + version + "> launch: 3".
		String tmp = "<" + DeviceInfo.getAndroidVersion() + "> launch: " + getCountUpLaunchApp();
		Analytics.sendButtonEvent(this, "CountUpLaunchApp", "" + tmp);
	}

	public void setCountUpLaunchApp() {
		// The counter uses the key "StoryKey", the same string as the file name, so callers must
		// not reuse that key for other values.
		int count = pref.getInt("StoryKey", 0);
		// tăng giá trị lên 1
		count++;

		// lưu giá tri trên
		editor = pref.edit();
		editor.putInt("StoryKey", count);
		editor.apply();
	}

	public int getClickMenu() {
		return clickMenu;
	}

	public void setClickMenu(int clickMenu) {
		this.clickMenu = clickMenu;
	}

	/**
	 * This setter and the other Out, In, size, alpha and boolean wrappers all write to the same
	 * file, so only the key tells values apart; the same key passed to two different setters
	 * overwrites the earlier value.
	 */
	public void setColorCode(String key, int value) {
		editor = pref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public int getColorCode(String key) {
		return pref.getInt(key, 0);
	}

	public int getCountUpLaunchApp() {
		return pref.getInt("StoryKey", 0);
	}

	public void setColorCodeOut(String key, int value) {
		editor = pref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public int getColorCodeOut(String key) {
		return pref.getInt(key, 0);
	}

	public void setColorCodeIn(String key,int value) {
		editor = pref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public int getColorCodeIn(String key) {
		return pref.getInt(key, 0);
	}

	public void setSizePaintDiy(String key,int value) {
		editor = pref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public int getSizePaintDiy(String key) {
		return pref.getInt(key, 0);
	}

	public void setIsSelectOkOrCancel(String key,boolean isSelect) {
		editor = pref.edit();
		editor.putBoolean(key, isSelect);
		editor.apply();
	}

	public boolean getIsSelectOkOrCancel(String key) {
		return pref.getBoolean(key, false);
	}

	public void setShortCut(String key,boolean isSelect) {
		editor = pref.edit();
		editor.putBoolean(key, isSelect);
		editor.apply();
	}

	public boolean getShortCut(String key) {
		return pref.getBoolean(key, false);
	}

	public void setImagePath(String key, String value) {
		editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public String getImagePath(String key) {
		return pref.getString(key, "");
	}

	/**
	 * Removes only the fixed key "imgPath", whatever key was given to setImagePath.
	 */
	public void clearImagePath()
	{
		editor = pref.edit();
		editor.remove("imgPath");
		editor.apply();

	}

	public void setImagePathRecovery(String key, String value) {
		editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public String getImagePathRecovery(String key) {
		return pref.getString(key, "");
	}

	public void setIsFinishSaveImageToSdCard(String key,boolean isFinish) {
		editor = pref.edit();
		editor.putBoolean(key, isFinish);
		editor.apply();
	}

	public boolean getIsFinishSaveImageToSdCard(String key) {
		return pref.getBoolean(key, false);
	}

	public void setSizeSelect(String key,int size) {
		editor = pref.edit();
		editor.putInt(key, size);
		editor.apply();
	}

	public int getSizeSelect(String key) {
		return pref.getInt(key, 0);
	}

	public void setSelectAlpha(String key,int alpha) {
		editor = pref.edit();
		editor.putInt(key, alpha);
		editor.apply();
	}

	public int getSelectAlpha(String key) {
		return pref.getInt(key, 0);
	}

	public boolean isEnableOpenCV() {
		return enableOpenCV;
	}

	public void setEnableOpenCV(boolean enableOpenCV) {
		this.enableOpenCV = enableOpenCV;
	}
}
