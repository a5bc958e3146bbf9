package jp.privilin.decoproject.bussiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.privilin.decoproject.GirlsCameraPaintActivity;

/**
 * Whitens a picture: every colour channel moves level percent of the way to white. The work runs
 * in the background behind a progress dialog; the result is saved beside the picture as
 * "bright_" + its name, then the paint screen opens on it and the calling screen finishes.
 */
public class BrightNess {

	private final Activity activity;
	private final String path;
	private final int level;
	private final String msg;

	public BrightNess(Activity activity, String path, int level, String msg) {
		this.activity = activity;
		this.path = path;
		this.level = level;
		this.msg = msg;
	}

	public void doBrightNess() {
		final ProgressDialog dialog = ProgressDialog.show(activity, null, msg);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Bitmap bm = BitmapFactory.decodeFile(path);
				int w = bm.getWidth();
				int h = bm.getHeight();
				int[] pixels = new int[w * h];
				bm.getPixels(pixels, 0, w, 0, 0, w, h);
				bm.recycle();
				for (int i = 0; i < pixels.length; i++) {
					int c = pixels[i];
					pixels[i] = Color.argb(Color.alpha(c), whiten(Color.red(c)),
							whiten(Color.green(c)), whiten(Color.blue(c)));
				}
				bm = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
				File source = new File(path);
				File file = new File(source.getParent(), "bright_" + source.getName());
				try {
					FileOutputStream out = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					// Unsaved: the paint screen gets the picture as it was.
					e.printStackTrace();
					return path;
				} finally {
					bm.recycle();
				}
				return file.getPath();
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				Intent intent = new Intent(activity, GirlsCameraPaintActivity.class);
				intent.putExtra("path", result);
				intent.putExtra("bright", level);
				activity.startActivity(intent);
				activity.finish();
			}
		}.execute();
	}

	private int whiten(int c) {
		return c + (255 - c) * level / 100;
	}
}
