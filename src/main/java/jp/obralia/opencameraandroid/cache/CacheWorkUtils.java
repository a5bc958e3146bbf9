package jp.obralia.opencameraandroid.cache;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CacheWorkUtils {

    /**
     * Cancels the load still running for the view, if any; a new request supersedes it.
     * Returns true: a new load should start.
     */
    public static boolean cancelPotentialWork(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyncDrawable) {
            final ImageProcessor.BitmapWorkerTask task = ((AsyncDrawable) drawable).getBitmapWorkerTask();
            if (task != null) {
                task.cancel(true);
            }
        }
        return true;
    }
}
