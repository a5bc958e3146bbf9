/*
 * Shows a memory-warning toast at most once every 10 seconds. It uses an application context that
 * must be stored in mAppContext beforehand, and a missing context or a closed window silently
 * drops the toast.
 */
package jp.obralia.opencameraandroid.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import jp.obralia.opencameraandroid.R;

/**
 * Toast ユーティリティ
 */
public class ToastUtils {

    /** 前回何時にToastを実行したか */
    private static long mOldToastedTime;

    /** Toast の表示間隔 */
    private static final long TOAST_DELAY = 10000L;

    /** Application Context をstaticに保持 */
    public static Context mAppContext = null;

    /**
     * showMemoryWorning Toast
     */
    public static void showMemoryWorningToast() {

        // Until some other code sets mAppContext, the method does nothing.
        if (mAppContext == null) {
            return;
        }

        // isToastEvent records the time whenever it passes, so calling it from elsewhere also uses
        // up the 10-second window.
        if (!isToastEvent()) {
            return;
        }

        try {
            // Toast は AsyncTask を経由して表示する
            new AsyncTask<Integer, Integer, Integer>() {

                @Override
                protected Integer doInBackground(Integer... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Integer result) {

                    android.widget.Toast.makeText(mAppContext, R.string.toast_memory_warning, Toast.LENGTH_LONG).show();
                }
            }.execute();

        } catch (Throwable e) {
            // Any failure while creating or starting the task is logged, and no toast is shown.
            GLog.exception(e);
        }
    }

    /**
     * 連発させないための流量を検知するメソッド
     * @return
     */
    public static boolean isToastEvent() {

        final long time = System.currentTimeMillis();
        // The timestamp starts at 0, so the first call passes; a call 9 s after an accepted one
        // fails, and one 10 s or more after it passes.
        if (time - mOldToastedTime < TOAST_DELAY) {
            return false;
        }

        mOldToastedTime = time;

        return true;
    }
}
