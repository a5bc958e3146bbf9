/*
 * Reports the platform API level and whether it is below Honeycomb (API 11).
 */
package jp.obralia.opencameraandroid.util;

import android.os.Build;

/**
 * デバイス操作ユーティリティ
 */
public class DeviceUtils {

    /**
     * バージョン判定機構
     * @return
     */
    public static int getApiLevel() {

        return Build.VERSION.SDK_INT;
    }

    /**
     * バージョンによりリサイクリングを用いるべきかどうかを判定
     * 利用するのはHoneycomb(API Level11)より以前
     * */
    public static boolean isVersionShouldUseRecycle() {
         // True only on API levels 1 through 10.
         return getApiLevel() < Build.VERSION_CODES.HONEYCOMB;
    }
}
