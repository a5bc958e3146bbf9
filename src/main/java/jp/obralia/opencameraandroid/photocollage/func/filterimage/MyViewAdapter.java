/*
 * Ties one grid cell view to the filter it shows, and switches that cell's background between
 * transparent and the selected color.
 */
package jp.obralia.opencameraandroid.photocollage.func.filterimage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.util.ResourcesUtils;
import jp.obralia.opencameraandroid.util.image.filter.ImageFilterType;

// TODO: とりあえずのアダプタ作成しただけ。これをどう管理していくかが重要
class MyViewAdapter {
    public View mView;
    public ImageFilterType mImageFilterType;

    public MyViewAdapter(View view, ImageFilterType imageFilterType) {
        mView = view;
        mImageFilterType = imageFilterType;
    }

    public View getView() { return mView; }
    public ImageFilterType getImageFilterType(){ return mImageFilterType;}

    /**
     * Null-tolerant so callers can clear the selection before any cell has ever been selected.
     */
    public static void changeStateToDeselect(MyViewAdapter adapter) {
        if (null != adapter) {
            adapter.getView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Uses the same color resource that AddFilterToImageFragment applies to its first cell, so the
     * initial and tapped highlights look alike.
     */
    public static void changeStateToSelect(Context context, MyViewAdapter adapter) {
        if (null != adapter) {
            adapter.getView().setBackgroundColor(ResourcesUtils.getColorAtResId(context, R.color.add_filter_selected));
        }
    }
}
