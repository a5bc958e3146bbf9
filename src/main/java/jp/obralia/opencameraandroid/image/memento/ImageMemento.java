/*
 * One undo-history entry: a background drawable resource ID, the ImageData of the affected image
 * and the kind of change, with a Parcel round trip for all three. newImageMemento fills the fields
 * and calls build. build logs a debug exception if it runs twice or the action type is null or
 * NONE_CHANGE, but still returns the entry.
 */
package jp.obralia.opencameraandroid.image.memento;

import android.os.Parcel;
import android.os.Parcelable;

import jp.obralia.opencameraandroid.util.GLog;

import org.apache.http.ParseException;

public class ImageMemento implements BaseParcelable {
	/**
	 * Set by the first build call and not parceled, so an entry read from a Parcel starts
	 * unfinalized.
	 */
	private boolean isFinalized;
	private int mBgDrawableResId = 0;
	private ImageData mImageData = null;
	/**
	 * NONE_CHANGE is the default; build reports it as a missing value, and restoreImageState
	 * applies nothing for it.
	 */
	private ImageMementoActionType mImageMementoActionType = ImageMementoActionType.NONE_CHANGE;

	public int getBgDrawableResId() {
		return mBgDrawableResId;
	}

	public ImageData getImageData() {
		return mImageData;
	}

	public ImageMementoActionType getImageMementoActionType() {
		return mImageMementoActionType;
	}

	public static ImageMemento newImageMemento(int bgDrawableResId, ImageData imageData, ImageMementoActionType imageMementoActionType) {
		ImageMemento imageMemento = new ImageMemento(null);
		// Non-positive IDs are stored as 0, so -5 becomes 0 while a positive resource ID stays as
		// given.
		if (bgDrawableResId <= 0) {
			//無い場合、0セット
			bgDrawableResId = 0;
		}
		imageMemento.mBgDrawableResId = bgDrawableResId;
		imageMemento.mImageData = imageData;
		imageMemento.mImageMementoActionType = imageMementoActionType;
		return imageMemento.build();
	}

	public ImageMemento build() {
		finalizeImageMemento();
		return this;
	}

	/**
	 * finalize化
	 */
	private void finalizeImageMemento() {
		if (isFinalized) {
			GLog.exceptionDebuggable(new Exception("既にfinalize済みにもかかわらず、finalizeしました。"));
			return;
		}
		isFinalized = true;
		if (mImageMementoActionType == null || mImageMementoActionType.equals(ImageMementoActionType.NONE_CHANGE)) {
			GLog.exceptionDebuggable(new ParseException("必要値が、足りません"));
			return;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order must match the Parcel constructor: int, then ImageData, then action type.
		out.writeInt(mBgDrawableResId);
		out.writeParcelable(mImageData, flags);
		out.writeParcelable(mImageMementoActionType, flags);
	}

	protected ImageMemento(Parcel in) {
		if (in != null) {
			mBgDrawableResId = in.readInt();
			mImageData = in.readParcelable(ImageData.class.getClassLoader());
			mImageMementoActionType = in.readParcelable(ImageMementoActionType.class.getClassLoader());
		}
	}

	public static final Parcelable.Creator<ImageMemento> CREATOR = new Parcelable.Creator<ImageMemento>() {
		@Override
		public ImageMemento createFromParcel(Parcel in) {
			return new ImageMemento(in);
		}

		@Override
		public ImageMemento[] newArray(int size) {
			return new ImageMemento[size];
		}
	};
}
