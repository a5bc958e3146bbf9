/*
 * Grid entry that pairs the base item data with an image filter type. The three-argument
 * constructor leaves the filter type null until setImageFilterType is called.
 */
package jp.obralia.opencameraandroid.photocollage.ui.pagedgrid;

import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;

/**
 * <pre>
 * フィルタ項目
 * </pre>
 */
public class FilterItem extends Item {

	private ImageFilterType mImageFilterType;

	public ImageFilterType getImageFilterType() {
		return mImageFilterType;
	}

	public void setImageFilterType(ImageFilterType imageFilterType) {
		this.mImageFilterType = imageFilterType;
	}

	public FilterItem(long id, String name, int drawable) {
		super(id, name, drawable);
	}

	public FilterItem(long id, String name, ImageFilterType imageFilterType, int drawable) {
		super(id, name, drawable);
		this.mImageFilterType = imageFilterType;
	}

}
