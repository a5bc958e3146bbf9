package jp.privilin.decoproject.myprofilenew.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the my-page grid adapters. Their cells handle their own clicks in the view holders.
 */
public abstract class AdapterWithItemClick<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
