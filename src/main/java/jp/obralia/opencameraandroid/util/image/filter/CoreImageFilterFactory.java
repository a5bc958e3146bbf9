/*
 * Maps each ImageFilterType to a newly constructed GPUImage filter with fixed parameters. Every
 * call builds a new instance, so a filter handed out earlier is not changed by later calls.
 */
package jp.obralia.opencameraandroid.util.image.filter;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Factory for Image Filter.
 * 
 * This Factory receives the parameter value for the Filter from ImageFilterType, and returns ImageFilter.
 * Parameter setting for ImageFilter will only be performed. Will not assign to ImageView.
 * 
 */
public class CoreImageFilterFactory {

	public static GPUImageFilter createImageFilterForType(Context context, ImageFilterType imgFilterType) {
		GPUImageFilter resultImageFilter = null;
		
		// A null type throws NullPointerException here, because switching on an enum calls
		// ordinal().
		switch (imgFilterType) {
			case NORMAL:
				// The base GPUImageFilter draws the image unchanged.
				resultImageFilter = new GPUImageFilter();
				break;
			case SEPIA:
				// This is the sepia intensity: half strength here and full strength for HI_SEPIA.
				resultImageFilter = new GPUImageSepiaFilter(0.5f);
				break;
			case HI_SEPIA:
				resultImageFilter = new GPUImageSepiaFilter(1.0f);
				break;
			case MOSAIC:
				resultImageFilter = new GPUImagePixelationFilter();
				((GPUImagePixelationFilter) resultImageFilter).setPixel(10.0f);
				break;
			case SKETCH:
				resultImageFilter = new GPUImageEmbossFilter(1.0f);
				break;
			case BRIGHTNESS:
				resultImageFilter = new GPUImageBrightnessFilter();
				break;
			case CONTRAST:
				resultImageFilter = new GPUImageContrastFilter();
				((GPUImageContrastFilter)resultImageFilter).setContrast(1.0f);
				break;
			case MONO:
				resultImageFilter = new CustomGPUImageMonochromeFilter();
				break;
			case RISE:
				resultImageFilter = new GPUImageContrastFilter(2.0f);
				break;
			case FLY:
				resultImageFilter = new GPUImageContrastFilter(2.5f);
				break;
			case RIVER:
				resultImageFilter = new GPUImageHueBlendFilter();
				break;
			case HERB:
				resultImageFilter = new GPUImageHueFilter(90.0f);
				break;
			case DIZZY:
				// The vignette is centred at (0.5, 0.5) in black; it starts at 0.3 from the centre
				// and is fully dark by 0.75.
				resultImageFilter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
																new float[] {0.0f, 0.0f, 0.0f},
																0.3f, 0.75f);
				break;
			case AROMA:
				resultImageFilter = new GPUImageSaturationFilter(1.5f);
				break;
			case PAST:
				// Multiplies the red, green and blue channels, so green is boosted by 20% and the
				// other two are cut by 20%.
				resultImageFilter = new GPUImageRGBFilter(0.8f, 1.2f, 0.8f);
				break;
			default:
				// Reached only if a constant is added to ImageFilterType without a matching case.
				throw new IllegalStateException("No filter of that type!");
		}
		
		return resultImageFilter;
	}

}
