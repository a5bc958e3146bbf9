/*
 * Keeps the tag strings in AbstractListAdapter and shows each one in the platform's one-line list
 * item.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of tag names to search by.
 */
public class StampTagAdapter extends AbstractListAdapter<String> {

    public StampTagAdapter(Context context) {
        super(context);
    }

    /**
     * setStampTags and getStampTags are this grid's names for setItems and getItems.
     */
    public void setStampTags(List<String> tags) {
        setItems(tags);
    }

    public List<String> getStampTags() {
        return getItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which the cast below relies on.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText((String) getItem(position));
        return convertView;
    }
}
