package jp.privilin.decoproject.bussiness;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import jp.privilin.decoproject.utils.DownloadFrameUtils;

/**
 * Shows a picture in an ImageView with a downloaded frame stretched over it. A frame that is not
 * available leaves the picture bare.
 */
public class DrawFrame {

	private final Activity activity;
	private final ImageView imageView;
	private final String path;
	private final int group;
	private final int position;

	public DrawFrame(Activity activity, ImageView imageView, String path, int group, int position) {
		this.activity = activity;
		this.imageView = imageView;
		this.path = path;
		this.group = group;
		this.position = position;
	}

	public void draw() {
		Bitmap photo = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
		Bitmap frame = new DownloadFrameUtils(activity).getFrameBitmap(group, position, null);
		if (frame != null) {
			new Canvas(photo).drawBitmap(frame, null,
					new Rect(0, 0, photo.getWidth(), photo.getHeight()), null);
			frame.recycle();
		}
		imageView.setImageBitmap(photo);
	}
}
