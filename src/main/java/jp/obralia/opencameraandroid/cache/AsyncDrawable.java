/*
 * Placeholder drawable for an ImageView while a BitmapWorkerTask loads; it holds that task weakly,
 * so the task can be found from the view's drawable without being kept alive.
 */
package jp.obralia.opencameraandroid.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<ImageProcessor.BitmapWorkerTask> mBitmapWorkerTaskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, ImageProcessor.BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        mBitmapWorkerTaskReference =
                new WeakReference<ImageProcessor.BitmapWorkerTask>(bitmapWorkerTask);
    }

    public ImageProcessor.BitmapWorkerTask getBitmapWorkerTask() {
        // Null once the task has been garbage collected.
        return mBitmapWorkerTaskReference.get();
    }
}
