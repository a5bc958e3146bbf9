/*
 * Hosts the template picker and returns the chosen template to the activity that started it. A
 * template tapped in TemplateFragment is kept in a field and shown in a confirmation dialog
 * activity. When that dialog returns OK, runFrame signals loading, downloads the template's frame
 * and stamp images on a background task, then finishes with the template in the result intent. The
 * selected template survives recreation through saved state, and the selected tab index survives
 * through Preferences.
 */
package jp.privilin.decoproject.game.template;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

import jp.privilin.decoproject.ImageLoader;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.artwork.IncreaseUsageCountApi;
import jp.privilin.decoproject.event.LoadingChangeEvent;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.jackson.template.TemplateStamp;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.utils.Preferences;

public class TemplateListActivity extends BaseActionBarActivity implements TemplateListActivityInterface {
	private static final int REQUEST_CODE_FROM_DIALOG = 1;
	private static final String TEMPLATE_TAB_CURRENT_POSITION_KEY = "TEMPLATE_TAB_CURRENT_POSITION_KEY";
	private static final String SELECTED_TEMPLATE_KEY = "SELECTED_TEMPLATE_KEY";
	private TemplateFragmentStatePagerAdapter mTemplateFragmentPagerAdapter;
	@InjectView(R.id.tabs) PagerSlidingTabStrip mPagerSlidingTabStrip;
	@InjectView(R.id.view_pager) ViewPager mViewPager;
	private FileCache fileCache;
	private ImageLoader imageLoader;
	private static final String folder_category = "download_template";
	private Template template;
	private int currentPosition;

	public TemplateListActivity() {
	}
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, TemplateListActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The template is saved while the dialog activity is in front, so runFrame still has it if
		// this activity is recreated before onActivityResult arrives.
		if (savedInstanceState != null) {
			Intent holder = savedInstanceState.getParcelable(SELECTED_TEMPLATE_KEY);
			if (holder != null) {
				// Setting the app class loader lets the Template extra be unmarshalled from the
				// wrapping Intent.
				holder.setExtrasClassLoader(getClassLoader());
				template = (Template) holder.getExtras().get("template");
			}
		}
		// Drops Picasso's memory-cached copy of preview_image.png so TemplateListAdapter loads the
		// current file as each row's background.
		Picasso.with(this).invalidate(new File(getCacheDir(), "preview_image.png"));
		// Passing 0 for both animations makes the activity appear without a transition.
		overridePendingTransition( 0, 0 );
		setContentView(R.layout.activity_template_list);
		ButterKnife.inject(this);
		setToolbar();
		mTemplateFragmentPagerAdapter = new TemplateFragmentStatePagerAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(mTemplateFragmentPagerAdapter);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
		// Restores the tab that onStop saved. The page change listener keeps currentPosition
		// updated in between.
		currentPosition = Preferences.getInt(TEMPLATE_TAB_CURRENT_POSITION_KEY);
		mViewPager.setCurrentItem(currentPosition);
	}

	private void setToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.template_color));
		toolbar.setTitle(R.string.random_frame);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				handled = true;
				break;
			default:
				handled = false;
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (template != null) {
			Intent holder = new Intent();
			holder.putExtra("template", template);
			outState.putParcelable(SELECTED_TEMPLATE_KEY, holder);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Preferences.putInt(TEMPLATE_TAB_CURRENT_POSITION_KEY, currentPosition);
	}

	@Override
	public void onTemplatePreview(Template selectedTemplate) {
		template = selectedTemplate;
		String url;
		if(template.getImage() != null) {
			url = template.getImage().getThumbnail();
		} else {
			// A template without a remote image uses a bundled drawable named template_ plus its
			// local id, the same URI that TemplateListAdapter shows.
			url = "android.resource://jp.privilin.decoproject/drawable/template_" + template.getLocalResourceId();
		}
		AdsDialogActivity.showDialog(this, new AdsDialogActivity.Parameter()
				.middleImageURL(url)
				.title(R.string.selected_frame)
				.description(R.string.sure_to_use_frame)
				.leftBtnTitle(R.string.ok), REQUEST_CODE_FROM_DIALOG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the confirmation dialog, matched by REQUEST_CODE_FROM_DIALOG,
		// starts the download. Any other result leaves the activity open.
		if (resultCode != RESULT_OK) return ;
		if (requestCode == REQUEST_CODE_FROM_DIALOG) runFrame();
	}

	/**
	 * Requires template to have been set by onTemplatePreview or restored from saved state. The
	 * true event shows TemplateFragment's progress bar until LoadImageTask's onPostExecute posts
	 * the false one.
	 */
	public void runFrame() {
		EventBus.getDefault().post(new LoadingChangeEvent(true));
		addCanvas(template);
		// Only non-official templates have their usage count increased.
		if(!template.isOfficial()) {
			// 加算ロジック
			new IncreaseUsageCountApi(null, template.getSelfieArtworkId()).execute();
		}
	}

	private void addCanvas(Template template) {
		try {
			LoadImageTask imgTask = new LoadImageTask();
			imgTask.execute(template);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves a template's images on a background thread, then hands the template back to the main
	 * thread.
	 */
	private class LoadImageTask extends AsyncTask<Template, Template, Template> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Template doInBackground(Template... params) {
			imageLoader = new ImageLoader(getBaseContext(), folder_category);
			fileCache = new FileCache(getBaseContext(), folder_category);
			Template tmpl = params[0];

			// フレーム画像
			if (tmpl.getFrame() != null) {
				 // Both sizes of the frame are saved, while stamps need only their middle size.
				 imageLoader.SaveOriginalImageOnThread(tmpl.getFrame().getImage().getThumbnail());
				 imageLoader.SaveOriginalImageOnThread(tmpl.getFrame().getImage().getOriginal());
			}

			// その他の画像
			int stampCount = tmpl.getStamps().size();
			for (int i = 0; i < stampCount; i++) {
				TemplateStamp stamp = tmpl.getStamps().get(i);
				imageLoader.SaveOriginalImageOnThread(stamp.getImage().getMiddle());
			}
			return tmpl;
		}

		@Override
		protected void onPostExecute(Template template) {
			super.onPostExecute(template);
			EventBus.getDefault().post(new LoadingChangeEvent(false));
			Intent intent = new Intent();
			intent.putExtra("callServer", "YES");
			intent.putExtra("template", template);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Tracks the selected tab so that onStop can persist it.
			currentPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
