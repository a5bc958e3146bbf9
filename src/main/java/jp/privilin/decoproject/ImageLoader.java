package jp.privilin.decoproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.privilin.decoproject.delegate.ImageLoaderCompletedDelegate;
import jp.privilin.decoproject.internet.FileCache;

/**
 * Downloads images into the FileCache of a category, keyed by the string the caller passes, so
 * FileCache(context, category).getFile(url) finds the saved file. A URL path without a host
 * (e.g. "/stamps/a.png") is fetched from the media host; an existing local file is used as it is.
 */
public class ImageLoader {

    private static final String MEDIA_HOST = "http://media-bucket.example";
    protected static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final FileCache fileCache;

    public ImageLoader(Context context, String category) {
        fileCache = new FileCache(context, category);
    }

    /**
     * Loads the image in the background and shows it in the view.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                if (bitmap != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the image into the cache in the background.
     */
    public void SaveOriginalImage(final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SaveOriginalImageOnThread(url);
            }
        });
    }

    /**
     * Saves the image in the background, then calls the delegate on the main thread.
     */
    public void SaveOriginalImage(final String url, final ImageLoaderCompletedDelegate delegate) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = SaveOriginalImageOnThread(url);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onCompleted(success);
                    }
                });
            }
        });
    }

    /**
     * Saves the image on the calling thread. False when it could not be fetched.
     */
    public boolean SaveOriginalImageOnThread(String url) {
        try {
            getCachedFile(url);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the image on the calling thread and decodes it. Null when it could not be had.
     */
    public Bitmap getBitmap(String url) {
        try {
            return BitmapFactory.decodeFile(getCachedFile(url).getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cached file for the url, downloaded first when missing.
     */
    protected File getCachedFile(String url) throws IOException {
        File file = fileCache.getFile(url);
        if (!file.exists()) {
            File local = new File(url);
            if (local.isFile()) {
                return local;
            }
            InputStream in = new URL(url.startsWith("/") ? MEDIA_HOST + url : url).openStream();
            // Written under another name first, so an existing cache file is always complete.
            File tmp;
            try {
                tmp = File.createTempFile("download", null, file.getParentFile());
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                copy(in, tmp);
            } catch (IOException e) {
                tmp.delete();
                throw e;
            }
            tmp.renameTo(file);
        }
        return file;
    }

    protected static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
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
