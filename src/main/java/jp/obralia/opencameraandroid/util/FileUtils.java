/*
 * Opens streams on files in the app's private internal storage and records image paths in the
 * shared MediaStore images table. Open failures are swallowed and surface to the caller only as a
 * null stream.
 */
package jp.obralia.opencameraandroid.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * ファイルを扱うためのユーティリティ
 */
public class FileUtils {

    /**
     * ファイル保存モード
     */
    public enum FILE_MODE {

        /**
         * The only mode offered, wrapping Context.MODE_PRIVATE.
         */
        PRIVATE(Context.MODE_PRIVATE),

        ;

        private int value;

        private FILE_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 端末にデータを保存するためにFileOutputStreamを取得
     * 保存先は /data/data/(pkg_name)/files
     * @param context コンテキスト
     * @param fileName ファイル名
     * @param accessMode アクセスモード
     * @return FileOutputStream
     */
    public static FileOutputStream getAppStorageOutputStream(Context context, String fileName, FILE_MODE accessMode) {

        FileOutputStream fos = null;

        try {
            // With MODE_PRIVATE an existing file of this name is overwritten. The caller owns the
            // stream and must close it.
            fos = context.openFileOutput(fileName, accessMode.getValue());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Null when the file could not be opened, so callers must check before writing.
        return fos;
    }

    /**
     * 端末からデータを取得するためにFileInputStreamを取得
     * 取得元は /data/data/(pkg_name)/files
     * @param context コンテキスト
     * @param fileName ファイル名
     * @return FileInputStream
     */
    public static FileInputStream getAppStorageInputStream(Context context, String fileName) {

        FileInputStream fis = null;

        try {
            // A missing file leads to the catch below, and the method then returns null.
            fis = context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return fis;
    }

    /**
     * PNG画像をGalleryに登録する
     * @param resolver
     * @param datapath
     */
    public static void registPngToGallaryDB(final ContentResolver resolver, String datapath) {

        // Both public variants differ only in the MIME type passed on.
        registToGallaryDB(resolver, datapath, "image/png");
    }

    /**
     * JPEG画像をGalleryに登録する
     * @param resolver
     * @param datapath
     */
    public static void registJpegToGallaryDB(final ContentResolver resolver, String datapath) {

        registToGallaryDB(resolver, datapath, "image/jpeg");
    }

    private static void registToGallaryDB(final ContentResolver resolver,
            String datapath, String mimetype) {
        // StringUtils.isEmpty covers both null and "", and in either case nothing is inserted.
        if (StringUtils.isEmpty(datapath)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, mimetype);
        values.put(MediaStore.Images.Media.DATA, datapath);
        // Adds a row to the external images table with the MIME type and file path; the returned
        // row URI is discarded.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

}
