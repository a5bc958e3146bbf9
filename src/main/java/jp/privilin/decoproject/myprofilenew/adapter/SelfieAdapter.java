/*
 * Lists the owner's selfies under the content header, with each row inflated from
 * mypage_content_selfie_item and tab index 0.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.SelfieViewHolder;

public class SelfieAdapter extends BaseContentAdapter<Selfie, SelfieViewHolder> {

    public SelfieAdapter(List<Selfie> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    @Override
    public BaseViewHolder<Selfie> createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mypage_content_selfie_item, parent, false);
        // Passes true as the second argument where FavoriteSelfieAdapter passes false for the same
        // layout.
        return new SelfieViewHolder(view, true);
    }

    @Override
    public int getTabIndex() {
        // Fixed tab index 0 passed to the content header.
        return 0;
    }
}
