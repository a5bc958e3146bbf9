/*
 * Decodes a bitmap from a content URI, an app-storage file or a resource so that it fits a
 * requested width and height, using two decode passes. The first pass sets inJustDecodeBounds, so
 * only outWidth and outHeight are read. getCalculatedSubSampleSize turns those into a power-of-two
 * inSampleSize, and the second pass decodes pixels at that reduced size from a freshly opened
 * source. getScaledBitmap then scales the result with a fit matrix and releases the intermediate
 * bitmap, and a failed open or decode yields null.
 */
package jp.obralia.opencameraandroid.util.image.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import jp.obralia.opencameraandroid.util.FileUtils;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.StreamUtils;

/**
 * Util of SubSample.
 *
 */
class SubSampleUtils {

	/**
	 * Get SubSample Bitmap from ContentResolver.
	 */
	public static Bitmap getSubSampledBitmapFromContentResolverStream(ContentResolver cr, Uri uri, int reqWidth, int reqHeight){

		BitmapFactory.Options options = new BitmapFactory.Options();
		InputStream is = null;
		boolean isFail = false;

		try {

			is = cr.openInputStream(uri);
			options.inJustDecodeBounds = true;
			// This call returns no pixels and only fills outWidth and outHeight; it also consumes
			// the stream, which is why the second pass opens a new one.
			BitmapFactory.decodeStream(is, new Rect(), options);

		} catch (FileNotFoundException e) {
			GLog.exceptionDebuggable(e);
			// Skips the second pass, which would otherwise try to decode a source that could not
			// be opened.
			isFail = true;

		} finally {
			StreamUtils.closeQuietly(is);
		}

		if(isFail) {
			return null;
		}

		options.inSampleSize = getCalculatedSubSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// Applied after inJustDecodeBounds is cleared so that these settings reach the real
		// decode.
		BitmapUtils.OptionsUtils.setUpOptionWithMemoryOptimize(options);

		Bitmap bitmap = null;

		try {

			is = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is, new Rect(), options);

		} catch (FileNotFoundException e) {
			GLog.exceptionDebuggable(e);

		} finally {
			StreamUtils.closeQuietly(is);
		}

		// If the second open failed, bitmap is still null and getScaledBitmap passes that null
		// through.
		return getScaledBitmap(bitmap, reqWidth, reqHeight);
	}

	/**
	 * Get SubSample Bitmap from AppStorage.
	 */
	public static Bitmap getSubSampledBitmapFromAppStorage(Context context, String fileName, int reqWidth, int reqHeight){

		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		FileInputStream fInStream = FileUtils.getAppStorageInputStream(context, fileName);

		if(fInStream != null){
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fInStream, new Rect(), options);
			StreamUtils.closeQuietly(fInStream);
		} else {
			return null;
		}

		options.inSampleSize = getCalculatedSubSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		BitmapUtils.OptionsUtils.setUpOptionWithMemoryOptimize(options);

		fInStream = FileUtils.getAppStorageInputStream(context, fileName);

		if(fInStream != null){
			bitmap = BitmapFactory.decodeStream(fInStream, new Rect(), options);
			// Scaling happens before the stream is closed; a null decode comes back as null.
			bitmap = getScaledBitmap(bitmap, reqWidth, reqHeight);
			StreamUtils.closeQuietly(fInStream);
		}

		return bitmap;
	}

	/**
	 * Get SubSample Bitmap from Resources.
	 */
	public static Bitmap getSubSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight){

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = getCalculatedSubSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		BitmapUtils.OptionsUtils.setUpOptionWithMemoryOptimize(options);

		return getScaledBitmap(BitmapFactory.decodeResource(res, resId, options), reqWidth, reqHeight);
	}

	/**
	 * Get scaled Bitmap.
	 */
	private static Bitmap getScaledBitmap(Bitmap bitmap, int reqWidth, int reqHeight){

		if(bitmap == null) {
			return null;
		}

		final int srcWidth = bitmap.getWidth();
		final int srcHeight = bitmap.getHeight();

		// Create matrix for scaling.
		final Matrix scaleMatrix = BitmapUtils.ScaleAndSizeUtils.getFitMatrix(srcWidth, srcHeight, reqWidth, reqHeight);

		// Generate scaled Bitmap.
		final Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, scaleMatrix, true);

		// createBitmap can return the source itself when no scaling is needed, and releasing it
		// then would release the result.
		if(bitmap != scaledBitmap){
			BitmapReleaseUtils.releaseBitmapImage(bitmap);
		}

		return scaledBitmap;
	}

	/**
	 * Calculate the sub-sample size for decoding.
	 */
	private static int getCalculatedSubSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){

		final int imageHeight = options.outHeight;
		final int imageWidth = options.outWidth;
		int inSampleSize = 1;

		// inSampleSize stays at 1 when the image already fits in both dimensions.
		if (imageHeight > reqHeight || imageWidth > reqWidth) {

			final int halfHeight = imageHeight / 2;
			final int halfWidth = imageWidth / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				// Example: a 4000x3000 image with 1000x750 requested gives halves of 2000x1500.
				// Since 2000/1 > 1000 and 1500/1 > 750, the size becomes 2; then 2000/2 = 1000 is
				// not > 1000, so 2 is returned and the decode yields about 2000x1500.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

}
