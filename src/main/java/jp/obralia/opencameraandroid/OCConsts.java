/*
 * Central constants: a drawable prefix, request and result code enums that carry integer values,
 * size helpers derived from the screen size via ScreenUtils, and count and ratio limits that
 * switch on DeviceUtils.isVersionShouldUseRecycle. The sizes and limits are methods rather than
 * fields because they depend on Resources or on a runtime device check. They are recomputed on
 * every call.
 */
package jp.obralia.opencameraandroid;

import android.app.Activity;
import android.content.res.Resources;

import jp.obralia.opencameraandroid.util.DeviceUtils;
import jp.obralia.opencameraandroid.util.ScreenUtils;

public class OCConsts {

    /**
     * APK内部にあるリソースを参照する場合の接頭辞
     */
    public static final String PREFIX_DRAWABLE_CACHE = "drawable://";

    /**
     * Integer request codes exposed through getValue; the values are not contiguous (1, 2, 14, 15,
     * 16).
     */
    public enum ACTIVITY_REQUEST_CODE {
        CAPTURE_IMAGE(1),
        GALLERY_IMAGE(2),
        ACTIVITY_CUT(14),
        ACTIVITY_FILTER(15),
        ACTIVITY_BALANCE_FILTER(16),;

        private int mValue = 0;

        ACTIVITY_REQUEST_CODE(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

    }

    public enum ACTIVITY_RESULT_CODE {
        /**
         * OS仕様。
         */
        SUCCESS(Activity.RESULT_OK),
        /**
         * SUCCESS、CANCELLのどちらとも重ならない値。
         */
        FAILURE(Math.abs(SUCCESS.getValue()) + Math.abs(Activity.RESULT_CANCELED) + 1),
        /**
         * OS仕様
         */
        CANCELL(Activity.RESULT_CANCELED),;

        private int mValue = 0;

        ACTIVITY_RESULT_CODE(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

    }

    /**
     * Integer division runs left to right: for a width of 1080 and getPixel returning 3, 1080 / 3
     * = 360, then 360 / 4 = 90.
     */
    public static final int STAMP_THUMB_SIZE(Resources res) {
        return ScreenUtils.getScreenWidth(res) / ScreenUtils.getPixel(res, 1.0F) / 4;
    }

    public static final int STAMP_SIZE(Resources res) {
        return (ScreenUtils.getScreenWidth(res) / ScreenUtils.getPixel(res, 1.0F));
    }

    /**
     * Same base as STAMP_SIZE, divided by 8; with the numbers above, 360 / 8 = 45.
     */
    public static final int BG_THUMB_SIZE(Resources res) {
        return ScreenUtils.getScreenWidth(res) / ScreenUtils.getPixel(res, 1.0F) / 8;
    }

    public static final int BG_WIDTH(Resources res) {
        return (ScreenUtils.getScreenWidth(res) / ScreenUtils.getPixel(res, 1.0F)) / 2;
    }

    /**
     * Uses height where BG_WIDTH uses width, so both halve their own screen dimension and keep the
     * screen's aspect.
     */
    public static final int BG_HEIGHT(Resources res) {
        return (ScreenUtils.getScreenHeight(res) / ScreenUtils.getPixel(res, 1.0F)) / 2;
    }

    public static final int DEFAULT_PHOTO_SIZE(Resources res) {
        return ScreenUtils.getScreenWidth(res);
    }

    /**
     * When the recycle check is true these limits are smaller (5 instead of 10, 3 instead of 5)
     * and the cache ratio below is doubled, so less memory is used.
     */
    public static final int MEMENTO_MAX_SIZE() {
        return DeviceUtils.isVersionShouldUseRecycle() ? 5 : 10;
    }


    public static final int FILTERABLE_IMAGE_MAX_COUNT() {
        return DeviceUtils.isVersionShouldUseRecycle() ? 3 : 5;
    }

    public static final int NON_FILTERABLE_IMAGE_MAX_COUNT() {
        return DeviceUtils.isVersionShouldUseRecycle() ? 5 : 10;
    }

    /**
     * Divisor for ImageCacheManager's cache size: 16 gives 1/16 of the memory class and 8 gives
     * 1/8.
     */
    public static final int IMAGE_CACHE_RATIO() {
        return DeviceUtils.isVersionShouldUseRecycle() ? 16 : 8;
    }

    /**
     * Callback type that takes no arguments and returns nothing.
     */
    public interface BlockV {
        void run();
    }
}
