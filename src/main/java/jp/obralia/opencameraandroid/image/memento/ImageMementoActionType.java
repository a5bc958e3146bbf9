/*
 * Kinds of undoable change, parceled by ordinal: writeToParcel writes the index and CREATOR looks
 * it up in values().
 */
package jp.obralia.opencameraandroid.image.memento;

import android.os.Parcel;
import android.os.Parcelable;

public enum ImageMementoActionType implements Parcelable {
	NONE_CHANGE, SCALE_AND_POSITION_CHANGE, CUT_CHANGE, FILTER_CHANGE, DELETE_CHANGE, ADD_CHANGE, MOVE_UP, MOVE_DOWN;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ordinal follows declaration order (CUT_CHANGE is 2), so reordering the constants
		// changes what stored data means.
		dest.writeInt(this.ordinal());
	}
	
	public static final Parcelable.Creator<ImageMementoActionType> CREATOR = new Parcelable.Creator<ImageMementoActionType>() {
		@Override
		public ImageMementoActionType createFromParcel(final Parcel source) {
			// An int outside 0..7 makes the array lookup throw.
			return ImageMementoActionType.values()[source.readInt()];
		}
		
		@Override
		public ImageMementoActionType[] newArray(final int size) {
			return new ImageMementoActionType[size];
		}
	};
}
