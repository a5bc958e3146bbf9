package jp.obralia.opencameraandroid.util.image.filter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * ToolBox class for Core Image Filter.
 * Provides adjustment tools.
 * 
 */
public class CoreImageFilterToolBox {

	private ArrayList<GPUImageFilter> mImageFilter;
	private CoreImageFilterAdjuster mImageFilterAdjuster;
	
	public CoreImageFilterToolBox() {
		mImageFilter = null;
		// The adjuster starts with no filter, so the first switchFilterTo with a non-null filter
		// is always applied.
		mImageFilterAdjuster = new CoreImageFilterAdjuster(null);

		mImageFilter = new ArrayList<GPUImageFilter>();
		mImageFilter.add(new GPUImageSepiaFilter());
	}
	
	public CoreImageFilterAdjuster getImageFilterAdjuster() {
		return mImageFilterAdjuster;
	}

	/**
	 * Sets the filter of the ImageView to the given ImageFilter.
	 * <br>
	 * In addition, ImageFilterAdjuster is generated here.
	 */
	public void switchFilterTo(GPUImageView photoView, GPUImageFilter newImageFilter) {
		// A null filter, or one equal to the current filter, is ignored and the adjuster is kept.
		// Otherwise a new adjuster replaces the old one, so an adjuster fetched earlier no longer
		// follows the view.
		if (newImageFilter != null && (mImageFilterAdjuster.getCurrentImageFilter() == null || !mImageFilterAdjuster.getCurrentImageFilter().equals(newImageFilter))) {
			photoView.setFilter(newImageFilter);
			mImageFilterAdjuster = new CoreImageFilterAdjuster(newImageFilter);
			photoView.requestRender();
		}
	}
	
}
