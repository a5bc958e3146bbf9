/*
 * Two independent debounce gates, each backed by one static timestamp shared by every caller in
 * the process. One window is 200 ms and the other 3000 ms.
 */
package jp.obralia.opencameraandroid.util;

/**
 * 共通ユーティリティ
 */
public class CommonUtils {

    // /////////////////////////////////////////////////////
    // アプリ共通UI操作系ユーティリティ
    // /////////////////////////////////////////////////////

    /** タイムトラッキング */
    private static long mOldClickTime;

    /** 長いクリックイベントを処理する上で利用する時間記録　*/
    private static long mOldLongTimeConSumingClickTime;

    /**
     * 短いクリックイベントに対して比較対象とするイベント実行間隔の値
     */
    private final static long CLICK_DELAY = 200L;

    /**
     * 長いクリックイベントに対して比較対象とするイベント実行間隔の値
     */
    private final static long LONG_CLICK_DELAY = 3000L;

    /**
     * クリックイベントの二度押しを避ける為のユーティリティメソッド
     */
    public static boolean isClickEvent() {
        final long time = System.currentTimeMillis();
        // The timestamp starts at 0, so the first call passes. Rejected calls leave the timestamp
        // unchanged, so the window runs from the last accepted click: after one accepted at 1000,
        // a call at 1150 fails and one at 1210 passes.
        if (time - mOldClickTime < CLICK_DELAY) {
            return false;
        }

        mOldClickTime = time;

        return true;
    }

    /**
     * 長い処理を起動しうるイベントに対しては、個別に簡易一定時間設定を指定可能なクリックイベントチェックメソッドを合わせて用意
     */
    public static boolean isLongTimeConSumingClickEvent() {
        final long time = System.currentTimeMillis();
        // Works the same way with a 3000 ms window, separate from the short-click timestamp.
        if (time - mOldLongTimeConSumingClickTime < LONG_CLICK_DELAY) {
            return false;
        }

        mOldLongTimeConSumingClickTime = time;

        return true;
    }
}
