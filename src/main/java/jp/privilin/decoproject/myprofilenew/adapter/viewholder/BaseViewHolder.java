package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Holder of one data cell. The views are bound in the constructor, so subclasses can use them
 * right after super; a click on the cell goes to onClick.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        itemView.setOnClickListener(this);
    }

    public abstract void bindData(T data);
}
