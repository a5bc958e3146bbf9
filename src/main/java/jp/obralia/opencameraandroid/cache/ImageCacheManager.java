/*
 * Builds an ImageProcessor over a bitmap LruCache kept in a RetainFragment, so the cache is
 * created once and reused whenever a manager is rebuilt with the same fragment. The cache limit is
 * a fraction of the app's memory class, counted in bitmap bytes.
 */
package jp.obralia.opencameraandroid.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;

public class ImageCacheManager {
    private ImageProcessor mImageProcessor;

    private ImageCacheManager() {
    }

    public static ImageCacheManager newInstance(Context context, RetainFragment retainedFragment) {
        ImageCacheManager imageCacheManager = new ImageCacheManager();

        // 最低限のキャッシュを保持しようとする。
        // 端末のメモリクラスの1/8または1/16
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        // Bytes: a memClass of 64 with a ratio of 8 gives 1024 * 1024 * 64 / 8 = 8,388,608, which
        // is 8 MB.
        final int cacheSize = 1024 * 1024 * memClass / OCConsts.IMAGE_CACHE_RATIO();

        // 読み込み済みのキャッシュがある場合はそれを復元する。
        LruCache<String, Bitmap> retainedImageMemoryCache = retainedFragment.mRetainedImageCache;
        // ないならnullなのでLruを生成する
        if (retainedImageMemoryCache == null) {
            // cacheSize applies only here; a retained cache keeps the limit it was first created
            // with.
            retainedImageMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

                /**
                 * Bitmapのバイト数をキャッシュ上のサイズとして返す
                 */
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizing each entry in bytes turns the LruCache limit into a byte budget
                    // rather than an entry count.
                    return BitmapUtils.ScaleAndSizeUtils.getByteCount(bitmap);
                }
            };
            // Stored back so the next newInstance call with this fragment skips creating a cache.
            retainedFragment.mRetainedImageCache = retainedImageMemoryCache;
        }

        ImageProcessor imageProcessor = new ImageProcessor(context, retainedImageMemoryCache);
        imageCacheManager.mImageProcessor = imageProcessor;

        return imageCacheManager;
    }

    public ImageProcessor getProcessor() {
        return mImageProcessor;
    }
}
