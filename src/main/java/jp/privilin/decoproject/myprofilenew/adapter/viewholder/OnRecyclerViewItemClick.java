/*
 * Callback for an item click, passing the clicked view and its index.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;

public interface OnRecyclerViewItemClick {
    void onItemClick(View pView, int pItemIndex);
}
