/*
 * Starts an external camera app that writes into a new, timestamp-named file. The file goes in a
 * subfolder of the public Pictures directory, or in the system temp directory when that folder is
 * unavailable. The caller keeps the returned path. After capture it calls
 * sampleAndRotateIfNcecessary, which reads the EXIF rotation, downsamples and rotates the image
 * through a library helper, and overwrites the same file. The Fragment and Activity variants
 * differ only in which object receives the result.
 */
package jp.privilin.decoproject.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.obralia.opencameraandroid.OCConsts;

public class CameraHelper {

    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * カメラアプリを起動できるかどうかの判定
     * @param context
     * @return
     */
    public static boolean isCameraIntentAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which is what an
        // implicit startActivity call resolves against.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * カメラアプリを起動する
     * @param fragment
     * @param requestCode
     */
    public static String startCameraAndGetImageFilePath(Fragment fragment, int requestCode) {
        String mPhotoFilePath = null;
        try {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = createImageFile();
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                fragment.startActivityForResult(takePictureIntent, requestCode);
                // The path is recorded only after the launch succeeds. Any exception is logged and
                // the method returns null.
                mPhotoFilePath = photoFile.getAbsolutePath();
            } else {
                throw new IOException("Couldn't create image file");
            }
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
        return mPhotoFilePath;
    }

    public static String startCameraAndGetImageFilePath(Activity activity, int requestCode) {
        String mPhotoFilePath = null;
        try {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = createImageFile();
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                // The camera writes to the EXTRA_OUTPUT file and returns no image data, so the
                // caller must keep the returned path.
                activity.startActivityForResult(takePictureIntent, requestCode);
                mPhotoFilePath = photoFile.getAbsolutePath();
            } else {
                throw new IOException("Couldn't create image file");
            }
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
        return mPhotoFilePath;
    }

    private static File createImageFile() throws IOException {
        // The name is IMG_, then the local time as year-month-day_hour-minute-second, an
        // underscore, a random part added by createTempFile, and .jpg. The random part keeps two
        // shots taken in the same second apart.
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String imageFileName = "" + JPEG_FILE_PREFIX + timeStamp + "_";
        // When getAlbumDir returns null, File.createTempFile uses the system temporary directory
        // instead.
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, getAlbumDir());
    }

    private static File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            final File dir = Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);
            storageDir = new File(dir, "GirlsCameraLite");
            // mkdirs returns false when the folder already exists, so exists() tells that case
            // apart from a real failure. Unmounted storage also gives null.
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    return null;
                }
            }
        }
        return storageDir;
    }

    public static Uri sampleAndRotateIfNcecessary(final Context context, final String imageFilePath) {
        // The original file Uri is the fallback. An IOException from reading the EXIF data or
        // saving leaves it as the result.
        Uri imageUri = Uri.fromFile(new File(imageFilePath));
        try {
            final int rotate = getRotation(imageFilePath);
            final Bitmap bmp = getSampledAndRotatedBitmap(context, rotate, imageFilePath);
            imageUri = save(bmp, imageFilePath);
        } catch (IOException e) {
            //pass
        }
        return imageUri;
    }

    private static Uri save(Bitmap bmp, String imageFilePath) throws IOException {
        final File file = new File(imageFilePath);
        // Overwrites the original capture. The JPEG that Bitmap.compress writes has no EXIF
        // orientation, so later readers such as BitmapUtils.rotateImage find ORIENTATION_NORMAL
        // and do not rotate the image again.
        final FileOutputStream fOut = new FileOutputStream(file);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } finally {
            fOut.close();
        }
        return Uri.fromFile(file);
    }

    private static Bitmap getSampledAndRotatedBitmap(final Context context, int rotate, String imageFilePath) {
        // Decodes through the ContentResolver using a file Uri, with a target size taken from
        // resources, and applies the given rotation in degrees.
        return jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils.CreateUtils.getSubSampledAndOrientationRevicedBitmapFromStream(context.getContentResolver(), Uri.fromFile(new File(imageFilePath)), OCConsts.DEFAULT_PHOTO_SIZE(context.getResources()), rotate);
    }

    /**
     * Throws an IOException if the file's EXIF data cannot be read. Mirrored and transposed
     * orientations give 0.
     */
    public static int getRotation(String filePath) throws IOException {
        int rotate = 0;
        ExifInterface exif = new ExifInterface(filePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }
}
