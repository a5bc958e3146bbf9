/*
 * Android Parcelable restating its two methods, implemented by the undo-history types here.
 */
package jp.obralia.opencameraandroid.image.memento;

import android.os.Parcel;
import android.os.Parcelable;

public interface BaseParcelable extends Parcelable {
	@Override
	int describeContents();

	@Override
	void writeToParcel(Parcel dest, int flags);
}
