/*
 * Holds the fixed list of standard filters and their display titles as two parallel arrays, where
 * index i of one matches index i of the other; the grid adapter pairs them by position.
 */
package jp.obralia.opencameraandroid.photocollage.func.filterimage;

import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;

class ImageFilterResourceManager {
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 標準のフィルタの読み込み
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private static final ImageFilterType[] STANDARD_FILTER_TYPES = new ImageFilterType[] {
            ImageFilterType.NORMAL, ImageFilterType.SEPIA, ImageFilterType.HI_SEPIA, ImageFilterType.RISE,
            ImageFilterType.FLY, ImageFilterType.RIVER, ImageFilterType.HERB, ImageFilterType.DIZZY,
            ImageFilterType.AROMA, ImageFilterType.PAST, ImageFilterType.MOSAIC, ImageFilterType.SKETCH
    };
    // FIXME: 多言語対応
    private static final String[] STANDARD_FILTER_TYPE_TITLES = new String[] {
            "なし", "sepia", "hi-sepia", "rise",
            "fly", "river", "herb", "dizzy",
            "aroma", "past", "mosaic", "sketch"
    };

    /**
     * Returns the array itself, not a copy, so callers share and could alter it.
     */
    public static ImageFilterType[] getFilterTypes(){ return STANDARD_FILTER_TYPES; }
    public static String[] getFilterTypeNames(){ return STANDARD_FILTER_TYPE_TITLES; }
}
