/*
 * Records one placed stamp image so it can be undone: where the image comes from, its bounding
 * box, its rotation, its base transform and its template stamp. It can rebuild a drawing matrix
 * from the box and the angle. It is passed between components as a Parcelable whose read order
 * mirrors its write order.
 */
package jp.privilin.decoproject.draw.symbol;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import jp.privilin.decoproject.jackson.template.TemplateStamp;

public class ImgUndo  implements Parcelable {
	public String pathImage;
	public int typeDecode; //Bitmap Type Decode, The drawable Type Decode
	/**
	 * Not written to the parcel, so it is null in any instance rebuilt from one.
	 */
	public Drawable drawable;
	public long idImgeUndo;
	public float minX;
	public float maxX;
	public float minY;
	public float maxY;
	public float angle;

	public float baseScale;
	public float baseTranX;
	public float baseTranY;
    public TemplateStamp templateStamp;

	/**
	 * Maps the bitmap into the box from minX,minY to maxX,maxY. The bitmap is rotated about its
	 * own centre, then stretched to the box size, then moved to the box's top-left corner.
	 * Example: a 100x50 bitmap in a box from (10,20) to (210,120) gets scales 2 and 2 and is moved
	 * by (10,20).
	 */
	public Matrix getMatrix(Bitmap bitmapaStamp){
		float xMinAdjustable = this.minX;
		float yMinAdjustable = this.minY;
		float widthRect = this.maxX - this.minX;
		float heightRect = this.maxY - this.minY;
		float wScale = widthRect/bitmapaStamp.getWidth();
		float hScale = heightRect/bitmapaStamp.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(wScale, hScale);
		// The angle is stored in radians; for example, π/2 becomes 90 degrees.
		float degrees = 180*angle/(float)(Math.PI);
		// The pivot uses integer halves, so a width of 101 gives a pivot x of 50.
		matrix.preRotate(degrees, bitmapaStamp.getWidth()/2, bitmapaStamp.getHeight()/2);
		matrix.postTranslate(xMinAdjustable, yMinAdjustable);
		return matrix;
	}

	public ImgUndo() {
		super();
	}
	public ImgUndo(Parcel p) { // `p` stands for `parcel`
		// Put parcel data to corresponding objects here
		this.pathImage 	= p.readString();
		this.typeDecode = p.readInt();
		this.idImgeUndo = p.readLong();
		this.minX = p.readFloat();
		this.maxX = p.readFloat();
		this.minY = p.readFloat();
		this.maxY =  p.readFloat();
		this.angle =  p.readFloat();
		
		this.baseScale = p.readFloat();
		this.baseTranX = p.readFloat();
		this.baseTranY = p.readFloat();
        // Restored through Java serialization, so the TemplateStamp class has to be Serializable
        // for the round trip to work.
        templateStamp = (TemplateStamp)p.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pathImage);
		dest.writeInt(this.typeDecode);
		dest.writeLong(this.idImgeUndo);
        dest.writeFloat(this.minX);
        dest.writeFloat(this.maxX);
        dest.writeFloat(this.minY);
        dest.writeFloat(this.maxY);
        dest.writeFloat(this.angle);
		dest.writeFloat(this.baseScale);
		dest.writeFloat(this.baseTranX);
		dest.writeFloat(this.baseTranY);

        dest.writeSerializable(this.templateStamp);
	}


	/**
	 * Android uses this to rebuild ImgUndo instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<ImgUndo> CREATOR = new Parcelable.Creator<ImgUndo>() {
      
        public ImgUndo createFromParcel(Parcel in) {
                return new ImgUndo(in);
        }
 
        public ImgUndo[] newArray(int size) {
        	return new ImgUndo[size];
        }

	};
}
