/*
 * Common adapter type that the grid fragments return from getAdapter; it adds no members.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class BaseGridAdapter<VH extends RecyclerView.ViewHolder> extends AdapterWithItemClick<VH> {
}
