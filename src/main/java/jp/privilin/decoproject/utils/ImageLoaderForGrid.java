package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.privilin.decoproject.ImageLoader;

/**
 * The image loader of the catalog grids. Its cache is the "GCList" category, which
 * new ImageLoader(context, "GCList") also fills.
 */
public class ImageLoaderForGrid extends ImageLoader {

    public ImageLoaderForGrid(Context context) {
        this(context, true);
    }

    /**
     * No caller's behaviour depends on the flag; it is accepted and not used.
     */
    public ImageLoaderForGrid(Context context, boolean flag) {
        super(context, "GCList");
    }

    /**
     * Loads the image in the background and shows it in the view, unless the view's tag has
     * changed from url in the meantime (a recycled grid cell).
     */
    public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the cached image of url (downloaded first when missing) to destPath.
     */
    public void fileCopyToGiftCache(String url, String destPath) {
        try {
            copy(new FileInputStream(getCachedFile(url)), new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
