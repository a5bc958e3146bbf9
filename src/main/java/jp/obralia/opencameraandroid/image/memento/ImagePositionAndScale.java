/*
 * Holds one image's placement (x and y offset, overall scale, per-axis scale and rotation angle)
 * as a mutable value that can be cloned and sent through a Parcel. newInstance builds an object
 * through the protected constructor with a null parcel and then assigns the fields. CREATOR reads
 * the six floats back in the same order that writeToParcel writes them. getPositionAndScale copies
 * the values into a new MultiTouchController.PositionAndScale for the multi-touch code.
 */
package jp.obralia.opencameraandroid.image.memento;

import android.os.Parcel;
import android.os.Parcelable;

import jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController;
import jp.obralia.opencameraandroid.util.GLog;

public class ImagePositionAndScale implements Cloneable, BaseParcelable {

	public float xOff;
	public float yOff;
	public float scale;
	public float scaleX;
	public float scaleY;
	public float angle;

	public static ImagePositionAndScale newInstance(float xOff, float yOff, float scale, float scaleX, float scaleY, float angle){
		final ImagePositionAndScale me = new ImagePositionAndScale(null);
		me.xOff = xOff;
		me.yOff = yOff;
		me.scale = scale;
		me.scaleX = scaleX;
		me.scaleY = scaleY;
		me.angle = angle;
		return me;
	}

	/**
	 * This overload leaves scale as it was. The six-argument overload below calls it and then sets
	 * scale.
	 */
	public void set(float xOff, float yOff, float scaleX, float scaleY, float angle){
		this.xOff = xOff;
		this.yOff = yOff;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
	}

	public void set(float xOff, float yOff, float scale, float scaleX, float scaleY, float angle){
		set(xOff, yOff, scaleX, scaleY, angle);
		this.scale = scale;
	}
	public MultiTouchController.PositionAndScale getPositionAndScale(){
		final MultiTouchController.PositionAndScale positionAndScale = new MultiTouchController.PositionAndScale();
		positionAndScale.set(xOff, yOff, scale, scaleX, scaleY, angle);
		return positionAndScale;
	}

	/**
	 * Object.clone copies every field, and all fields are primitive floats, so the copy shares
	 * nothing with this object. If clone still throws, the exception is logged and newInstance
	 * builds an equal copy from the current values.
	 */
	@Override
    public ImagePositionAndScale clone() {

		ImagePositionAndScale clone = null;
        try {
        	clone = (ImagePositionAndScale) super.clone();
        } catch (CloneNotSupportedException e) {
        	GLog.exceptionDebuggable(e);
        }

        if( clone == null ){
           clone = ImagePositionAndScale.newInstance(xOff, yOff, scale, scaleX, scaleY, angle);
        }
        return clone;
    }

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * When in is null every field stays at its default of 0, which newInstance relies on before it
	 * assigns its arguments.
	 */
	protected ImagePositionAndScale(final Parcel in) {
		if( in != null ){
			xOff  = in.readFloat();
			yOff  = in.readFloat();
			scale = in.readFloat();
			scaleX  = in.readFloat();
			scaleY = in.readFloat();
			angle = in.readFloat();
		}
    }

	public static final Parcelable.Creator<ImagePositionAndScale> CREATOR = new Parcelable.Creator<ImagePositionAndScale>() {
        @Override
        public ImagePositionAndScale createFromParcel(final Parcel in) {
            return new ImagePositionAndScale(in);
        }
        @Override
        public ImagePositionAndScale[] newArray(final int size) {
            return new ImagePositionAndScale[size];
        }
    };

	/**
	 * The write order xOff, yOff, scale, scaleX, scaleY, angle must match the read order in the
	 * constructor. A new field has to be added in both places at the same position.
	 */
	@Override
    public void writeToParcel(final Parcel out, final int flags) {
		out.writeFloat(xOff);
		out.writeFloat(yOff);
		out.writeFloat(scale);
		out.writeFloat(scaleX);
		out.writeFloat(scaleY);
		out.writeFloat(angle);
    }
}
