package jp.privilin.decoproject.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;

/**
 * Saving pictures under the app's folder on external storage, and small shared checks.
 */
public class GirlsCameraUtils {

    /**
     * Same as HttpTest.isNetworkAvailable.
     */
    public static boolean checkConnection(Context context) {
        return HttpTest.isNetworkAvailable(context);
    }

    /**
     * Clears the time of day, keeping only the date.
     */
    public static void truncateExceptForDate(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The file name under <external>/GirlsCamera/dir, creating the folder; dir "" is the folder
     * itself.
     */
    public File makeFileImageWithName(String dir, String name) {
        return makeFile("GirlsCamera/" + dir, name);
    }

    /**
     * As makeFileImageWithName, under <external>/GirlsCamera/DIY.
     */
    public File makeFileImageWithNameForDIY(String dir, String name) {
        return makeFile("GirlsCamera/DIY/" + dir, name);
    }

    /**
     * Writes the bitmap as PNG and returns the file's path, or "" when it could not be written.
     * The bitmap stays with the caller.
     */
    public String saveImageToSdCard(File file, Bitmap bitmap) {
        return BitmapUtils.writeBitmapToFileNoRecycle(bitmap, file) ? file.getAbsolutePath() : "";
    }

    /**
     * Writes an undo snapshot; "IsFinishSaveImageToSdCard" is false while it is being written.
     */
    public static void saveImageToSdCardUndo(Bitmap bitmap, File directory, String fileName, MySharePreferences sharePre) {
        saveUndo(bitmap, directory, fileName, sharePre, "IsFinishSaveImageToSdCard");
    }

    /**
     * As saveImageToSdCardUndo, with the flag "IsFinishSaveImageToSdCard2" (background).
     */
    public static void saveImageToSdCardUndo2(Bitmap bitmap, File directory, String fileName, MySharePreferences sharePre) {
        saveUndo(bitmap, directory, fileName, sharePre, "IsFinishSaveImageToSdCard2");
    }

    /**
     * As saveImageToSdCardUndo, with the flag "IsFinishSaveImageToSdCard3" (korokoro).
     */
    public static void saveImageToSdCardUndo3(Bitmap bitmap, File directory, String fileName, MySharePreferences sharePre) {
        saveUndo(bitmap, directory, fileName, sharePre, "IsFinishSaveImageToSdCard3");
    }

    private static void saveUndo(Bitmap bitmap, File directory, String fileName, MySharePreferences sharePre, String key) {
        sharePre.setIsFinishSaveImageToSdCard(key, false);
        directory.mkdirs();
        BitmapUtils.writeBitmapToFileNoRecycle(bitmap, new File(directory, fileName));
        sharePre.setIsFinishSaveImageToSdCard(key, true);
    }

    private static File makeFile(String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        return new File(folder, name);
    }
}
