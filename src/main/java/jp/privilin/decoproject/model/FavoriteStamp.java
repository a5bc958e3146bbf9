/*
 * Immutable pair of a file path and an artwork id for a stamp. `getBitmap` decodes the file anew
 * on every call, and the result is not cached.
 */
package jp.privilin.decoproject.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FavoriteStamp {

	private final String mPath;
	private final Integer mArtworkId;

	public FavoriteStamp(String path, Integer artworkId) {
		mPath = path;
		mArtworkId = artworkId;
	}

	public String getPath() {
		return mPath;
	}

	public Integer getArtworkId() {
		return mArtworkId;
	}

	public Bitmap getBitmap() throws FileNotFoundException {
		final Bitmap bitmap;
		final File file = new File(mPath);

		// A missing file yields null rather than an exception. `FileNotFoundException` can still
		// escape when the file exists but cannot be opened.
		if (file.exists()) {
			final FileInputStream is = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// Closing in `finally` releases the stream even if decoding throws. A failure to
				// close does not replace the decoded result.
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		} else {
			bitmap = null;
		}

		return bitmap;
	}
}
