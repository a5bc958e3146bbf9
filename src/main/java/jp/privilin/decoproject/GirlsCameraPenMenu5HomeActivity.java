/*
 * Shows a two-column grid of pictures from one of two sources and hands the path of the tapped
 * picture back to the calling activity. The DIY source loads at start and when its button is
 * tapped. A background LoadImageTask calls getMyImages, which uses getDataFromInternet to fetch an
 * XML list and parses it into DIYImageVO records. onPostExecute then inflates one frame per record
 * and passes the thumbnails to ImageLoader. The history source decodes each file in a folder on
 * external storage on the UI thread. currentTask decides which task's result may still fill the
 * grid, and dataResult returns RESULT_OK with the pathImageDragDrop extra and finishes.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.privilin.decoproject.internet.DIYImageVO;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.CustomFonts;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.ViewUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GirlsCameraPenMenu5HomeActivity extends BaseActivity implements View.OnClickListener {

	private String deviceId;
	/**
	 * Only ever 1 in this class; it is sent as the p query parameter.
	 */
	private int page = 1;
	private ImageView imageViewMenu5HomeBtDiy;
	private ImageView imageViewMenu5HomeBtHistory;
	private ImageView imageViewMenu5DiyDelete;
	private ImageView imageViewMenu5DiyHomeClose;
	private ProgressBar progressBar;
	private LinearLayout lLayout1;
	private LinearLayout lLayout2;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Category name given to each ImageLoader the task creates.
	 */
	private String currentCate = "MyDiy";
	/**
	 * Uses the same "MyDiy" name as currentCate; a DIY tap uses it to turn a remote path into the
	 * local file path it returns.
	 */
	private FileCache fileCache;
	private LinearLayout rootMenu5Home;
	/**
	 * Only the task held here may fill the grid in onPostExecute; replacing it, or setting it to
	 * null for the history tab, makes an earlier task drop its result.
	 */
	private LoadImageTask currentTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.girls_camera_pen_menu5_home);
		
		TextView pageTipsTextView = (TextView)findViewById(R.id.imageViewMenu5DiyHometips);
		pageTipsTextView.setTypeface(CustomFonts.getTypeFace(this));

		fileCache = new FileCache(this, "MyDiy");
		rootMenu5Home = (LinearLayout) findViewById(R.id.rootMenu5Home);
		imageViewMenu5DiyHomeClose = (ImageView) findViewById(R.id.imageViewMenu5DiyHomeClose);
		imageViewMenu5HomeBtDiy = (ImageView) findViewById(R.id.imageViewMenu5HomeBtDiy);
		imageViewMenu5HomeBtHistory = (ImageView) findViewById(R.id.imageViewMenu5HomeBtHistory);
		progressBar = (ProgressBar) findViewById(R.id.progressBarDiyMenu5);
		progressBar.setMax(100);

		progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).colors(getResources().getIntArray(R.array.rainbow)).build());
		lLayout1 = (LinearLayout) findViewById(R.id.image_grid_line1);
		lLayout2 = (LinearLayout) findViewById(R.id.image_grid_line2);
		imageViewMenu5DiyDelete = (ImageView) findViewById(R.id.imageViewMenu5DiyDelete);
		
		deviceId = UserInfo.getDeviceId();
		context = this;
		imageViewMenu5DiyHomeClose.setOnClickListener(this);
		imageViewMenu5HomeBtDiy.setOnClickListener(this);
		imageViewMenu5HomeBtHistory.setOnClickListener(this);
		imageViewMenu5DiyDelete.setOnClickListener(this);

		// With no connection the spinner is hidden and an alert is shown, and nothing is loaded.
		boolean tmp = GirlsCameraUtils.checkConnection(this);
		if (!tmp) {
			progressBar.setVisibility(View.GONE);
			alertMessage(R.string.check_network_message, R.string.check_network_title);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			LoadImageTask loadImageTask = new LoadImageTask();
			currentTask = loadImageTask;
			// If the executor rejects the task, one fresh task is tried; if that also throws, only
			// the spinner is hidden and the grid stays empty.
			try {
				loadImageTask.execute();
			} catch (RejectedExecutionException e) {
				try {
					currentTask = new LoadImageTask();
					currentTask.execute();
				} catch (Exception ex) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewMenu5DiyHomeClose:
			// Frees the grid's bitmaps and drawables, then returns "close" instead of a path so
			// the caller can tell nothing was picked.
			recycleLayout();
			ViewUtils.unbindDrawables(rootMenu5Home);
			System.gc();
			Intent gcddResult = new Intent();
			gcddResult.putExtra("pathImageDragDrop", "close");
			setResult(RESULT_OK, gcddResult);
			finish();
			break;
		case R.id.imageViewMenu5DiyDelete:
			deleteFilesHistory();
			break;
		case R.id.imageViewMenu5HomeBtDiy:
			trackerButton(nameActivity, "My DIY");
			imageViewMenu5DiyDelete.setVisibility(View.INVISIBLE);
			imageViewMenu5HomeBtDiy.setBackgroundResource(R.drawable.newsegbgselect);
			imageViewMenu5HomeBtHistory.setBackgroundResource(R.drawable.newsegbg);
			lLayout1.removeAllViews();
			lLayout2.removeAllViews();

			// Same connection check and single retry as in onCreate; the columns were already
			// emptied above, so a failure leaves a blank grid.
			boolean tmp = GirlsCameraUtils.checkConnection(this);
			if (!tmp) {
				progressBar.setVisibility(View.GONE);
				alertMessage(R.string.check_network_message, R.string.check_network_title);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				LoadImageTask imgTask = new LoadImageTask();
				currentTask = imgTask;
				try {
					imgTask.execute();
				} catch (RejectedExecutionException e) {
					try {
						currentTask = new LoadImageTask();
						currentTask.execute();
					} catch (Exception ex) {
						progressBar.setVisibility(View.GONE);
					}
				}
			}
			break;
		case R.id.imageViewMenu5HomeBtHistory:
			// Clears currentTask so that a DIY load still running discards its list rather than
			// adding it to the history grid.
			currentTask = null;
			progressBar.setVisibility(View.GONE);
			imageViewMenu5DiyDelete.setVisibility(View.VISIBLE);
			lLayout1.removeAllViews();
			lLayout2.removeAllViews();
			imageViewMenu5HomeBtDiy.setBackgroundResource(R.drawable.newsegbg);
			imageViewMenu5HomeBtHistory.setBackgroundResource(R.drawable.newsegbgselect);
			loadImageHistory();
			break;
		}
	}

	/**
	 * getMyImages : Get my images uploaded from internet.
	 * 
	 * @param deviceId
	 * @param page
	 * @return ArrayList<DIYImageVO> parsed from the XML response
	 */
	public ArrayList<DIYImageVO> getMyImages(String deviceId, int page) {
		// Any exception is caught and printed, and the records added so far are returned. A null
		// body or bad XML gives an empty list, and a failure inside one record keeps only the
		// earlier records.
		ArrayList<DIYImageVO> listInfoImage = new ArrayList<DIYImageVO>();
		DIYImageVO vo;
		try {
			// Create URL
			String sUrl = "http://www.photoapp.example/api/mydiylist.php?p=" + page + "&udid=" + deviceId;

			// Get data from internet
			String tmp = getDataFromInternet(sUrl);

			// Create InputStream from url get data
			InputStream input = new ByteArrayInputStream(tmp.getBytes("UTF-8"));

			// Create XML
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(input);
			doc.getDocumentElement().normalize();
			// Each <list> element is one record and its child elements are fields; for example,
			// <list><id>7</id><title>a</title></list> gives id 7 and title "a".
			NodeList list = doc.getElementsByTagName("list");
			int numList = list.getLength();

			// Parse XML
			for (int i = 0; i < numList; i++) {
				vo = new DIYImageVO();
				Node item = list.item(i);
				NodeList properties = item.getChildNodes();
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					String name = property.getNodeName();
					Node nodeChild = property.getFirstChild();
					// Elements with no child node are skipped, so that field keeps its default
					// value.
					if (nodeChild == null) {
						continue;
					}
					String value = nodeChild.getNodeValue();
					// Only id and title match case-insensitively; the other names must match
					// exactly, and unknown names are ignored.
					if (name.equalsIgnoreCase("id")) {
						// Integer.parseInt throws on non-numeric text, which ends the whole parse
						// through the outer catch.
						vo.setId(Integer.parseInt(value));
					} else if (name.equalsIgnoreCase("title")) {
						vo.setTitle(value);
					} else if (name.equals("usertokenid")) {
						vo.setUserTokenId(value);
					} else if (name.equals("postdate")) {
						vo.setPostDate(value);
					} else if (name.equals("category")) {
						vo.setCategory(value);
					} else if (name.equals("path")) {
						vo.setPath(value);
					} else if (name.equals("downloadcount")) {
						vo.setDownloadcount(Integer.parseInt(value));
					} else if (name.equals("thumbnailpath")) {
						vo.setThumbnailPath(value);
					}
				}
				listInfoImage.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listInfoImage;
	}

	/**
	 * Decodes every file in the folder one after another on the UI thread; if the folder does not
	 * exist, the grid stays empty.
	 */
	private void loadImageHistory() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/history");
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Gives a 16 KB decode scratch buffer; ARGB_4444 uses 2 bytes per pixel where
				// ARGB_8888 uses 4.
				opts.inTempStorage = new byte[128 * 128];
				opts.inScaled = true;
				opts.inPurgeable = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				Bitmap bMap = BitmapFactory.decodeFile(dir + "/" + children[i], opts);
				// The text before the first dot becomes the view id, so "12.png" gives id 12, and
				// a name such as "a.png" makes Integer.parseInt throw.
				final String id = children[i].split("\\.")[0];
				LinearLayout frame = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.girls_camera_pattern_image, null);
				ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
				img.setId(Integer.parseInt(id));
				img.setImageBitmap(bMap);
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The path is rebuilt as id plus ".png", so it names the decoded file only
						// when that file's extension is .png.
						String path = Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/history/" + id + ".png";
						dataResult(path);
					}
				});
				// Even indexes go to the first column and odd ones to the second, so items 0, 2, 4
				// go left and 1, 3 go right.
				if (i % 2 == 0) {
					lLayout1.addView(frame);
				} else {
					lLayout2.addView(frame);
				}
			}
		}
	}

	/**
	 * The URL parameters are unused; only onPreExecute and onPostExecute touch views, since they
	 * run on the UI thread.
	 */
	public class LoadImageTask extends AsyncTask<URL, Integer, ArrayList<DIYImageVO>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// Frees the old bitmaps before the views are removed.
			recycleLayout();
			lLayout1.removeAllViews();
			lLayout2.removeAllViews();
		}

		@Override
		protected ArrayList<DIYImageVO> doInBackground(URL... params) {
			// Created on the worker thread before the list is fetched, so it is set by the time
			// onPostExecute uses it.
			imageLoader = new ImageLoader(context, currentCate);
			ArrayList<DIYImageVO> list = getMyImages(deviceId, page);
			return list;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(ArrayList<DIYImageVO> listImg) {
			// A task that has been replaced by a newer one, or cleared by the history tab, drops
			// its result.
			if (this != currentTask) {
				return;
			}

			// getMyImages returns an empty list rather than null, so a failed fetch just leaves
			// the grid empty.
			int size = listImg.size();

			for (int i = 0; i < size; i++) {
				final DIYImageVO vo = listImg.get(i);
				LinearLayout frame = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.girls_camera_pattern_image, null);
				ImageView img = (ImageView) frame.findViewById(R.id.girls_camera_pattern_image_view);
				img.setId(vo.getId());
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Very small screens return the cached thumbnail file; other screens
						// return the full image, which is saved ahead of time at SaveOriginalImage
						// below.
						String s = verrySmallScreen ? vo.getThumbnailPath() : vo.getPath();
						String path = fileCache.getFile(s).getAbsolutePath();
						
						trackerActivity(vo.getPath());
						
						dataResult(path);
					}
				});

				String thumnailPath = vo.getThumbnailPath();

				imageLoader.DisplayImage(thumnailPath, img);

				if (!verrySmallScreen) {
					imageLoader.SaveOriginalImage(vo.getPath());
				}
				if (i % 2 == 0) {
					lLayout1.addView(frame);
				} else {
					lLayout2.addView(frame);
				}
			}
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the result before finishing so the caller receives the path in pathImageDragDrop.
	 */
	public void dataResult(final String pathImageDragDrop) {
		Intent gcddResult = new Intent();
		gcddResult.putExtra("pathImageDragDrop", pathImageDragDrop);
		setResult(RESULT_OK, gcddResult);

		recycleLayout();
		lLayout1.removeAllViews();
		lLayout2.removeAllViews();
		finish();
	}

	/**
	 * Deletes only the direct children of the folder, and does not check the result of delete; the
	 * grid is emptied either way.
	 */
	public void deleteFilesHistory() {

		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/history");

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
		lLayout1.removeAllViews();
		lLayout2.removeAllViews();
	}

	@Override
	public void onBackPressed() {
		recycleLayout();
		lLayout1.removeAllViews();
		lLayout2.removeAllViews();
		ViewUtils.unbindDrawables(rootMenu5Home);
		System.gc();
		// Finishes any activity this one started with request code 1 before the default back
		// handling.
		finishActivity(1);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		lLayout1.removeAllViews();
		lLayout2.removeAllViews();
		ViewUtils.unbindDrawables(rootMenu5Home);
		System.gc();
		super.onDestroy();
	}

	/**
	 * getDataFromInternet : Fetches the body of the first URL as text.
	 * 
	 * @param urls
	 * @return the response body, or null on failure
	 */
	public String getDataFromInternet(String... urls) {
		// Only urls[0] is used. Lines are joined without separators, so a body of "a\nb" gives
		// "ab". Any exception makes it return null, and the connection manager is shut down in
		// finally after each call.
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		BufferedReader in = null;
		String page = null;
		try {
			request.setURI(new URI(urls[0]));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			page = sb.toString();
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			client.getConnectionManager().shutdown();
		}
		return page;
	}
	
	/**
	 * Runs the single-layout recycleLayout on both grid columns.
	 */
	private void recycleLayout() {
		recycleLayout(lLayout1);
		recycleLayout(lLayout2);
	}
}
