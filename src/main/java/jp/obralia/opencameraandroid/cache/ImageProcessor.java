/*
 * Loads sub-sampled bitmaps keyed by file path through a shared LruCache. getLoadBitmap decodes
 * synchronously on the calling thread. loadBitmapToImageView shows a cached bitmap at once, or
 * else sets an AsyncDrawable placeholder and starts a BitmapWorkerTask. That task decodes in the
 * background, fills the cache and then sets the view. Both paths store decoded bitmaps in the same
 * cache under the path key.
 */
package jp.obralia.opencameraandroid.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;

public class ImageProcessor {
    /**
     * Owned by the RetainFragment given to ImageCacheManager; this class only reads from it and
     * adds to it.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    public ImageProcessor(Context context, LruCache<String, Bitmap> memoryCache) {
        mMemoryCache = memoryCache;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key stays; a later one for the same key is dropped
        // rather than replacing it.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public Bitmap getLoadBitmap(Resources res, String keyAndFilePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = getBitmapFromMemCache(keyAndFilePath);

        if (bitmap == null) {
            // Nothing is cached when decoding yields null, so the next call tries to decode again.
            bitmap = BitmapUtils.CreateUtils.getSubSampledBitmapFromResource(
                    res, keyAndFilePath, reqWidth, reqHeight);

            if (bitmap != null) {
                addBitmapToMemoryCache(keyAndFilePath, bitmap);
            }
        }

        return bitmap;
    }

    public void loadBitmapToImageView(Resources res, String keyAndFilePath, int reqWidth, int reqHeight, ImageView imageView, Bitmap mPlaceHolderBitmap) {
        final Bitmap bitmap = getBitmapFromMemCache(keyAndFilePath);
        if (bitmap == null) {
            // A new task starts only when CacheWorkUtils.cancelPotentialWork returns true for this
            // view; otherwise the view keeps its current drawable and nothing loads.
            if (CacheWorkUtils.cancelPotentialWork(imageView)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(res, keyAndFilePath, imageView);
                final AsyncDrawable asyncDrawable =
                        new AsyncDrawable(res, mPlaceHolderBitmap, task);
                imageView.setImageDrawable(asyncDrawable);

                // 要求サイズを渡して読み込む
                task.execute(reqWidth, reqHeight);
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }


    /**
     * Declared as an inner, non-static class so that doInBackground can write into the enclosing
     * processor's cache.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private String mKeyAndFilePath = "";
        private Resources mRes;
        private int mUniqueId = 0;

        public BitmapWorkerTask(Resources res, String keyAndFilePath, ImageView imageView) {
            mRes = res;

            // ImageViewのハッシュ値をidとする
            mUniqueId = imageView.hashCode();
            mKeyAndFilePath = keyAndFilePath;

            // A weak reference lets a destroyed view be collected while decoding runs;
            // onPostExecute then skips it.
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... reqSize) {
            int reqWidth = reqSize[0];
            int reqHeight = reqSize[1];

            Bitmap bitmap = BitmapUtils.CreateUtils.getSubSampledBitmapFromResource(
                    mRes, mKeyAndFilePath, reqWidth, reqHeight);

            if (bitmap != null) {
                addBitmapToMemoryCache(mKeyAndFilePath, bitmap);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the placeholder in place.
            if (imageViewReference != null && result != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(result);
                }
            }
        }

        /**
         * The hash code of the ImageView the task was created for, taken in the constructor.
         */
        public int getUniqueId() {
            return mUniqueId;
        }
    }

}
