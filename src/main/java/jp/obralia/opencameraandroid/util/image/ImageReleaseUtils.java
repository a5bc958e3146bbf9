/*
 * Recycles a Bitmap, either directly or through a BitmapDrawable, and reports whether it ends up
 * recycled.
 */
package jp.obralia.opencameraandroid.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ImageReleaseUtils {
	
	public static boolean releaseBitmap(Bitmap bitmap){
		boolean isReleased;
		// A null bitmap gives false, and an already recycled bitmap gives true.
		if(bitmap == null){
			isReleased = false;
		}else if(bitmap.isRecycled()){
			isReleased = true;
		}else{
			bitmap.recycle();
			isReleased = bitmap.isRecycled();
		}
		return isReleased;
	}
	
	public static boolean releaseBitmapDrawable(BitmapDrawable bitmapDrawable){
		boolean isReleased;
		if(bitmapDrawable == null){
			isReleased = false;
		}else{
			// A drawable with no bitmap also gives false.
			isReleased = releaseBitmap(bitmapDrawable.getBitmap());
		}
		return isReleased;
	}
}
