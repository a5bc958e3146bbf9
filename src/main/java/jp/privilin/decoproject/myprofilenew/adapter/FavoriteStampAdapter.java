/*
 * Lists favourite stamps under the favourite header, using MyFavouriteFragment.TAB_STAMP as its
 * tab index and stamp_cell as the row layout.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.myprofilenew.MyFavouriteFragment;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.StampViewHolder;
import jp.privilin.decoproject.utils.LayoutUtils;

public class FavoriteStampAdapter extends BaseFavoriteAdapter<Stamp, StampViewHolder> {

    public FavoriteStampAdapter(List<Stamp> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    @Override
    public int getTabIndex() {
        return MyFavouriteFragment.TAB_STAMP;
    }

    @Override
    public BaseViewHolder<Stamp> createViewHolder(ViewGroup parent) {
        // Unlike StampAdapter, the holder's setIsMyContent is never called here because the base
        // binding is used.
        return new StampViewHolder(LayoutUtils.inflate(parent, R.layout.stamp_cell, false));
    }

}
