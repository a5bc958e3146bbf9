/*
 * Shows a paged picker of stamp images in three sets (built-in heart stamps, built-in star stamps,
 * and downloaded "point" stamps whose file paths are kept as a JSON array in default shared
 * preferences) and returns the chosen one to the caller. onCreate wires the controls and calls
 * initView, which draws page 1 of the heart set through showImage. onClick changes page or set and
 * redraws through showImage; a tap on a stamp reaches the default branch and dataResult returns
 * the pick. Page, set and mode live in fields that onClick and showImage share, and every decoded
 * bitmap is collected in bmpRefs so finishUp can recycle it.
 */
package jp.privilin.decoproject;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashSet;

import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.CustomFonts;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.MarketInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class GirlsCameraPenImageActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout root;
	private int page = 1;
	private int stampSize = 1;
	/**
	 * Holds the id of the last clicked view; stamp images take their index as id in showImage, so
	 * after a stamp tap this is the index sent back. Being static, it keeps its value across
	 * instances.
	 */
	private static int positionItemPenImage = -1;
	private FrameLayout FrameLayoutDownload0;
	private TextView textViewMenu5HeartPage;
	private ImageView imageViewMenu5HeartPrev;
	private ImageView imageViewMenu5HeartNext;
	/**
	 * Sent back as "selectSize"; nothing here assigns it, so the caller always gets 2.
	 */
	private static int selectSize = 2;
	private static String pointStampPath;
	private ImageButton seg1, seg2, seg3;
	/**
	 * Page count, rounded up from stampSize in steps of 20 stamps per page.
	 */
	private int numPage = 1;
	/**
	 * True only while the downloaded set is shown; it picks the image source and page label in
	 * showImage.
	 */
	private boolean inPointMode = false;
	ImageView close;
	LinearLayout lLayout1;
	LinearLayout lLayout2;
	String selectStampMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.girls_camera_pen_image);
		LinearLayout twoSegBtnLayout = (LinearLayout) findViewById(R.id.twoSegBtnLayout);
		LinearLayout threeSegBtnLayout = (LinearLayout) findViewById(R.id.threeSegBtnLayout);

		twoSegBtnLayout.setVisibility(View.VISIBLE);
		threeSegBtnLayout.setVisibility(View.GONE);
		root = (RelativeLayout) findViewById(R.id.girls_camera_pen_image_root);
		lLayout1 = (LinearLayout) findViewById(R.id.image_grid_line1);
		lLayout2 = (LinearLayout) findViewById(R.id.image_grid_line2);
		FrameLayoutDownload0 = (FrameLayout) findViewById(R.id.FrameLayoutDownload0);

		close = (ImageView) findViewById(R.id.girls_camera_pen_image_close);
		textViewMenu5HeartPage = (TextView) findViewById(R.id.textViewMenu5HeartPage);
		textViewMenu5HeartPage.setTypeface(CustomFonts.getTypeFace(this));
		imageViewMenu5HeartPrev = (ImageView) findViewById(R.id.imageViewMenu5HeartPrev);
		imageViewMenu5HeartNext = (ImageView) findViewById(R.id.imageViewMenu5HeartNext);
		selectStampMode = "heart";
		seg1 = (ImageButton) findViewById(R.id.seg1);
		seg2 = (ImageButton) findViewById(R.id.seg2);
		seg3 = (ImageButton) findViewById(R.id.seg3);
		seg1.setOnClickListener(this);
		seg2.setOnClickListener(this);
		seg3.setOnClickListener(this);

		// Only a starting label: initView calls showImage, which replaces it with the computed
		// page total.
		textViewMenu5HeartPage.setText("pg " + page + "/" + 13);

		close.setOnClickListener(this);
		imageViewMenu5HeartPrev.setOnClickListener(this);
		imageViewMenu5HeartNext.setOnClickListener(this);

		initView();
	}

	public void initView() {

		int start, end;
		stampSize = Constant.stampHeart.length;
		// Rounds up: 45 stamps gives 45 / 20 = 2 and a remainder of 5, so 3 pages.
		numPage = stampSize / 20;
		if (stampSize % 20 != 0) {
			numPage++;
		}

		// The end index for page 1 is 20 even if the set is smaller; showImage does not clamp it.
		end = page * 20;
		start = (page - 1) * 20;
		showImage(start, end, false);

		// These market flags hide the download frame.
		if (MarketInfo.IS_AU || MarketInfo.IS_AMAZON
				|| MarketInfo.IS_SAMSUNG || MarketInfo.IS_CHINA360) {
			FrameLayoutDownload0.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		// Set before the switch so that the default branch can send the tapped stamp's index.
		positionItemPenImage = view.getId();
		int start, end;
		SharedPreferences prefs;

		switch (view.getId()) {

		// Closing finishes without setResult, so the caller gets the default cancelled result.
		case R.id.girls_camera_pen_image_close: {

			recycleLayout();
			finishUp();
		}
		break;
		case R.id.imageViewMenu5HeartPrev:
			if (page > 1) {
				page -= 1;

			}
			if (1 == page) {
				imageViewMenu5HeartNext.setVisibility(View.VISIBLE);
				imageViewMenu5HeartPrev.setVisibility(View.INVISIBLE);
			} else {
				imageViewMenu5HeartPrev.setVisibility(View.VISIBLE);
				imageViewMenu5HeartNext.setVisibility(View.VISIBLE);
			}

			try {
				// Pauses the UI thread for 300 ms before the redraw.
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// For page 2, start is 20 and end is 40.
			start = (page - 1) * 20;
			end = page * 20;
			showImage(start, end, inPointMode);

			break;
		case R.id.imageViewMenu5HeartNext:
			imageViewMenu5HeartPrev.setVisibility(View.VISIBLE);
			if (page < numPage) {
				page += 1;

			}
			// On the last page end becomes stampSize, so 45 stamps gives page 3 the indices 40 to
			// 44; earlier pages end at page * 20.
			start = (page - 1) * 20;
			if (page < numPage) {
				imageViewMenu5HeartNext.setVisibility(View.VISIBLE);
				end = page * 20;
			} else {
				imageViewMenu5HeartNext.setVisibility(View.INVISIBLE);
				end = stampSize;
			}

			showImage(start, end, inPointMode);
			break;
		case R.id.seg1:
			seg1.setBackgroundResource(R.drawable.newsegbgselect);
			seg2.setBackgroundResource(R.drawable.newsegbg);
			seg3.setBackgroundResource(R.drawable.newsegbg);
			imageViewMenu5HeartNext.setVisibility(View.VISIBLE);
			imageViewMenu5HeartPrev.setVisibility(View.INVISIBLE);
			// Selecting the heart set resets to page 1 and leaves point mode, in the same way as
			// seg2 does for stars.
			stampSize = Constant.stampHeart.length;
			numPage = stampSize / 20;
			if (stampSize % 20 != 0) {
				numPage++;
			}
			selectStampMode = "heart";
			inPointMode = false;
			page = 1;
			start = (page - 1) * 20;
			end = page * 20;
			showImage(start, end, inPointMode);
			break;
		case R.id.seg2:
			seg2.setBackgroundResource(R.drawable.newsegbgselect);
			seg1.setBackgroundResource(R.drawable.newsegbg);
			seg3.setBackgroundResource(R.drawable.newsegbg);
			imageViewMenu5HeartNext.setVisibility(View.VISIBLE);
			imageViewMenu5HeartPrev.setVisibility(View.INVISIBLE);
			stampSize = Constant.stampStar.length;
			numPage = stampSize / 20;
			if (stampSize % 20 != 0) {
				numPage++;
			}
			selectStampMode = "star";
			inPointMode = false;
			page = 1;
			start = (page - 1) * 20;
			end = page * 20;
			showImage(start, end, inPointMode);
			break;
		case R.id.seg3:
			// The downloaded set is offered only when a GCStampList file exists on external
			// storage; the path depends on whether the storage is mounted.
			String sdState = Environment.getExternalStorageState();
			File sdPath, f;
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				sdPath = Environment.getExternalStorageDirectory();
				sdPath = new File(sdPath.getAbsolutePath() + "/GirlsCamera/"
						+ "GCStampList");
				f = new File(sdPath + ""); // To read from SDCard
			} else {
				sdPath = new File(Environment.getExternalStorageDirectory()
						+ "/xmls/" + "GCStampList");
				f = new File(sdPath + "");
			}
			if (f.exists() == true) {
				seg3.setBackgroundResource(R.drawable.newsegbgselect);
				seg1.setBackgroundResource(R.drawable.newsegbg);
				seg2.setBackgroundResource(R.drawable.newsegbg);
			} else {
				// With no list file, all three segments are shown unselected and the download
				// screen opens; break leaves the stored page unchanged.
				Toast.makeText(getApplicationContext(), R.string.noStamp,
						Toast.LENGTH_LONG).show();
				seg1.setBackgroundResource(R.drawable.newsegbg);
				seg2.setBackgroundResource(R.drawable.newsegbg);
				seg3.setBackgroundResource(R.drawable.newsegbg);
				Intent itHowTo = new Intent(this, DownloadWebView.class);
				itHowTo.putExtra("class", "GirlsCameraPenImageActivity");
				startActivityForResult(itHowTo, 0);
				inPointMode = false;
				break;
			}
			inPointMode = true;
			page = 1;
			// Stamp paths are read from the "key" preference, with "[]" as the fallback so a
			// missing value counts as empty.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			try {

				JSONArray jsonArraycount = new JSONArray(prefs.getString("key",
						"[]"));
				if (jsonArraycount.length() == 0) {
					// An empty list also opens the download screen and returns to non-point mode
					// without redrawing.
					Intent itHowTo = new Intent(this, DownloadWebView.class);
					itHowTo.putExtra("class", "GirlsCameraPenImageActivity");
					startActivityForResult(itHowTo, 0);
					inPointMode = false;
				} else {
					stampSize = jsonArraycount.length();
					// Integer ceiling: 21 stamps gives 40 / 20 = 2 pages.
					numPage = (stampSize + 19) / 20;
					// Up to 20 stamps fit one page, so page 1 spans 0 to the list length and both
					// arrows are hidden.
					if (jsonArraycount.length() < 21) {
						start = (page - 1) * jsonArraycount.length();
						end = page * jsonArraycount.length();
						imageViewMenu5HeartNext.setVisibility(View.INVISIBLE);
						imageViewMenu5HeartPrev.setVisibility(View.INVISIBLE);
					} else {
						start = (page - 1) * 20;
						end = page * 20;
						imageViewMenu5HeartNext.setVisibility(View.VISIBLE);
						imageViewMenu5HeartPrev.setVisibility(View.INVISIBLE);
					}
					showImage(start, end, inPointMode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default: {

			// Any other id is a stamp image from showImage; the views are torn down before
			// dataResult sends the pick.
			unbindDrawables(root);
			System.gc();

			dataResult();

		}
		}
	}

	/**
	 * Sends the chosen index, set name, size and mode to the caller with RESULT_OK, then frees the
	 * views and closes.
	 */
	public void dataResult() {
		Intent gcPaintResult = new Intent();

		gcPaintResult.putExtra("positionItemPenImage", positionItemPenImage);

		gcPaintResult.putExtra("selectStampMode", selectStampMode);
		gcPaintResult.putExtra("selectSize", selectSize);
		gcPaintResult.putExtra("inPointMode", inPointMode);
		setResult(RESULT_OK, gcPaintResult);

		finishUp();
	}

	/**
	 * In point mode, paths come from the saved JSON array and the label shows no page total.
	 */
	public void showImage(int start, int end, boolean pointMode) {
		// The two rows are cleared before refill, so each call shows only the range [start, end).
		recycleLayout();
		lLayout1.removeAllViews();
		lLayout2.removeAllViews();
		SharedPreferences prefs;
		JSONArray jsonArray2t = null;
		if (pointMode) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			try {
				jsonArray2t = new JSONArray(prefs.getString("key", "[]"));
				// In point mode the label shows only the current page number.
				textViewMenu5HeartPage.setText("pg " + page);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			int stampSizet, numPaget;
			if (selectStampMode.equals("heart")) {
				stampSizet = Constant.stampHeart.length;
				numPaget = stampSizet / 20;
				if (stampSizet % 20 != 0) {
					numPaget++;
				}
				textViewMenu5HeartPage.setText("pg " + page + "/" + (numPaget));
			} else if (selectStampMode.equals("star")) {
				stampSizet = Constant.stampStar.length;
				numPaget = stampSizet / 20;
				if (stampSizet % 20 != 0) {
					numPaget++;
				}

				textViewMenu5HeartPage.setText("pg " + page + "/" + (numPaget));
			} else {
				stampSizet = Constant.stampHeart.length;
				numPaget = stampSizet / 20;
				if (stampSizet % 20 != 0) {
					numPaget++;
				}
				textViewMenu5HeartPage.setText("pg " + page + "/" + (numPaget));
			}
		}

		// Each index inflates its own frame, and the image id is set to the index so onClick can
		// tell a stamp tap from the controls.
		for (int i = start; i < end; i++) {
			LinearLayout frame = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.girls_camera_pattern_image, null);
			ImageView img = (ImageView) frame
					.findViewById(R.id.girls_camera_pattern_image_view);
			img.setOnClickListener(this);
			img.setId(i);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decode settings: a 16 KB temporary buffer, purgeable pixels and the 4444 config,
			// which uses 16 bits per pixel.
			options.inTempStorage = new byte[16 * 1024];
			options.inScaled = true;
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			Bitmap b = null;
			if (!pointMode) {
				if (selectStampMode.equals("heart")) {

					b = BitmapFactory.decodeResource(getResources(),
							Constant.stampHeart[i], options);
				} else if (selectStampMode.equals("star")) {

					b = BitmapFactory.decodeResource(getResources(),
							Constant.stampStar[i], options);
				} else {

					b = BitmapFactory.decodeResource(getResources(),
							Constant.stampHeart[i], options);
				}
			} else {
				try {
					// A path that can't be read, or an index past the array, is caught here and
					// leaves b null.
					b = BitmapFactory.decodeFile(jsonArray2t.getString(i),
							options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A stamp that did not decode is skipped, and its frame is never added.
			if (b == null) continue;
			// The shown copy is scaled to a square of 60 or 100 pixels.
			if (verrySmallScreen) {
				img.setImageBitmap(Bitmap.createScaledBitmap(b, 60, 60, false));
			} else {
				img.setImageBitmap(Bitmap
						.createScaledBitmap(b, 100, 100, false));
			}
			// Stamps alternate between the two rows: even indices go to the first row, odd ones to
			// the second.
			if (i % 2 == 0) {
				lLayout1.addView(frame);
			} else {
				lLayout2.addView(frame);
			}
			// The unscaled decoded bitmap is kept so that finishUp can recycle it.
			bmpRefs.add(b);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back finishes with no result set, so the caller sees a cancelled result, as with the
		// close button.
		recycleLayout();
		unbindDrawables(root);
		System.gc();

		super.onBackPressed();
	}

	/**
	 * Calls the one-layout overload for each stamp row.
	 */
	private void recycleLayout() {

		recycleLayout(lLayout1);
		recycleLayout(lLayout2);
	}

	/**
	 * Recycles every bitmap decoded by showImage that is not yet recycled, then detaches the views
	 * and finishes.
	 */
	private void finishUp() {
		for (Bitmap bmp : bmpRefs) {
			if (bmp != null && !bmp.isRecycled()) {
				try {
					bmp.recycle();
				} catch (Exception e) {
				}
			}
		}
		unbindDrawables(root);
		System.gc();
		finish();
	}

	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

	@Override
	protected void onDestroy() {
		unbindDrawables(root);
		System.gc();
		super.onDestroy();
	}

	// Detaches background callbacks and child views recursively to free memory.
	private void unbindDrawables(View view) {
		// Detaching the callback stops the background drawable from holding a reference to the
		// view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are visited first, so the whole tree is unbound before each group is
			// emptied.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));

			}
			try {
				// AdapterView throws UnsupportedOperationException from removeAllViews, so
				// adapter-backed groups keep their children.
				if (!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			} catch (Exception e) {

			}

		}
	}

}
