/*
 * Gives access to the app's default SharedPreferences and wraps edits so that a caller's changes
 * are always committed.
 */
package jp.obralia.opencameraandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * プリファレンスユーティリティ
 */
public class PreferenceUtils {

    /**
     * 呼び出し元のインターフェイス
     */
    public interface PreferencesEditAction {

        /**
         * Receives a fresh editor; whatever it puts is committed after it returns.
         */
        public void editAutoCommitExecute(SharedPreferences.Editor editor);
    }

    /**
     * 基本共通プリファレンス
     *
     * @param applicationContext
     * @return
     */
    public static SharedPreferences getSharedPreference(Context applicationContext) {

        return PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }

    /**
     * プリファレンスエディタのラッピング
     *
     * @param preferences SharedPreferences
     * @param preferenceEditAction PreferencesEditAction
     */
    public static void editPreferences(SharedPreferences preferences, PreferencesEditAction preferenceEditAction) {

        /*
         * 呼び出し元に commit／apply を選択させず、commitのみの運用とする
         */
        SharedPreferences.Editor editor = preferences.edit();
        preferenceEditAction.editAutoCommitExecute(editor);
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }
}
