/*
 * Shared numeric settings for drawing, sizing and selection. Most are public static but not final,
 * so any code can reassign them at runtime.
 */
package jp.obralia.opencameraandroid.util;

import android.graphics.Bitmap;

/**
 * 定数を扱うクラス
 *
 */
public class Constant {

    /** 透明度の定数 */
    public static int ALPHA_1 = 25;
    /**
     * On the 0 to 255 alpha scale, 51 is 20%, 127 is about 50% and 178 is about 70%.
     */
    public static int ALPHA_2 = 51;
    public static int ALPHA_3 = 76;
    public static int ALPHA_4 = 127;
    public static int ALPHA_5 = 178;
    public static int ALPHA_MAX = 255;

    /** SIZEの定数 */
    public static int SIZE_1 = 5;
    public static int SIZE_2 = 11;
    public static int SIZE_3 = 18;
    public static int SIZE_4 = 23;
    public static int SIZE_5 = 28;

    /**
     * Each SIZE_IN value is smaller than the SIZE value with the same index, by 4, 7, 9, 11 and 13
     * respectively.
     */
    public static int SIZE_IN_1 = 1;
    public static int SIZE_IN_2 = 4;
    public static int SIZE_IN_3 = 9;
    public static int SIZE_IN_4 = 12;
    public static int SIZE_IN_5 = 15;


    /**
     * 各種のアプリケーション固有の画像フォーマット変数
     **/
    public static final Bitmap.CompressFormat PNG_JPG = Bitmap.CompressFormat.PNG;

    /* リサイズ用のサイズ値 */
    public static int RE_SIZE_WIDTH = 300;
    public static int RE_SIZE_HEIGHT = 400;

    /* 選択のサイズ値 */
    public static int SELECT_SMALL_SIZE = 40;
    public static int SELECT_NORMAL_SIZE = 80;
    public static int SELECT_BIG_SIZE = 120;

    /* 選択距離のサイズ  */
    public static int SELECT_SMALL_DISTANCE = 40;
    public static int SELECT_NORMAL_DISTANCE = 80;
    public static int SELECT_BIG_DISTANCE = 120;

}
