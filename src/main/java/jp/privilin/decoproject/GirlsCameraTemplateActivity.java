/*
 * Lists saved templates as thumbnails; when one is tapped, it downloads that template's images in
 * the background and then returns the template to the caller. createTemplateListView reads
 * TemplateStore and loads each thumbnail with Picasso, either from the template's remote image or
 * from a bundled drawable named after its local resource id. The trash button empties the store
 * and rebuilds the list. A tap starts LoadImageTask, which saves the frame and stamp images
 * through ImageLoader and then finishes with RESULT_OK, the callServer extra set to "YES", and the
 * template.
 */
package jp.privilin.decoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.privilin.decoproject.api.artwork.IncreaseUsageCountApi;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.jackson.template.TemplateStamp;
import jp.privilin.decoproject.template.TemplateStore;

public class GirlsCameraTemplateActivity extends BaseActivity {

	private ImageLoader imageLoader;
	private FileCache fileCache;
	private static final String folder_category = "download_template";
	private ProgressDialog progressDialog;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.girlscamera_template);

		this.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TemplateStore.removeAll(GirlsCameraTemplateActivity.this);
				reloadTemplateListView();
			}
		});
		this.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GirlsCameraTemplateActivity.this.finish();
			}
		});

		createTemplateListView();

	}

	private void createTemplateListView() {
		List<Template> templateList = TemplateStore.getList(this);
		// A null store leaves the list empty.
		if (templateList == null) {
			return;
		}
		// Converts 70 by 40 dp to pixels; at density 2 this gives 140 by 80.
		final int width = (int) (70 * getResources().getDisplayMetrics().density);
		final int height = (int) (40 * getResources().getDisplayMetrics().density);

		ViewGroup templateLayout = (ViewGroup) this.findViewById(R.id.template_layout);

		for (final Template template : templateList) {
			LinearLayout frame = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.girls_camera_pattern_image, null);
			ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addCanvas(template);
					if (!template.isOfficial()) {
						// Only non-official templates report a use to the server.
						new IncreaseUsageCountApi(null, template.getSelfieArtworkId()).execute();
					}
				}
			});
			templateLayout.addView(frame);
			if (template.getImage() != null) {

				Picasso.with(this).load(template.getImage().getThumbnail()).resize(width, height).centerInside().into(img);
			} else {
				Picasso.with(this)
						.load("android.resource://jp.privilin.decoproject/drawable/template_" + template.getLocalResourceId())
						.resize(width, height).centerInside().into(img);
			}
		}
	}

	private void reloadTemplateListView() {
		ViewGroup templateLayout = (ViewGroup) this.findViewById(R.id.template_layout);
		templateLayout.removeAllViews();
		createTemplateListView();
	}

	/**
	 * Any exception from starting the task is swallowed, so a failed start leaves the screen
	 * unchanged with no dialog.
	 */
	private void addCanvas(Template template) {
		try {
			LoadImageTask imgTask = new LoadImageTask();
			imgTask.execute(template);
		} catch (Exception e) {
		}
	}

	private class LoadImageTask extends AsyncTask<Template, Template, Template> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(GirlsCameraTemplateActivity.this, "", getString(R.string.downloading));
		}

		@Override
		protected Template doInBackground(Template... templates) {
			// Both are created on the worker thread; the frame images and then each stamp's middle
			// image are saved in order here before the template is returned.
			imageLoader = new ImageLoader(mContext, folder_category);
			fileCache = new FileCache(mContext, folder_category);

			Template tmpl = templates[0];
			if (tmpl.getFrame() != null) {
				imageLoader.SaveOriginalImageOnThread(tmpl.getFrame().getImage().getThumbnail());
				imageLoader.SaveOriginalImageOnThread(tmpl.getFrame().getImage().getOriginal());
			}

			int stampCount = tmpl.getStamps().size();
			for (int i = 0; i < stampCount; i++) {
				TemplateStamp stamp = tmpl.getStamps().get(i);
				imageLoader.SaveOriginalImageOnThread(stamp.getImage().getMiddle());
			}
			return tmpl;
		}

		@Override
		protected void onPostExecute(final Template template) {
			super.onPostExecute(template);
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this body at
			// once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("callServer", "YES");
					intent.putExtra("template", template);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
}
