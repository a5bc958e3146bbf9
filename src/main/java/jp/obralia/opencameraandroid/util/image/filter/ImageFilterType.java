package jp.obralia.opencameraandroid.util.image.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Type of Image Filter.
 *
 */
public enum ImageFilterType implements Parcelable {
    /** None Image Effect. */
    NORMAL,
    /** Sepia Effect. */
    SEPIA,
    /** High-Sepia Effect. */
    HI_SEPIA,
    /** Mosaic Effect. */
    MOSAIC,
    /** Sketch Effect. */
    SKETCH,
    /** Brightness Effect. */
    BRIGHTNESS,
    /** Mono Effect. */
    MONO,
    /** Rise Effect. */
    RISE,
    /** Contrast Effect. */
    CONTRAST,
    /** Fly Effect. */
    FLY,
    /** River Effect. */
    RIVER,
    /** Herb Effect. */
    HERB,
    /** Dizzy Effect. */
    DIZZY,
    /** Aroma Effect. */
    AROMA,
    /** Past Effect. */
    PAST;
    
    /** For Parcelable. */
	public static final Parcelable.Creator<ImageFilterType> CREATOR = new Parcelable.Creator<ImageFilterType>() {
		public ImageFilterType createFromParcel(final Parcel source) {
			// Reads back the ordinal written by writeToParcel. Reordering or inserting constants
			// changes what stored values decode to. An unknown index throws
			// ArrayIndexOutOfBoundsException.
			return ImageFilterType.values()[source.readInt()];
		}

		public ImageFilterType[] newArray(final int size) {
			return new ImageFilterType[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(ordinal());
	}
}
