/*
 * Shows a grid of campaign photos fetched page by page as XML over HTTP, with sort tabs, a
 * category menu, a full-screen preview and a how-to web page. Each load runs loadEntries on a new
 * background thread, which parses one page with GridViewXMLParser and copies its shared result
 * list. The items are then handed to the UI thread, appended to allList and announced to the
 * adapter, after which callBack hides the progress bar. Sort and category handlers change
 * selectCategory and sortEntriesName and call resetValue before parse; resetValue's generation
 * counter makes results of earlier loads get dropped. The back key closes the preview first, then
 * the category menu, then the screen.
 */
package jp.privilin.decoproject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.privilin.decoproject.internet.DIYImageVO;
import jp.privilin.decoproject.utils.AsyncHttpRequestKickUrl;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GridPhotoCampaignAdapter;
import jp.privilin.decoproject.utils.GridViewXMLParser;
import jp.privilin.decoproject.utils.MarketInfo;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PhotoCampaignListActivity extends BaseActivity{
	private GridPhotoCampaignAdapter adapter;
	private GridView gridview;
	private	final String TAG = "PhotoCampaignListActivity";
	private Button button_sort_tab_popular, button_sort_tab_new;
	private LinearLayout sortLiner;
	private RelativeLayout relativeLayoutCategory,relativeLayoutPreview;
	private ImageView imageViewPreview;
	private Button buttonClosePreview;
	private String sortEntriesName;
	private String selectCategory;
	private ProgressBar mProgressBar = null;
	
	
	public static final String URL_SCHEME_HOW_TO = "girlscamera://agreepage";
	public static String URL_INDEX = "/smt/campaign_masters/agree?";
	
	/**
	 * page is the number appended to the request URL and restarts at 1 on each reset. inLastPage
	 * is set by loadEntries when a page returns fewer than 29 items. isFirstTime makes the first
	 * callBack after a reset notify the adapter.
	 */
	int page = 1;
	boolean isFirstTime = true;
	boolean inLastPage = false;
	/**
	 * These two flags decide what onBackPressed closes; inCategoryMenu is also cleared whenever
	 * parse starts a load.
	 */
	boolean inPreviewMode=false;
	boolean inCategoryMenu=false;
	
	private RelativeLayout root ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_campaign_list);
		
		root = (RelativeLayout)findViewById(R.id.root);		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		mProgressBar.setMax(100);
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
        .colors(getResources().getIntArray(R.array.rainbow))
        .build());
        mProgressBar.setVisibility(View.VISIBLE);
		
		button_sort_tab_popular = (Button)findViewById(R.id.button_sort_tab_popular);
		button_sort_tab_new = (Button)findViewById(R.id.button_sort_tab_new);
		// The tab matching the current sort is made unclickable, so the initial 'entries' sort
		// leaves only the popular tab clickable.
		button_sort_tab_popular.setClickable(true);
		button_sort_tab_new.setClickable(false);
		
		sortLiner= (LinearLayout)findViewById(R.id.sortLiner);
		relativeLayoutCategory= (RelativeLayout)findViewById(R.id.relativeLayoutCategory);
		relativeLayoutPreview= (RelativeLayout)findViewById(R.id.relativeLayoutPreview);
		imageViewPreview= (ImageView)findViewById(R.id.imageViewPreview);
		buttonClosePreview= (Button)findViewById(R.id.buttonClosePreview);
		buttonClosePreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inPreviewMode = false;
				relativeLayoutPreview.setVisibility(RelativeLayout.INVISIBLE);
				
			}
		});
		
		sortLiner.setVisibility(LinearLayout.VISIBLE);
		relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		sortEntriesName = "entries";
		selectCategory = MarketInfo.CAMPAIGN_NAME_FOR_STAMP;
		gridview = (GridView) findViewById(R.id.gridview);
		// The adapter is given allList; each later change to that list in this class is followed
		// by invalidateViews or notifyDataSetChanged on the UI thread.
		adapter = new GridPhotoCampaignAdapter(PhotoCampaignListActivity.this,allList,1000000000);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				relativeLayoutPreview.setVisibility(RelativeLayout.VISIBLE);
				inPreviewMode = true;
				mProgressBar.setVisibility(View.VISIBLE);
				
				// position indexes allList, so the tap reports that item's id through kickURL and
				// previews its path on the content host; the progress bar shown above is hidden by
				// either Picasso callback.
				kickURL(allList.get(position).getId());
				String imgPath = "http://contents.photo-service.example"+allList.get(position).getPath();
				Picasso.with(PhotoCampaignListActivity.this)
			    .load(imgPath)
			    .into(imageViewPreview, new Callback(){

                    @Override
                    public void onError() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        
                    }

                    });
				
			}
		});
		
		// The first page loads here without parse, since the progress bar is already visible and
		// no menu is open; failures are only printed.
		new Thread(new Runnable() {
			public void run() {
				try {
					loadEntries("/api/campaign_masters/"+selectCategory+"/"+sortEntriesName+".xml?page=");
				} catch (Exception e) {
					System.out.println("XML Pasing Excpetion = " + e);
				}
			}
		}).start();
	}

	/**
	 * Switches to the 'pickups' sort: the chosen tab becomes unclickable and highlighted, the
	 * other becomes clickable, and the grid is emptied before the reload.
	 */
	public void tabSortNewPopular(View v) {
		button_sort_tab_popular.setClickable(false);
		button_sort_tab_popular.setBackgroundResource(R.drawable.sort_tab_right_on);
		button_sort_tab_popular.setTextColor(0xffffffff);
		button_sort_tab_new.setClickable(true);
		button_sort_tab_new.setBackgroundResource(R.drawable.sort_tab_left_off);
		button_sort_tab_new.setTextColor(0xfff27398);
		allList.clear();
		gridview.invalidateViews();
		sortEntriesName = "pickups";
		resetValue();
		parse();
	}
	public void tabSortLatest(View v) {
		button_sort_tab_popular.setClickable(true);
		button_sort_tab_popular.setBackgroundResource(R.drawable.sort_tab_right_off);
		button_sort_tab_popular.setTextColor(0xfff27398);
		button_sort_tab_new.setClickable(false);
		button_sort_tab_new.setBackgroundResource(R.drawable.sort_tab_left_on);
		button_sort_tab_new.setTextColor(0xffffffff);
		sortEntriesName = "entries";
		resetValue();
		parse();
	}
	public void selectCategoryOnclick(View v) {
		inCategoryMenu=true;
		relativeLayoutCategory.setVisibility(RelativeLayout.VISIBLE);
	}
	
	public void selectHowToOnclick(View v) {
		// Builds the how-to page address from the stamp campaign name and a language tag chosen
		// from the default locale's string form. For example, ja_JP gives ja and zh_TW gives
		// zh-Hant, while any other locale, such as fr_FR or plain zh, falls back to en.
		String index = URL_INDEX + "name=" + MarketInfo.CAMPAIGN_NAME_FOR_STAMP + "&";
    	String szCutLocale = "";
        switch ( Locale.getDefault().toString() )
        {
            case "zh_TW":
                szCutLocale = "zh-Hant";
                break;
            case "zh_CN":
                szCutLocale = "zh-Hans";
                break;
            case "ja_JP":
                szCutLocale = "ja";
                break;
            default :
                szCutLocale = "en";
                break;
        }
    	Bundle bundle = new Bundle();
        bundle.putString("title", "Final Campaign");
        bundle.putString("url", "http://www.photo-service.example" +index+ "locale=" + szCutLocale);
        Intent intent = new Intent(PhotoCampaignListActivity.this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
	}
	 
	
	
	/**
	 * Categories 1 to 4 hide the sort bar and always load 'pickups'. Categories 5 and 6 go through
	 * tabSortLatest, which loads 'entries', and category 6 leaves the sort bar visible.
	 */
	public void buttonCategory1OnClick(View v) {
		sortLiner.setVisibility(LinearLayout.GONE);
		relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		selectCategory = "summer%20party%202013";
		sortEntriesName = "pickups";
		resetValue();
		parse();
	}
	public void buttonCategory2OnClick(View v) {
		sortLiner.setVisibility(LinearLayout.GONE);
		relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		selectCategory = "happy_holyday2013";
		sortEntriesName = "pickups";
		resetValue();
		parse();
	}
	public void buttonCategory3OnClick(View v) {
		sortLiner.setVisibility(LinearLayout.GONE);
		relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		selectCategory = "gw_campaign_2014";
		sortEntriesName = "pickups";
		resetValue();
		parse();
	}
	public void buttonCategory4OnClick(View v) {
		sortLiner.setVisibility(LinearLayout.GONE);
		relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		selectCategory = "collaboration_summer_2014";
		sortEntriesName = "pickups";
		resetValue();
		parse();
	}
	
	public void buttonCategory5OnClick(View v) {
		sortLiner.setVisibility(LinearLayout.GONE);
		relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		selectCategory = "final_campaign_2014";
		tabSortLatest(v);
	}
	public void buttonCategory6OnClick(View v) {
		sortLiner.setVisibility(LinearLayout.VISIBLE);
		relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		selectCategory = "spring_campaign_2015";
		tabSortLatest(v);
	}
	
	
	public void loadNextPage() {
		// page advances before parse because the background thread reads page only when it builds
		// the URL.
		page = page + 1;
		parse();
	}

	/**
	 * Called from click handlers on the UI thread before parse. Bumping loadGeneration makes any
	 * load already in flight discard its items when it reaches the UI thread; for example, a load
	 * started at generation 3 finds 4 after a tab switch and adds nothing.
	 */
	public void resetValue() {
		loadGeneration++;
		page = 1;
		allList.clear();
		gridview.invalidateViews();
		inLastPage = false;
		isFirstTime = true;
	}
	public void parse() {
		inCategoryMenu=false;
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				try {
					loadEntries("/api/campaign_masters/"+selectCategory+"/"+sortEntriesName+".xml?page=");
				} catch (Exception e) {
					System.out.println("XML Pasing Excpetion = " + e);
				}
			}
		}).start();
	}

	private ArrayList<DIYImageVO> allList = new ArrayList<DIYImageVO>();
	/**
	 * Written only on the UI thread and read by loader threads when they start, hence volatile.
	 */
	private volatile int loadGeneration = 0;

	private void loadEntries(String url) {
		// The generation is captured before any network work, so a reset during the download or
		// parse marks this result as stale.
		final int requestGeneration = loadGeneration;
		final ArrayList<DIYImageVO> pageItems = new ArrayList<DIYImageVO>();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// keep external entities in the downloaded XML from being resolved
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the parser does not support these features
			}
			// page is read at this point, not when the thread started; with page 2 the request
			// ends in page=2 after the category and sort path.
			String sUrl = "http://www.photo-service.example" + url + page;
			Log.d(TAG,
					"loadEntries() sUrl " + sUrl);
			URL sourceUrl = new URL(sUrl);

			GridViewXMLParser parser = new GridViewXMLParser();
			xr.setContentHandler(parser);
			InputStream in = sourceUrl.openStream();
			try {
				xr.parse(new InputSource(in));
			} finally {
				in.close();
			}

			// sitesAllList belongs to the class rather than to this parser instance, so it is
			// copied into pageItems right after this parse.
			pageItems.addAll(GridViewXMLParser.sitesAllList);

			final int maxStamp = 29;
			// A page with fewer than 29 items, say 12, is taken as the last one; 29 or more leaves
			// further pages possible.
			if (GridViewXMLParser.sitesAllList.size() < maxStamp) {
				inLastPage = true;
			} else {
				inLastPage = false;
			}
		} catch (Exception e) {
			// A failed request or parse leaves pageItems empty and inLastPage unchanged; the UI
			// step below still runs, so the progress bar is hidden.
			e.printStackTrace();
		}
		// The stale check and the append both happen on the UI thread, where resetValue also runs,
		// so a reset cannot slip between them; callBack runs even when nothing is added.
		runOnUiThread(new Runnable() {
			public void run() {
				if (requestGeneration == loadGeneration && !pageItems.isEmpty()) {
					allList.addAll(pageItems);
					adapter.notifyDataSetChanged();
				}
				callBack.run();
			}
		});
	}

	private Runnable callBack = new Runnable() {
		public void run() {
			// A page that added items has notified already; the first callback after a reset
			// notifies in any case, so an emptied grid shows empty.
			if (isFirstTime) {
				isFirstTime = false;
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Also reached after failed or stale loads, so the bar never stays up for them.
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	};

	public void kickURL(int id) {
		// Builds a count-up request for the tapped item's id and runs it asynchronously through
		// AsyncHttpRequestKickUrl.
		final String sUrl = "http://www.photo-service.example" + "/api/countup.php?id=" + id;

		Uri.Builder builder = Uri.parse(sUrl).buildUpon();
		AsyncHttpRequestKickUrl mKickURL = new AsyncHttpRequestKickUrl(
				PhotoCampaignListActivity.this, id);
		mKickURL.execute(builder);
	}

	@Override
	public void onBackPressed() {
		if(inPreviewMode){
			inPreviewMode = false;
			relativeLayoutPreview.setVisibility(RelativeLayout.INVISIBLE);
		}
		else if(inCategoryMenu){
			inCategoryMenu = false;
			relativeLayoutCategory.setVisibility(RelativeLayout.GONE);
		}
		else{
			System.gc();
			finish();
			super.onBackPressed();
		}
	}
	
}
