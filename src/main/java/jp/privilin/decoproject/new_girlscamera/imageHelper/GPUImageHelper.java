/*
 * Applies one GPUImage filter to a bitmap, with every public method sharing the same path. Each
 * method picks or builds a filter and passes it to apply, which renders the bitmap through that
 * filter on a fresh GPUImage. ImageFilter chooses from a fixed table of fifteen presets by button
 * number. The other two methods apply fixed brightness and contrast settings.
 */
package jp.privilin.decoproject.new_girlscamera.imageHelper;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * GPUImage filters for the photo preview. Each returns a new bitmap and leaves its input as it is.
 */
public class GPUImageHelper {

    /**
     * Filter number n, 2 to 16, of the preview's filter buttons.
     */
    public static Bitmap ImageFilter(Context context, Bitmap bitmap, int n) {
        // The table is rebuilt on every call, so each call gets its own filter objects even though
        // only one is used. The order is the button order: index 0 (button 2) is half-strength
        // sepia, and index 14 (button 16) is full sepia.
        GPUImageFilter[] filters = {
                new GPUImageSepiaFilter(0.5f),
                new GPUImageGrayscaleFilter(),
                new GPUImageSaturationFilter(1.5f),
                new GPUImageSaturationFilter(0.5f),
                new GPUImageRGBFilter(1.1f, 1.0f, 0.85f),
                new GPUImageRGBFilter(0.85f, 1.0f, 1.1f),
                new GPUImageRGBFilter(1.1f, 0.9f, 1.05f),
                new GPUImageExposureFilter(0.3f),
                new GPUImageGammaFilter(0.7f),
                new GPUImageContrastFilter(1.5f),
                new GPUImageVignetteFilter(),
                new GPUImageHazeFilter(0.2f, 0.0f),
                new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}),
                new GPUImageWhiteBalanceFilter(4000f, 0f),
                new GPUImageSepiaFilter(1.0f)};
        // The button number is shifted by 2, so n = 2 reads index 0 and n = 16 reads index 14. Any
        // n outside 2 to 16 throws ArrayIndexOutOfBoundsException.
        return apply(context, bitmap, filters[n - 2]);
    }

    public static Bitmap ImageBrightenFilter(Context context, Bitmap bitmap) {
        return apply(context, bitmap, new GPUImageBrightnessFilter(0.1f));
    }

    /**
     * A contrast of 1.2 is milder than the 1.5 preset that ImageFilter gives for button 11.
     */
    public static Bitmap ImageContrastFilter(Context context, Bitmap bitmap) {
        return apply(context, bitmap, new GPUImageContrastFilter(1.2f));
    }

    private static Bitmap apply(Context context, Bitmap bitmap, GPUImageFilter filter) {
        // A new GPUImage is made for each call, so no filter or image carries over from an earlier
        // call.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
