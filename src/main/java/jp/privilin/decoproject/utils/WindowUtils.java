/*
 * Stores screen and image dimensions in a private SharedPreferences file named window_store, so
 * any code with a Context can read them back later, and converts dp to pixels. Each getter returns
 * -1 when its value has never been written, so the matching write has to happen first.
 * convertDpToPixels also needs the Context to be an Activity.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;

public class WindowUtils {

    private static final String NAME_STORE_WINDOW = "window_store";
    private Context context;
    private SharedPreferences windowStore;

    /**
     * The context is kept only for convertDpToPixels, which casts it to Activity.
     */
    public WindowUtils(Context context){
        this.context = context;
        windowStore = context.getSharedPreferences(NAME_STORE_WINDOW,Context.MODE_PRIVATE);
    }

    /** 高さ */
    public int getHeightDisplay() {
        // -1 means the height was never stored.
        return windowStore.getInt("height_window",-1);
    }

    /** 幅 */
    public int getWidthDisplay() {
        return windowStore.getInt("width_window",-1);
    }

    public int getHeightTilteStatus(){
        // Stored under its own key, height_status, and also returns -1 when it was never written.
        return windowStore.getInt("height_status",-1);
    }

    /** 画像幅 */
    public int getWidthImageDisplay() {
        return windowStore.getInt("width_image",-1);
    }

    /** 画像高さ */
    public int getHeightImageDisplay() {
        return windowStore.getInt("height_image",-1);
    }

    /** 横幅保存 */
    public void writeWidthDisplay(int width){
        // commit writes before returning, so a getter called straight after sees the new value;
        // the same pattern is used by every write below.
        SharedPreferences.Editor edit = windowStore.edit();
        edit.putInt("width_window", width);
        edit.commit();
    }
    /** 縦幅保存 */
    public void writeHeightDisplay(int height){
        SharedPreferences.Editor edit = windowStore.edit();
        edit.putInt("height_window",height);
        edit.commit();
    }

    /** 端末上部のステータスバー及びタイトルバーの高さ */
    public void writeHeightTilteStatus(int heigthStatus){
        SharedPreferences.Editor edit = windowStore.edit();
        edit.putInt("height_status", heigthStatus);
        edit.commit();
    }

    /** スタンプ等の画像の横幅保存 */
    public void writeWidthImageDisplay(int widthImageDisplay){
        SharedPreferences.Editor edit = windowStore.edit();
        edit.putInt("width_image",widthImageDisplay);
        edit.commit();
    }

    /** スタンプ等の画像の縦幅保存 */
    public void writeHeightImageDisplay(int heightImageDisplay){
        SharedPreferences.Editor edit = windowStore.edit();
        edit.putInt("height_image", heightImageDisplay);
        edit.commit();
    }

    /** dpからpxへ変換 */
    public int convertDpToPixels(int dp){
        DisplayMetrics metrics = new DisplayMetrics();
        // Throws ClassCastException if the context given to the constructor is not an Activity.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        float logicalDensity = metrics.density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at a density of 1.5 gives
        // 4.5 + 0.5 = 5 px.
        int px = (int) (dp * logicalDensity + 0.5);
        return px;
    }
}
