/*
 * Decodes images bounded by about 1920 pixels per side, either from a content Uri or from a file
 * path, and corrects EXIF orientation. Both paths first read only the bounds, then decode with
 * inSampleSize set to max(width/1920, height/1920) + 1. The Uri path samples only when a side
 * exceeds 1920. The file path always applies the formula, which gives 1 for small images. Other
 * helpers write a temporary JPEG and free a bitmap shown in an ImageView.
 */
package jp.privilin.decoproject.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.obralia.opencameraandroid.util.GLog;

public class BitmapUtils {

    /**
     * POST時の最大サイズ
     */
    public static final int POST_IMAGE_MAX_SIZE = 1920;

    /**
     * URIからビットマップ取得
     *
     * @param uri
     * @return
     */
    public static Bitmap getBitmapImageFromUri(Context context, Uri uri) {
        Bitmap bitmapImage = null;

        // Asks for a collection before allocating a possibly large bitmap.
        System.gc();

        try {
            ContentResolver cr = context.getContentResolver();

            // The bounds-only decode uses up the stream, so the stream is closed and opened again
            // below for the real decode.
            InputStream inputStream = cr.openInputStream(uri);

            // If the bounds cannot be read, the sizes are -1, the full decode returns null, and
            // getWidth below throws. The catch then makes this method return null.
            final Size size = sizeInfo(inputStream);

            inputStream.close();

            inputStream = cr.openInputStream(uri);

            // Downsampling happens when either side exceeds 1920. A 4000x1000 image is decoded
            // with inSampleSize 3, as 1333x333.
            if (size.width > POST_IMAGE_MAX_SIZE || size.height > POST_IMAGE_MAX_SIZE) {
                final Size reqSize = new Size(POST_IMAGE_MAX_SIZE, POST_IMAGE_MAX_SIZE);

                int scaleW = size.width / reqSize.width;
                int scaleH = size.height / reqSize.height;
                int scale = Math.max(scaleW, scaleH);

                BitmapFactory.Options imageOptions = new BitmapFactory.Options();
                imageOptions.inJustDecodeBounds = false;
                imageOptions.inSampleSize = scale + 1;

                bitmapImage = BitmapFactory.decodeStream(inputStream,
                        null, imageOptions);
            } else {
                bitmapImage = BitmapFactory.decodeStream(inputStream,
                        null, null);
            }

            inputStream.close();

            // The starting 180 is always replaced by one of the two branches below.
            int deg = 180;

            // For Uris from this one content authority the rotation is taken as 0. For all others
            // the file path is looked up in MediaStore and its EXIF orientation is read.
            if (!uri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                //アプリの画像読み込み以外だけ行う読み込みを行う
                deg = GetImageOrientation(context, uri);
            } else {
                //アプリの画像読み込みだけ行う
                deg = 0;
            }

            Matrix mat = new Matrix();
            mat.postRotate(deg);

            int sw = bitmapImage.getWidth();
            int sh = bitmapImage.getHeight();

            // filter true smooths the pixels when the matrix actually rotates them.
            bitmapImage = Bitmap.createBitmap(bitmapImage, 0, 0, sw, sh, mat, true);

        } catch (Exception e) {
            GLog.e("Bitmap Utils", e.getMessage());
        }

        return bitmapImage;
    }

    /**
     * Returns 0 when the query gives no cursor, the cursor has no row, the EXIF read fails, or the
     * orientation is anything other than 90, 180 or 270.
     */
    private static int GetImageOrientation(Context context, Uri uri) {
        int rotate = 0;

        ContentResolver cr = context.getContentResolver();

        // 画像のパスを取得する
        String[] strOrientation = {MediaStore.Images.Media.DATA};

        Cursor cur = cr.query(uri, strOrientation, null, null, null);

        if (cur != null) {
            String strPath;
            try {
                // The finally block closes the cursor on this early return as well.
                if (!cur.moveToFirst()) {
                    return rotate;
                }
                strPath = cur.getString(0);
            } finally {
                cur.close();
            }

            // 回転情報を取得する
            ExifInterface ei;

            try {
                ei = new ExifInterface(strPath);
            } catch (IOException e) {
                GLog.e("GetImageOrientation", e.getMessage());
                return rotate;
            }

            // Flipped and transposed orientations fall through the switch and stay at 0.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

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
        }


        // 取得した回転情報を戻す
        return rotate;
    }

    /**
     * ファイルパスからビットマップ取得
     *
     * @param filePath
     * @return
     */
    public static Bitmap getBitmapImage(String filePath) {
        Bitmap bitmapImage = null;

        // Rotation is applied only to a successful decode, and a failed decode returns null.
        bitmapImage = decodeLargeFile(filePath);
        if (bitmapImage == null) {
            return null;
        }

        bitmapImage = rotateImage(bitmapImage, filePath);

        return bitmapImage;
    }

    public static Bitmap decodeLargeFile(String sdcardPath) {
        return decodeLargeFile(sdcardPath, POST_IMAGE_MAX_SIZE, POST_IMAGE_MAX_SIZE);
    }

    public static Size sizeInfo(String sdcardPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated. Only outWidth and outHeight are
        // filled in, or -1 when the decode fails.
        BitmapFactory.decodeFile(sdcardPath, options);
        return new Size(options.outWidth, options.outHeight);
    }

    public static Size sizeInfo(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * As in the Uri path, each side is checked on its own. For example, 3000x2000 gives 1 and 1,
     * so inSampleSize is 2, while 800x600 gives 0 and 0, so it decodes at full size.
     */
    public static Bitmap decodeLargeFile(String sdcardPath, final int reqWidth, final int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            final Size size = sizeInfo(sdcardPath);

            int scaleW = size.width / reqWidth;
            int scaleH = size.height / reqHeight;
            int scale = Math.max(scaleW, scaleH);

            options.inJustDecodeBounds = false;
            //新しいbitmapを作成する
            options.inSampleSize = scale + 1;

            bitmap = BitmapFactory.decodeFile(sdcardPath, options);
        } catch (OutOfMemoryError e) {
            GLog.e("Bitmap", "OutOfMemoryError 1st" , e);
            System.gc();
            try {
                bitmap = BitmapFactory.decodeFile(sdcardPath, options);
            } catch (OutOfMemoryError e2) {
                GLog.e("Bitmap", "OutOfMemoryError 2nd" , e2);
            }
        }
        return bitmap;
    }

    public static File createTempFile(Context contxt, Bitmap bitmap) {
        File tempFile = null;
        FileOutputStream out = null;
        try {
            // The file name is fixed in the cache directory, so each call overwrites the previous
            // file. The File is returned whether or not writing succeeded.
            tempFile = new File(contxt.getCacheDir(), "upload.jpg");
            out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            GLog.e("Bitmap" ,"Failed to save temp file.", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    GLog.e("Bitmap" ,"Failed to save temp file.", e);
                }
            }
        }
        return tempFile;
    }

    /**
     * 画像の回転
     */
    public static Bitmap rotateImage(Bitmap bitmap, String filePath) {
        try {
            // If the EXIF read throws an IOException, the bitmap is returned unrotated.
            final ExifInterface exifInterface = new ExifInterface(filePath);
            final int exifRotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            final float rotationInDegrees = exifToDegrees(exifRotation);

            if (rotationInDegrees != 0) {
                final Matrix matrix = new Matrix();
                // On a new identity matrix, preRotate and postRotate give the same rotation.
                matrix.preRotate(rotationInDegrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                        .getHeight(), matrix, true);
            }
        } catch (IOException e) {
            GLog.e("", "Failed srotateImage.", e);
        }
        return bitmap;
    }

    /**
     * Bitmapのメモリを解放する
     *
     * @param imageView
     * @param bitmap
     */
    public static void releaseBitmapView(ImageView imageView, Bitmap bitmap) {
        // Does nothing for a null bitmap. Setting the minimum height to the current height keeps
        // the view from collapsing once its drawable is removed.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            int imgHeight = imageView.getHeight();
            imageView.setMinimumHeight(imgHeight);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Mirrored and transposed EXIF values map to 0, the same way GetImageOrientation maps them.
     */
    private static int exifToDegrees(int rotation) {
        int rotationDegree = 0;

        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationDegree = 90;
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationDegree = 180;
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationDegree = 270;
        }

        return rotationDegree;
    }

    private static class Size {
        final int width;
        final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
