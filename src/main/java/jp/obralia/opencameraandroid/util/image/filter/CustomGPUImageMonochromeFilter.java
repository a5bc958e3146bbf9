package jp.obralia.opencameraandroid.util.image.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;

/**
 * Black and white of adjustable strength: a monochrome filter with a neutral grey tint, starting
 * at intensity 0 (no change). The intensity set before the GL program exists is applied once it does.
 */
public class CustomGPUImageMonochromeFilter extends GPUImageMonochromeFilter {

	private float mIntensity = 0.0f;

	@Override
	public void onInitialized() {
		// The base class resets a sepia tint and full intensity here.
		float intensity = mIntensity;
		super.onInitialized();
		setColor(new float[] {0.5f, 0.5f, 0.5f});
		setIntensity(intensity);
	}

	@Override
	public void setIntensity(float intensity) {
		mIntensity = intensity;
		super.setIntensity(intensity);
	}
}
