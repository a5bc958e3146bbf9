/*
 * Stand-in for AndTinder's CardStackAdapter: the cards of a CardContainer, each shown through
 * getCardView.
 */
package com.andtinder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.andtinder.model.CardModel;

import java.util.ArrayList;
import java.util.List;

public abstract class CardStackAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CardModel> mCards = new ArrayList<CardModel>();

    public CardStackAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View getCardView(int position, CardModel model, View convertView, ViewGroup parent);

    public void add(CardModel card) {
        mCards.add(card);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCards.size();
    }

    @Override
    public CardModel getItem(int position) {
        return mCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCardView(position, getItem(position), convertView, parent);
    }
}
