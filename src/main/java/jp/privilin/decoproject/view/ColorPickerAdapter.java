/*
 * Makes one plain View per colour string, 32 dp high and as wide as its cell. Every getView call
 * sets the background colour again, so a recycled cell takes the colour of its new position.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import jp.privilin.decoproject.utils.AbstractListAdapter;

/**
 * Palette grid cells: one swatch per colour string (any form Color.parseColor reads).
 */
public class ColorPickerAdapter extends AbstractListAdapter<String> {

	public ColorPickerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(mContext);
			// Converts 32 dp to pixels: at density 2.0 this gives 64 px.
			int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
		// item must be a valid colour string.
		convertView.setBackgroundColor(Color.parseColor(mItems.get(position)));
		return convertView;
	}
}
