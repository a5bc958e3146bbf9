/*
 * Renders the template grid. Each cell shows a template's thumbnail in two image views, or its
 * bundled drawable when it has no remote image, over a shared background loaded from
 * preview_image.png in the cache directory. Items are supplied through setItems and read with
 * getItem.
 */
package jp.privilin.decoproject.game.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.utils.AbstractListAdapter;

public class TemplateListAdapter extends AbstractListAdapter<Template> {
	private LayoutInflater mLayoutInflater;

	public TemplateListAdapter(Context context) {
		super(context);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The background is set only when a row is first inflated. Recycled rows keep it
			// because every row uses the same file.
			convertView = mLayoutInflater.inflate(R.layout.template_grid_row, null, false);
			setBackgroundImage(convertView);
		}
		Template template = (Template) getItem(position);
		ImageView frameImage = (ImageView)convertView.findViewById(R.id.frame_image);
		ImageView frame_image_preview = (ImageView) convertView.findViewById(R.id.frame_image_preview);

		// Both views get the same picture, each fitted by Picasso to its own bounds.
		if (template.getImage() != null) {
			Picasso.with(mContext)
					.load(template.getImage().getThumbnail())
					.fit()
					.into(frame_image_preview);
			Picasso.with(mContext)
					.load(template.getImage().getThumbnail())
					.fit()
					.into(frameImage);
		} else {
			Picasso.with(mContext)
					.load("android.resource://jp.privilin.decoproject/drawable/template_" + template.getLocalResourceId())
					.fit()
					.into(frame_image_preview);
			Picasso.with(mContext)
					.load("android.resource://jp.privilin.decoproject/drawable/template_" + template.getLocalResourceId())
					.fit()
					.into(frameImage);
		}
		return convertView;
	}


	private void setBackgroundImage(View convertView) {
		// Loads the file directly. TemplateListActivity clears Picasso's memory cache for this
		// file on create so that a changed preview is picked up.
		File previewImage = new File(mContext.getCacheDir(), "preview_image.png");
		ImageView bg_image = (ImageView) convertView.findViewById(R.id.bg_image);
		Picasso.with(mContext)
				.load(previewImage)
				.into(bg_image);
	}
}
