package jp.privilin.decoproject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The latest notice from the service, kept in the preferences file "InformationNew": the values
 * under keys DISPLAY, TYPE and MSG_EN, MSG_JP, MSG_CN, MSG_FN, MSG_KO, MSG_TW, and whether the
 * user has read it.
 */
public class StoreInformationNew {
    private static final String PREFERENCES_NAME = "InformationNew";
    private static final String KEY_IS_READ = "IS_READ";

    private final SharedPreferences preferences;

    public StoreInformationNew(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when nothing is stored under the key.
     */
    public String getInformation(String key) {
        return preferences.getString(key, null);
    }

    public void storeInformation(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getIsRead() {
        return preferences.getBoolean(KEY_IS_READ, false);
    }

    public void storeReadinfo(boolean isRead) {
        preferences.edit().putBoolean(KEY_IS_READ, isRead).apply();
    }
}
