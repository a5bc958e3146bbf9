/*
 * Lists favourite selfies under the favourite header, using MyFavouriteFragment.TAB_SELFIE as its
 * tab index and the same row layout as SelfieAdapter.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.myprofilenew.MyFavouriteFragment;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.SelfieViewHolder;

public class FavoriteSelfieAdapter extends BaseFavoriteAdapter<Selfie, SelfieViewHolder> {

    public FavoriteSelfieAdapter(List<Selfie> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    @Override
    public int getTabIndex() {
        return MyFavouriteFragment.TAB_SELFIE;
    }

    @Override
    public BaseViewHolder<Selfie> createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mypage_content_selfie_item, parent, false);
        // Passes false as the second argument where SelfieAdapter passes true for the same layout.
        return new SelfieViewHolder(view, false);
    }
}
