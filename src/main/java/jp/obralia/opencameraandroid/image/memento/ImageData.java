/*
 * Carries one image's undo snapshot (its unique ID, position and scale, the bitmap before a cut,
 * filter type and filter-menu flag) and writes it to and reads it from a Parcel. newInstance fills
 * the fields and calls build. build only logs a debug exception when the ID is empty or build runs
 * twice, and it never rejects the data.
 */
package jp.obralia.opencameraandroid.image.memento;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.ParseException;

public class ImageData implements BaseParcelable {
	/**
	 * Set by the first build call and never parceled, so an instance rebuilt from a Parcel starts
	 * unfinalized.
	 */
	private boolean isFinalized;
	public String mSortableImageUniqueUUID;

	public ImagePositionAndScale mPositionAndScale;

	public Bitmap mBitmapBeforeCut;

	public ImageFilterType mImageFilterType;

	public boolean mIsNeedFilterMenu;

	public static ImageData newInstance(String sortablbeUUID, ImagePositionAndScale posAndScale, Bitmap bitmapBeforeCut, ImageFilterType filterType, boolean isNeedFilterMenu) {
		// Passing null skips parcel reading, leaving every field at its default before the
		// assignments below.
		ImageData imageData = new ImageData(null);
		imageData.mSortableImageUniqueUUID = sortablbeUUID;
		imageData.mPositionAndScale = posAndScale;
		imageData.mBitmapBeforeCut = bitmapBeforeCut;
		imageData.mImageFilterType = filterType;
		imageData.mIsNeedFilterMenu = isNeedFilterMenu;
		return imageData.build();
	}

	public ImageData build() {
		finalizeImageData();
		return this;
	}

	/**
	 * finalize化
	 */
	private void finalizeImageData() {
		if (isFinalized) {
			GLog.exceptionDebuggable(new Exception("ImageMemento.ImageDataで既にfinalize済みにもかかわらず、finalizeしました。"));
			return;
		}
		isFinalized = true;
		if (StringUtils.isEmpty(mSortableImageUniqueUUID)) {
			GLog.exceptionDebuggable(new ParseException("ImageMemento.ImageDataで必要値が、足りません"));
			return;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order here must match the Parcel constructor exactly, since Parcel data carries no
		// field names. Null parcelables are written as a null marker and read back as null.
		out.writeString(mSortableImageUniqueUUID);
		out.writeParcelable(mPositionAndScale, flags);
		out.writeParcelable(mBitmapBeforeCut, flags);
		out.writeParcelable(mImageFilterType, flags);
		// Wrapped in a one-element array, which the constructor reads back into an array of the
		// same length.
		boolean[] booleans = { mIsNeedFilterMenu };
		out.writeBooleanArray(booleans);
	}

	protected ImageData(Parcel in) {
		if (in != null) {
			mSortableImageUniqueUUID = in.readString();
			mPositionAndScale = in.readParcelable(ImagePositionAndScale.class.getClassLoader());
			mBitmapBeforeCut = in.readParcelable(Bitmap.class.getClassLoader());
			mImageFilterType = in.readParcelable(ImageFilterType.class.getClassLoader());
			boolean[] booleans = new boolean[1];
			in.readBooleanArray(booleans);
			mIsNeedFilterMenu = booleans[0];
		}
	}

	public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
		@Override
		public ImageData createFromParcel(Parcel in) {
			return new ImageData(in);
		}

		@Override
		public ImageData[] newArray(int size) {
			return new ImageData[size];
		}
	};
}
