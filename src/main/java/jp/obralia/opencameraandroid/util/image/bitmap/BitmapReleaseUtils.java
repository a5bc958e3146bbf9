/*
 * Frees bitmaps, calling recycle only when DeviceUtils.isVersionShouldUseRecycle allows it; for an
 * ImageView it also clears the displayed image.
 */
package jp.obralia.opencameraandroid.util.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import jp.obralia.opencameraandroid.util.DeviceUtils;
import jp.obralia.opencameraandroid.util.GLog;

/**
 * Bitmapの解放を行うクラス
 *
 */
public class BitmapReleaseUtils {
	
	/**
	 * ビットマップを解放します。画像は非表示にします。
	 * recycleが必要なバージョンの場合はrecycleも行います。
	 * @param imageView ビットマップを表示しているImageView
	 */
	public static void releaseBitmap(ImageView imageView){
		if(imageView != null){
			if(DeviceUtils.isVersionShouldUseRecycle()){
				try {
					// A drawable that is null or not a BitmapDrawable throws here. The exception
					// goes to GLog.exceptionDebuggable, and the view is still cleared below.
					Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
					if(!bitmap.isRecycled()){
						bitmap.recycle();				
					}
				} catch (Exception e) {
					//捨てる
					GLog.exceptionDebuggable(e);
				}
			}
			imageView.setImageBitmap(null);
		}
	}

	/**
	 * ビットマップを解放します。
	 * recycleが必要なバージョンの場合はrecycleも行います。
	 * @param bitmap 解放するビットマップ
	 */
	public static void releaseBitmapImage(Bitmap bitmap){
		if(bitmap != null){
			// On versions that do not need recycle, this method does nothing.
			if(DeviceUtils.isVersionShouldUseRecycle()){
				try {
					if(!bitmap.isRecycled()){
						bitmap.recycle();				
					}
				} catch (Exception e) {
					//捨てる
					GLog.exceptionDebuggable(e);
				}
			}
		}
	}
}
