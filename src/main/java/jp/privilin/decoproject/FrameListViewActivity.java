/*
 * Shows a two-row, horizontally scrolling grid of frames for one group picked from a banner strip,
 * and returns the tapped group and position to the caller. Groups below PRESET_FRAME_GROUP_COUNT
 * are built in; the rest are download groups, whose frame list comes from a server as XML, is
 * saved as JSON in a private preferences file, and whose images are fetched through ImageLoader. A
 * boolean in default preferences, per group and per quality, records a finished download. When
 * neither flag is set, a quality dialog is shown, and its result in onActivityResult starts
 * LoadImageTask, which calls back into setGridViewLayout when done. While the progress bar is
 * visible, grid taps, the close button, banner clicks and Back do nothing.
 */
package jp.privilin.decoproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.ImageAdapter;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.view.BannersViewHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrameListViewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Folder name given to both ImageLoader and FileCache, so thumbnails fetched by the task are
     * found again by path in loadDownloadFrameInfoList.
     */
    private static final String folder_category = "download_frame";
	
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	// プリセットフレームグループ数
	private int PRESET_FRAME_GROUP_COUNT = 0;
	// ダウンロードフレームグループ数
	private int DOWNLOAD_FRAME_GROUP_COUNT = 3;
	
	// ダウンロードのフレームの質
	private int mQuality = 0; 
	
	
	/**
	 * Index into the tabs array, presets first and download groups after them; also sent back to
	 * the caller as "group".
	 */
	private int mGroupNo = 0;
	private int mPosition = 0;
	private String mFromActivity = null;
	
    ImageAdapter imageAdapter;
    Button buttonClose;
    GridView gridview;
	HorizontalScrollView hscg;
	HorizontalScrollView hsc;
	private BannersViewHelper banners;
	
	private Context context;
    private RelativeLayout root;
    private ProgressBar progressBar;
    private LinearLayout progressBarContainer;
    private TextView progressBarTextView;
    private ProgressBar progressBar2;
    
    private ArrayList<DownloadFrame> list;
    private ImageLoader imageLoader;
    private FileCache fileCache;
    private SharedPreferences preferences;
    
    /**
     * One key per download group, in the same order as the download tabs; the key picks the stored
     * list, the preference flags and the request path.
     */
    private String[] downloadFrameList;
    /**
     * Banner resource ids for all groups, presets first; it is a TypedArray, so it is recycled in
     * onDestroy.
     */
    private TypedArray labels;
    private float mScale;
    
    /**
     * Null until a download group is chosen; a banner click resets it so a preset or unknown
     * banner does not keep the previous group's key.
     */
    private String downloadGroupName = null;
    
    /**
     * Request code for the quality dialog, matched in onActivityResult.
     */
    private int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;
    
    /**
     * The group split comes from the two arrays: for example 8 tabs and 3 download keys give
     * presets 0..4 and download groups 5..7.
     */
    private void initArrayCount(){
    	downloadFrameList = context.getResources().getStringArray(R.array.download_frames);
        labels = context.getResources().obtainTypedArray(R.array.tabs);
    	DOWNLOAD_FRAME_GROUP_COUNT = downloadFrameList.length;
    	PRESET_FRAME_GROUP_COUNT = labels.length() - DOWNLOAD_FRAME_GROUP_COUNT;
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_view_framelist);
		context = this;
	    
	    initArrayCount();
	    
		// Screen density, used to turn the 70 dp cell width and 100 dp banner step into pixels.
		mScale = getResources().getDisplayMetrics().density;
		// ダウンロードフレームグループのボタン名
		downloadFrameList = getResources().getStringArray(R.array.download_frames);

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	
		// Without extras the first group is shown at position 0.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			mGroupNo = extras.getInt("group", 0);
			mPosition = extras.getInt("position", 0);
			mFromActivity = extras.getString("from_activity");
		}

        list = new ArrayList<DownloadFrame>();

        root = (RelativeLayout) findViewById(R.id.grid_view_framelist_root);
        
        progressBarContainer = (LinearLayout) findViewById(R.id.progressBarFramelistContainer);
        progressBarContainer.setVisibility(View.INVISIBLE);  
        
        progressBar = (ProgressBar) findViewById(R.id.progressBarFramelist);
        progressBar.setVisibility(View.INVISIBLE);
        
        progressBarTextView = (TextView) findViewById(R.id.progressBarTextView);

        progressBar2 = (ProgressBar) findViewById(R.id.progressBarFramelist2);
        progressBar2.setVisibility(View.INVISIBLE);
        
        hsc = (HorizontalScrollView)findViewById(R.id.bannerScrollView);
        hscg = (HorizontalScrollView)findViewById(R.id.grid_scroll_view);


		// 閉じるボタン
        buttonClose = (Button)findViewById(R.id.frame_list_close);
        buttonClose.setOnClickListener(this);
        
	    //バナーの読み込み
		banners = new BannersViewHelper(this, (ViewGroup)findViewById(R.id.banners), "FrameListViewActivity", new BannersViewHelper.OnClickListener() {
			@Override
			public void onClick(final View banner) {
				// Clicks are ignored while a download is running, which is when the progress bar
				// is shown.
				if(progressBar.getVisibility() != View.VISIBLE){ 

					downloadGroupName = null;
					progressBarContainer.setVisibility(View.INVISIBLE);  
					progressBar.setVisibility(View.INVISIBLE);
					progressBar2.setVisibility(View.INVISIBLE);
					
					// バナーボタンは押状態
					banners.select(banner.getId());
					
					// 選択されたバナーボタンのインデックス
					final int index = getBannerIndexById(banner.getId());
					// getBannerIndexById returns -1 for an unknown id, which is below the preset
					// count, so preset banners and unknown ids stop here after the highlight; this
					// handler only changes the grid for download groups.
					if(index < PRESET_FRAME_GROUP_COUNT || index >= (PRESET_FRAME_GROUP_COUNT + DOWNLOAD_FRAME_GROUP_COUNT))
						return;// 範囲諸外は処理しない
					
					// ダウンロードフレームグループの選択時
					int downloadGroupIndex = index - PRESET_FRAME_GROUP_COUNT; //グループコード
					//ストレージに保存されるキーを設定
					downloadGroupName = downloadFrameList[downloadGroupIndex];
					
					if(checkFrameDownloaded() == true)
					{//ダウンロード済みの画質を判定する。
						// When both quality flags are set, the low-quality set is used.
						if(checkFrameDownloaded(0) == true)
						{
							// 画像荒い（低画質）の場合、グリッドをセットする
							mQuality = 0;
							setGridViewLayout(index);
						}
						else if(checkFrameDownloaded(1) == true)
						{
							// 画像クリア（高画質）の場合、グリッドをセットする
							mQuality = 1;
							setGridViewLayout(index);
						}
					}
					else
					{//ダイアルグ表示中はclose以外のボタンは使用できないが、現在の選択されたインデックスを戻す為にImageAdapter.javaのselectedGroupNoを記録する
						// The index is stored before the dialog so that onActivityResult, which
						// calls setGridViewLayout(mGroupNo), works on this group.
						imageAdapter.setGroupNo(index);
						mGroupNo = imageAdapter.getGroupNo();
						showTheDialog();
					}
				}
			}
		});
		
		// GridView セットアップ
		gridview = (GridView)findViewById(R.id.gridview);
		imageAdapter = new ImageAdapter(this);
		gridview.setAdapter(imageAdapter);
		
		//ダウンロードフレームグループが指定されている場合の設定
		if ( mGroupNo >= PRESET_FRAME_GROUP_COUNT ) {//mGroupNoにはダウンロードフレームのインデックス
			// A download group passed in without any download flag leaves the grid unset here; no
			// dialog is shown in this path.
			downloadGroupName = downloadFrameList[mGroupNo - PRESET_FRAME_GROUP_COUNT];
			int tmpGroupNo = mGroupNo;
			if( checkFrameDownloaded() == true)
			{
				if(checkFrameDownloaded(0) == true){
					// 画像荒い（低画質）の場合、グリッドをセットする
					mQuality = 0;
					setGridViewLayout(tmpGroupNo);
				}
				else if(checkFrameDownloaded(1) == true){
					// 画像クリア（高画質）の場合、グリッドをセットする
					mQuality = 1;
					setGridViewLayout(tmpGroupNo);
				}
			}
		} else {
			//プリセットフレームはsetGridViewLayoutを直接コール
			setGridViewLayout(mGroupNo);
		}
		
		//選択中のグループとフレームの位置までスクロール
		scrollButtonByGroup(mGroupNo);
		// Position 0 needs no scroll since the grid starts at its left edge.
		if(mPosition != 0)
			scrollGridView(mPosition);
		
        // イベントをセットする
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The result carries the group, the tapped position and a callback flag; taps during a
            // download are ignored.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				if(progressBar.getVisibility() != View.VISIBLE){  
					Intent intent = new Intent();
		         	intent.putExtra("group", mGroupNo);
		         	intent.putExtra("position", position);
		         	intent.putExtra("callback", true);
		         	setResult(RESULT_OK,intent);
		    		finish();
				}
            }

        });

	}
		
	//インデックスをボタンIdからindexに変換
	private int getBannerIndexById(int id) {
		// Linear search over the banner ids; the first matching index wins and -1 means no match.
		for (int i = 0; i < labels.length(); i++) {
			int labelResId = labels.getResourceId(i, -1);
			
			if( labelResId == id) return i;
		}
		
		return -1;
	}
	

	/**
	 * Either configures the grid straight away, for presets or for a download group that has a
	 * flag and a stored list whose thumbnails all decode, or starts LoadImageTask, whose
	 * onPostExecute calls back here. Because of short-circuiting, loadDownloadFrameInfoList, which
	 * refills list and the adapter, only runs when a flag is set.
	 */
	private void setGridViewLayout(int tmpGroupNo){
		//新しいグループのグッズを読み込む。
		if (tmpGroupNo < PRESET_FRAME_GROUP_COUNT || (checkFrameDownloaded() == true && loadDownloadFrameInfoList() == true)){
			// ダウンロードが必要ない場合、Gridviewをセットアップ

        	imageAdapter.setGroupNo(tmpGroupNo);
        	mGroupNo = imageAdapter.getGroupNo();
        	// The count is read after setGroupNo so it is the new group's item count.
        	int count = imageAdapter.getCount();//ImageAdapterのgetCount()を呼び出して数を取得

        	// 2行で表示するための列数
        	int cols = count / 2;
        	// Rounds up so all items fit in two rows: 7 items give 4 columns, and at density 2.0
        	// the width is (int)((140 + 0.5) * 4) = 562 px.
        	if( (count % 2 ) != 0 ) cols++;
			
        	gridview.setNumColumns(cols);	
			// The grid gets a fixed width so it scrolls horizontally inside its
			// HorizontalScrollView rather than wrapping.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)((70f * mScale + 0.5) * cols), WC);
			gridview.setLayoutParams(param);
	        imageAdapter.notifyDataSetChanged();	
		}
		else
		{
			//通信チェック
        	if(GirlsCameraUtils.checkConnection(this) == false){
    			progressBarContainer.setVisibility(View.INVISIBLE);              
            	progressBar.setVisibility(View.INVISIBLE);
    			progressBar2.setVisibility(View.INVISIBLE);
        		
    			alertMessage(R.string.check_network_message, R.string.check_network_title);
        	}
        	else{
            	// カレントグループを変更
            	imageAdapter.setGroupNo(tmpGroupNo);
            	// Set directly here, since the adapter has no downloaded list yet for this group.
            	mGroupNo = tmpGroupNo;
   
            	progressBarContainer.setVisibility(View.VISIBLE);              
            	progressBar.setVisibility(View.VISIBLE);
            	progressBar2.setVisibility(View.VISIBLE);
            	
            	 LoadImageTask imgTask = new LoadImageTask();
            	 {
        			try {
            			// A new LoadImageTask is created for the retry because an AsyncTask
            			// instance can be executed only once.
            			imgTask.execute();
           			} catch (RejectedExecutionException e) { // 一度失敗しても、タイミングによって再度実行すれば大丈夫な場合が多い
            			try{
            				new LoadImageTask().execute();
            			} catch (Exception ee) { }
        			}
            	}
        	}
        }
	}
		
	/**
	 * Scrolls so the column holding the given item is at the left edge. For two rows, position p
	 * is in column p when p < cols, else p - cols: with 7 items (4 columns) position 5 maps to
	 * column 1.
	 */
	private void scrollGridView(int position) {
    	mGroupNo = imageAdapter.getGroupNo();
    	int count = imageAdapter.getCount();
    	
    	// 2行で表示するための列数
    	int cols = count / 2;
    	if( (count % 2 ) != 0 ) cols++;
    	
    	int pos = 0;
    	if(position < cols) pos = position;
    	else pos = position - cols;
    	
    	final int scrollto = (int)((70f * mScale + 0.5) * pos);
    	Log.d("FrameListViewActivity", "scrollGridView scrollto = " + scrollto);
    	// Deferred with post so the scroll runs after onCreate has finished setting up the views.
    	hscg.post(new Runnable() {
    		public void run() {
    			hscg.scrollTo(scrollto, 0);
    		}
    	});
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	// Banners are loaded on the first resume and retried on later resumes until hasLoaded
    	// reports success.
    	if( !banners.hasLoaded() ) {
    		banners.load();
    	}
    }
    @Override
    public void onClick(View v) {
		// Close is ignored while a download is running.
		if(progressBar.getVisibility() != View.VISIBLE) { 
	    	switch(v.getId())
	    	{
			case R.id.frame_list_close:
		     	Intent intent = new Intent();
		    	setResult(RESULT_CANCELED,intent);
		    	finish();
				break;
			}
		}
    }
    /**
     * Back is consumed while the progress bar is visible, so the activity cannot be left during a
     * download.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){

			if(progressBar.getVisibility() == View.VISIBLE) { 
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);        
    }
    
	private void scrollButtonByGroup(int group) {
    	// Assumes each banner is 100 dp wide: group 3 at density 1.5 gives (int)(450 + 0.5) = 450
    	// px.
    	final int scrollto = (int)(group * 100 * mScale + 0.5f);
    	Log.d("FrameListViewActivity", "scrollButtonByGroup scrollto = " + scrollto);
    	hsc.post(new Runnable() {
    		public void run() {
    			hsc.scrollTo(scrollto, 0);
    		}
    	});
	}  
    
	/**
	 * Releases the adapter's resources, the TypedArray and the drawables under the root view.
	 */
	protected void onDestroy() {
		super.onDestroy();
		imageAdapter.recycle();
		labels.recycle();
		ViewUtils.unbindDrawables(root);
		System.gc();
	}
	
    /**
     * Run with no URL arguments; the group comes from downloadGroupName and the image size from
     * mQuality, both read on the worker thread.
     */
    public class LoadImageTask extends AsyncTask<URL, Integer, ArrayList<DownloadFrame>>{

        @Override
        protected void onPreExecute() {
   			progressBarContainer.setVisibility(View.VISIBLE);              
        	progressBar.setVisibility(View.VISIBLE);
        	progressBar2.setVisibility(View.VISIBLE);
        	progressBar.setMax(100);
        	progressBar.setProgress(0);
        	progressBarTextView.setText(getString(R.string.downloading) + " 0%");
        }

        @Override
        protected ArrayList<DownloadFrame> doInBackground(URL... urls) {
        	imageLoader = new ImageLoader(context, folder_category);
        	fileCache = new FileCache(context, folder_category);    	
        	
        	// Replaces the shared list field with the server result, which is empty when the
        	// request or parse fails.
        	list = getImageInfoList();
            imageAdapter.setDownloadList(downloadGroupName,list);
            // The list is stored under the group name before any image is fetched.
            saveDownloadFrameInfoList();//getImageInfoListで取得したデータを保存
            
            int len = list.size();
            for (int i = 0; i < len; i++) {
            	DownloadFrame vo = list.get(i);
        		// The thumbnail is always fetched; medium or large images are fetched only when
        		// verrySmallScreen is false. The returned bitmaps are not kept.
        		imageLoader.getBitmap(vo.getThumbnail());
        		if(verrySmallScreen == false)
        		{
            		if(mQuality == 0){// 画像荒い
            			imageLoader.getBitmap(vo.getMedium());//ここからダウンロード
            		}else if(mQuality == 1){// 画像クリア
            			imageLoader.getBitmap(vo.getLarge());//ここからダウンロード
            		}
        		}
        		// Percent done before item i: 4 items report 0, 25, 50, 75, then 100 below. An
        		// empty list skips the loop, so there is no division by zero.
        		publishProgress(100 * i / len);
            }
            publishProgress(100);
            
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
        	progressBar.setProgress(progresses[0]);
        	progressBarTextView.setText(getString(R.string.downloading)+progresses[0]+"%");
        }

        @Override
        protected void onPostExecute(ArrayList<DownloadFrame> listImg) {
			// Hiding the bar re-enables taps, close, banners and Back.
			progressBarContainer.setVisibility(View.INVISIBLE);  
        	progressBar.setVisibility(View.INVISIBLE);
        	progressBarTextView.setText("");
			progressBar2.setVisibility(View.INVISIBLE);
			
        	// The quality flag is set only when at least one frame was fetched.
        	if(listImg.isEmpty())
        		return;
        	// When verrySmallScreen is true only thumbnails were fetched, and the low-quality flag
        	// is the one recorded.
        	if(verrySmallScreen == false)
        	{
				if(mQuality == 0){// 画像荒い
					setFrameDownloaded(0);
	        	}else if(mQuality == 1){// 画像クリア
	        		setFrameDownloaded(1);
	        	}
        	}
        	else
        	{
        		setFrameDownloaded(0);
        	}
        	
			// This runs after the flag is committed, so setGridViewLayout now takes the saved-list
			// branch instead of downloading again; if a thumbnail does not decode, a message is shown.
			gridview.post(new Runnable() {
         		public void run() {
         			if(loadDownloadFrameInfoList() == true)
         				setGridViewLayout(mGroupNo);
         			else
         				alertMessage(R.string.check_network_message, R.string.check_network_title);
         		}
         	});
        }
    }
  
    /**
     * Returns the response body with all lines joined without line breaks, or null on any failure;
     * only the first argument is used, and the connection manager is shut down after each call.
     */
    public String getDataFromInternet(String... param) {

		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		BufferedReader in = null;
		String page = null;

		try {
			request.setURI(new URI(param[0]));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			page = sb.toString();
			return page;
		} catch (Exception e) {
			if (in != null) {
				try {
				in.close();
				} catch(IOException e2) {
				}
			}
		} finally {
			if (in != null) {
				try {
				in.close();
				} catch(IOException e2) {
				}
			}
			client.getConnectionManager().shutdown();
		}

		return page;
	}
    
	/**
	 * True when either quality has been downloaded for the current group.
	 */
	private boolean checkFrameDownloaded(){
		return (checkFrameDownloaded(0) || checkFrameDownloaded(1));
	}
	
	private boolean checkFrameDownloaded(int quality){//quality:0は粗 1は綺麗 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	String key = getFrameDownloadedKeyByQuality(quality);
    	return prefs.getBoolean(key, false);
    }
	
	/**
	 * commit writes synchronously, so the flag is already stored when the runnable posted by
	 * onPostExecute calls setGridViewLayout.
	 */
	private void setFrameDownloaded(int quality) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	String key = getFrameDownloadedKeyByQuality(quality);
    	if(prefs.getBoolean(key, false) != true) prefs.edit().putBoolean(key, true).commit();
	}
	
	/**
	 * Quality 0 maps to the medium key, any other value to the high key; for group "abc" and
	 * quality 0 the key is "notified_download_frame_abc_medium".
	 */
	private String getFrameDownloadedKeyByQuality(int quality){
		return quality == 0 ? "notified_download_frame_" + downloadGroupName + "_medium" : "notified_download_frame_" + downloadGroupName + "_high";
	}
	
	
	//contentの情報を取得する場合のURL(HTTP_GET)
	public ArrayList<DownloadFrame> getImageInfoList() {
		// An empty uid is still sent; showTheDialog refuses to start a download without one, but
		// other callers do not check.
		String uid = preferences.getString("uid", "");
    	String tmp = "";
    	InputStream in;   
        ArrayList<DownloadFrame> listInfoImage = new ArrayList<DownloadFrame>(); 

    	try {
    		String sUrl = "http://www.photoframes.example/api/stamp_sets/" + downloadGroupName + "/free_download" + "?uid=" + uid + "&device_type=Android2";
    		Log.d("FrameListViewActivity", "getImageInfoList sUrl = " + sUrl);
    		tmp = getDataFromInternet(sUrl);

    		in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));            
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		// 外部エンティティを読み込まないようにDOCTYPEを禁止する（未対応のパーサーでは無視）
    		try {
    			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		} catch (ParserConfigurationException pce) {
    		}
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		Document doc = db.parse(in);            
    		doc.getDocumentElement().normalize(); 
            
    		String name = "";
            String value = "";
            
            // Each list element becomes one DownloadFrame. Children are matched by node name, code
            // and name ignoring case and the rest exactly; children with no first child, such as
            // whitespace text nodes, and unknown names are skipped.
            NodeList tmplist = doc.getElementsByTagName("list");
            int numList = tmplist.getLength();
            
            for(int i = 0; i < numList; i++) {
            	DownloadFrame vo = new DownloadFrame();
            	Node item = tmplist.item(i);
            	
            	NodeList properties = item.getChildNodes();
             	for(int j = 0 ; j < properties.getLength(); j++) {
             		Node property = properties.item(j);
             		name = property.getNodeName();
           	
             		Node nodeChild = property.getFirstChild();
            		if( nodeChild != null) {
            			value = nodeChild.getNodeValue();            	
            		
                		if(name.equalsIgnoreCase("code")==true ){
                			vo.setCode(value);
                		}else if(name.equalsIgnoreCase("name")==true ){
                			vo.setName(value);
                		}else if(name.equals("thumbnail")==true){
                			vo.setThumbnail(value);
                		}else if(name.equals("small")==true){
                			vo.setSmall(value);
                		}else if(name.equals("medium")==true){
                			vo.setMedium(value);
                		}else if(name.equals("large")==true){
                			vo.setLarge(value);
                		}
            		}
             	}	
            	// A frame is added even when some of its fields were missing from the XML.
            	listInfoImage.add(vo);
            }   
        }catch (Exception e) {
            // An error partway through returns the frames parsed so far.
            e.printStackTrace();
        }
        
        return listInfoImage;
    }
	
	void alert(String msg) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(msg);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	/**
	 * Without a uid only an error message is shown and no download starts; otherwise the dialog's
	 * result arrives in onActivityResult under REQUEST_CODE_GIRLS_CAMERA_Alert.
	 */
	private void showTheDialog() {
		
    	String uid = preferences.getString("uid", "");
		if(uid.length() == 0){
			String message = getString(R.string.download_frame_error);
			alert(message);
		}else{	        	
    		AdsDialogActivity.showDialog(
    				this,
    				new AdsDialogActivity.Parameter()
    				.title(R.string.select_frame_quality_title_label)
    				.description(R.string.select_frame_quality_message_label)
    				.leftBtnTitle(R.string.select_frame_quality_high_label)
    				.middleBtnTitle(R.string.select_frame_quality_medium_label)
    				,REQUEST_CODE_GIRLS_CAMERA_Alert);
		}   
	}
    // ダウンロードフレームのリストの保存 
    public void saveDownloadFrameInfoList() {
			// Writes the current list as a JSON array of objects with six string fields, stored
			// under the group name in the private "DownloadFrame" preferences that
			// loadDownloadFrameInfoList reads.
			try {
				JSONArray jsonArray = new JSONArray();
				int size = list.size();	
	            for(int i = 0; i < size;i++){
	            	DownloadFrame downloadFrame = list.get(i);
	            	
	    			JSONObject item = new JSONObject();
	    			item.put("code", downloadFrame.getCode());
	    			item.put("name", downloadFrame.getName());
	    			item.put("thumbnail", downloadFrame.getThumbnail());
	    			item.put("small", downloadFrame.getSmall());
	    			item.put("medium", downloadFrame.getMedium());
	    			item.put("large", downloadFrame.getLarge());
	    			jsonArray.put(item);
	            }

				final String categoryResult = jsonArray.toString();

				final SharedPreferences prefs = getSharedPreferences("DownloadFrame", Context.MODE_PRIVATE);
				prefs.edit().putString(downloadGroupName, categoryResult).commit();
			}catch(JSONException e) {
				e.printStackTrace();
			}
    	}
    
	/**
	 * Rebuilds the shared list from the stored JSON, then checks that every thumbnail decodes from
	 * the file cache; only then does it hand the list to the adapter and return true. No stored
	 * list reads as "[]", which gives an empty list and true.
	 */
	private boolean loadDownloadFrameInfoList() {
    	final SharedPreferences prefs = getSharedPreferences("DownloadFrame", Context.MODE_PRIVATE);
    	final String read = prefs.getString(downloadGroupName, "[]");
		Log.d("FrameListViewActivity", "loadDownloadFrameInfoList DownloadFrame "+ downloadGroupName + ":" + read);

    	// The list is cleared first so it holds only what is stored for this group.
    	list.clear();
    	try {
			
			JSONArray jsonArray = new JSONArray(read);
			int length = jsonArray.length();

			if(length !=0){
				final int len = jsonArray.length();//保存されたフレームの数
	    		for(int i = 0;i < len;i++) {
	    			JSONObject item = jsonArray.getJSONObject(i);
	    			DownloadFrame downloadFrame = new DownloadFrame();
	    			downloadFrame.setCode(item.getString("code"));
	    			downloadFrame.setName(item.getString("name"));
	    			downloadFrame.setThumbnail(item.getString("thumbnail"));
	    			downloadFrame.setSmall(item.getString("small"));
	    			downloadFrame.setMedium(item.getString("medium"));
	    			downloadFrame.setLarge(item.getString("large"));
	    			list.add(downloadFrame);
	    		}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // The decoded bitmaps are only used as a check and are not kept, so a low-memory
        // configuration is enough.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];        
        options.inScaled = true;       
        options.inPurgeable = true;     
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        
    	imageLoader = new ImageLoader(context, folder_category);
    	fileCache = new FileCache(context, folder_category);

    	for (int i = 0; i < list.size(); i++) {
    		DownloadFrame vo = list.get(i);           
    		String file = vo.getThumbnail();
    		String path = fileCache.getFile(file).getAbsolutePath();
    		
    		Bitmap b = null;
    		try{
        		b = BitmapFactory.decodeFile(path, options);
    		}catch (Exception e) {
    			e.printStackTrace();
    		}

    		if(b == null) {
    			// On the first thumbnail that fails to decode, false is returned and the adapter
    			// keeps its previous list.
    			return false;// サムネイルロードエラーなら再ロードのためにfalseを返す
    		}
    	}
		
    	//すべて読み込めているので
		imageAdapter.setDownloadList(downloadGroupName,list);
	
    	return true;
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// RESULT_OK selects high quality and 99 selects medium; either way setGridViewLayout finds
		// no flag for the group and starts a download. Cancel only hides the progress views.
		if (requestCode == REQUEST_CODE_GIRLS_CAMERA_Alert) {
			switch(resultCode) {
			case RESULT_OK:
				mQuality = 1;
				setGridViewLayout(mGroupNo);
				break;
			case RESULT_CANCELED:
				progressBarContainer.setVisibility(View.INVISIBLE);              
				progressBar.setVisibility(View.INVISIBLE);
				progressBar2.setVisibility(View.INVISIBLE);
				break;
			// 中央ボタン（中画質）
			case 99:
				mQuality = 0;
				setGridViewLayout(mGroupNo);
				break;
			}
		}
	}
}
