package jp.privilin.decoproject.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads images into the app's folders on external storage, replacing a file of the same name.
 */
public class ImageDownloader {

    /**
     * Saves the image as <external>/GirlsCamera/kashisearch/fileName (the downloaded stamps).
     */
    public static void imageDownloader(String url, String fileName) throws IOException {
        download(url, new File(Environment.getExternalStorageDirectory(), "GirlsCamera/kashisearch"), fileName);
    }

    /**
     * Saves a background pattern as GirlsCamera/GCBackgoundList/fileName on external storage, or
     * xmls/GCBackgoundList/fileName when the storage is not mounted.
     */
    public static void bgImageDownloader(String url, String fileName) throws IOException {
        String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? "GirlsCamera/GCBackgoundList" : "xmls/GCBackgoundList";
        download(url, new File(Environment.getExternalStorageDirectory(), dir), fileName);
    }

    private static void download(String url, File dir, String fileName) throws IOException {
        dir.mkdirs();
        InputStream in = new URL(url).openStream();
        OutputStream out;
        try {
            out = new FileOutputStream(new File(dir, fileName));
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
