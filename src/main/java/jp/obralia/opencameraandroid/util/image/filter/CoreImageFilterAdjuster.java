/*
 * Maps one slider position onto whichever of three GPUImage filter types it wraps. Any other
 * filter type is left untouched by adjust.
 */
package jp.obralia.opencameraandroid.util.image.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;

/**
 * Sets the parameter of one filter from a 0-100 slider value.
 * Monochrome: intensity 0 to 1. Contrast: 0 to 2 (50 = unchanged). Brightness: -1 to 1 (50 = unchanged).
 */
public class CoreImageFilterAdjuster {

	private final GPUImageFilter mImageFilter;

	public CoreImageFilterAdjuster(GPUImageFilter imageFilter) {
		mImageFilter = imageFilter;
	}

	public GPUImageFilter getCurrentImageFilter() {
		return mImageFilter;
	}

	/**
	 * Worked values: progress 25 gives intensity 0.25, contrast 0.5 and brightness -0.5. Progress
	 * 100 gives 1.0, 2.0 and 1.0.
	 */
	public void adjust(int progress) {
		// The instanceof checks also match subclasses, such as a custom monochrome filter.
		if (mImageFilter instanceof GPUImageMonochromeFilter) {
			((GPUImageMonochromeFilter) mImageFilter).setIntensity(progress / 100f);
		} else if (mImageFilter instanceof GPUImageContrastFilter) {
			((GPUImageContrastFilter) mImageFilter).setContrast(progress / 50f);
		} else if (mImageFilter instanceof GPUImageBrightnessFilter) {
			((GPUImageBrightnessFilter) mImageFilter).setBrightness(progress / 50f - 1f);
		}
	}
}
