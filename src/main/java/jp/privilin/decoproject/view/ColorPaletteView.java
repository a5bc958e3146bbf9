/*
 * A LinearLayout that inflates a grid of fixed color swatches and reports the tapped color to a
 * listener. The hex strings in colors feed both the adapter and the click handler. A grid position
 * therefore maps straight to colors[position], which Color.parseColor turns into an int.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.Arrays;

import jp.privilin.decoproject.R;

public class ColorPaletteView extends LinearLayout {

	public interface OnPickerSelectListener {

		public abstract void onPickerSelected();

		/**
		 * 
		 * @param color
		 *            16進数を<b>Color.argb</b>で表現したもの
		 */
		public abstract void onColorSelected(int color);
	}

	private OnPickerSelectListener mListener;
	private ColorPickerAdapter adapter;
	/**
	 * Each entry must be a string Color.parseColor accepts, such as "#ff55d8". The array order is
	 * the order of the swatches in the grid.
	 */
	private String[] colors = {"#FFFFFF","#232527","#ff55d8","#ff81e3","#ffc4f7","#ffb380","#feff00","#baff41","#74ffff","#bf42ff","#ff42a7","#d584ff","#ffb1bf","#ff9676","#ffe000","#89f071","#51bdff","#9143ff","#9143ff","#ff1702","#FF5270","#ff8ea2","#ff7543","#ffbe3d","#3eec96","#054aff","#6a43ff","#b80f24","#b61051","#8c2335","#a54522","#d09e39","#1f9f36","#22409a","#4c2acc","#5b3b26","#796152","#b18b73","#b2b6b8","#8b8d8e"};

	public OnPickerSelectListener getmListener() {
		return mListener;
	}

	public void setOnPickerSelectListener(OnPickerSelectListener mListener) {
		this.mListener = mListener;
	}

	public ColorPaletteView(Context context) {
		super(context);
		init();
	}

	public ColorPaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public ColorPaletteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The layout is inflated with this view as its parent, so its children are added directly
		// to this LinearLayout.
		final View v = LayoutInflater.from(getContext()).inflate(
				R.layout.color_palette_view, this);
		adapter = new ColorPickerAdapter(getContext());

		this.adapter.setItems(Arrays.asList(colors));
		GridView gridview = (GridView) v.findViewById(R.id.colorPaletteGridView);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With no listener set, taps are ignored.
				if (mListener != null) {
					// For example, tapping the third swatch parses "#ff55d8". With six hex digits
					// the alpha is full, giving 0xFFFF55D8.
					mListener.onColorSelected(Color.parseColor(colors[position]));
				}
			}
		});
		gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

}
