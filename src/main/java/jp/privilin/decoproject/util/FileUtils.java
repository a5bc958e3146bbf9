/*
 * Chooses where the photo editor saves its output. With external storage mounted, that is
 * DCIM/Camera on external storage, otherwise DCIM/Camera under the app's internal files directory.
 * createPhotoSavePath names a file wp- plus the current milliseconds plus .jpg in that folder, and
 * returns null when the folder cannot be created.
 */
package jp.privilin.decoproject.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File createPhotoSavePath(final Context context) {
        File photoSaveFile = null;
        File photoSaveDir = getPhotoSaveDir(context);
        if (photoSaveDir != null) {
            // Names come from a millisecond clock, so two calls in the same millisecond give the
            // same file.
            photoSaveFile = new File(photoSaveDir, "wp-" + System.currentTimeMillis() + ".jpg");
        }
        return photoSaveFile;
    }

    private static File getPhotoSaveDir(final Context context) {
        File photoSaveDir = null;
        try {
            String dcimName = Environment.DIRECTORY_DCIM;
            if (dcimName == null) {
                dcimName = "DCIM";
            }

            if (hasSDCard()) {
                photoSaveDir = new File(new File(
                        Environment.getExternalStorageDirectory(), dcimName),
                        "Camera");
                // mkdirs runs only when the folder is missing, and if it fails the folder is
                // treated as unavailable.
                if (!(photoSaveDir.exists() || photoSaveDir.mkdirs())) {
                    photoSaveDir = null;
                    throw new IOException("カメラライブラリのディレクトリを作成できませんでした。");
                }
            } else {
                photoSaveDir = new File(new File(context.getFilesDir(),
                        dcimName), "Camera");
                if (!(photoSaveDir.exists() || photoSaveDir.mkdirs())) {
                    photoSaveDir = null;
                    throw new IOException("カメラライブラリのディレクトリを作成できませんでした。");
                }
            }
        } catch (Exception e) {
        }

        return photoSaveDir;
    }
}
