/*
 * Keeps a background that callers switch between two resource IDs they assign, plus a selection
 * flag that callers set and read themselves. The flag never changes the background.
 */
package jp.obralia.opencameraandroid.photocollage.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.obralia.opencameraandroid.util.GLog;

public class SelectableImageView extends ImageView {

	/**
	 * Both IDs default to 0, and Android treats setBackgroundResource(0) as removing the
	 * background.
	 */
	public int mNormalResId = 0;
	public int mSelectedResId = 0;
	
	/**外部から設定される選択フラグ*/
	private boolean mIsCustomSelected = false;

	public SelectableImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableImageView(Context context) {
		super(context);
	}
	
	public void applyNormalBackground() {
		try {
			try {
				setBackgroundResource(mNormalResId);
			}catch(OutOfMemoryError e) {
				GLog.bitmapBeforeGcException(e);
				// On OutOfMemoryError the load is retried once after a GC request. A second
				// failure, or any other Throwable, is only logged, and the background stays as it
				// was.
				System.gc();
				setBackgroundResource(mNormalResId);
			}
		} catch (Throwable e) {
			GLog.bitmapException(e);
		}
	}
	
	public void applySelectedBackground() {
		try {
			try {
				setBackgroundResource(mSelectedResId);
			}catch(OutOfMemoryError e) {
				GLog.bitmapBeforeGcException(e);
				System.gc();
				setBackgroundResource(mSelectedResId);
			}
		} catch (Throwable e) {
			GLog.bitmapException(e);
		}
	}	
	
	public boolean isCustomSelected() {
		return mIsCustomSelected;
	}
	
	public void setCustomSelected(boolean isCustomSelected) {
		this.mIsCustomSelected = isCustomSelected;
	}
}
