package jp.obralia.opencameraandroid.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * スクリーンを扱うクラス
 */
public class ScreenUtils {

    /**
     * DisplayMetricsを取得する
     * @param res リソース
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Resources res) {

        return res.getDisplayMetrics();
    }

    /**
     * 画面密度を取得する
     * @param res リソース
     * @return density
     */
    public static float getDensity(Resources res) {

        final DisplayMetrics metrics = getDisplayMetrics(res);

        return metrics.density;
    }

    /**
    * dipをpxへ変換する
    * @param distance 距離
    * @return
    */
    public static int getPixel(Resources res, float distance) {

        // Rounds to the nearest pixel. For example, density 2.625 × 60dp = 157.5 gives 158.
        return Math.round(getDensity(res) * distance);
    }

    /**
     * スクリーンの横幅を取得する
     * @param res リソース
     * @return スクリーン横幅
     */
    public static int getScreenWidth(Resources res) {

        final DisplayMetrics metrics = getDisplayMetrics(res);

        // This follows the current orientation, so width and height swap on rotation.
        return metrics.widthPixels;
    }

    /**
    * スクリーンの縦幅を取得する
     * @param res リソース
    * @return スクリーン縦幅
    */
    public static int getScreenHeight(Resources res) {

        final DisplayMetrics metrics = getDisplayMetrics(res);

        return metrics.heightPixels;
    }
}
