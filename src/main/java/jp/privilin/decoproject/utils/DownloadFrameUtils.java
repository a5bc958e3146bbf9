/*
 * Loads downloadable frame metadata and decodes frame images from the file cache. The constructor
 * reads the group keys from a string array resource and, for each key, parses a JSON list stored
 * in the "DownloadFrame" preferences into DownloadFrame objects, held in a map by group name.
 * Later lookups take a group index into that key array plus a position in that group's list, and
 * which cached file gets decoded depends on per-group flags kept in the default preferences.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.internet.FileCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFrameUtils {

	/**
	 * Set once from the resource array length; every group index check below compares against it.
	 */
	private int DOWNLOAD_FRAME_GROUP_COUNT = 0; // フレームの項目数
	private String[] downloadFrameList; // フレームリスト
	/**
	 * Keyed by group name; the constructor stores an entry for every key, an empty list when
	 * nothing is saved, so a valid group index never looks up null.
	 */
	private HashMap<String, ArrayList<DownloadFrame>> mList; // フレームリスト
	private Context mContext; // コンテキスト
	/**
	 * Cache folder name given to FileCache; frame file paths are resolved inside it.
	 */
	private final static String folder_category = "download_frame";
	private FileCache mFileCache;

	public DownloadFrameUtils(Context mContext) {
		this.mContext = mContext;
		mFileCache = new FileCache(this.mContext, folder_category);
		// Must run before the loop below, which iterates over the array this call fills.
		initArrayCount();
		mList = new HashMap<String, ArrayList<DownloadFrame>>();

		for (String frameKey : downloadFrameList) {
			loadDownloadFrameInfoList(frameKey);
		}
	}

	/*
	 * フレーム数（リストのサイズ）を取得する
	 */
	private void initArrayCount() {
		downloadFrameList = mContext.getResources().getStringArray(R.array.download_frames);
		DOWNLOAD_FRAME_GROUP_COUNT = downloadFrameList.length;
	}

	/*
	 * フレームが存在するか確認する
	 */
	public boolean enableFrame(int groupNo, int position) {
		boolean result = false;
		try {
			// Both indices are range-checked, so any pair outside the loaded data yields false
			// rather than an exception.
			if (groupNo >= 0 && groupNo < DOWNLOAD_FRAME_GROUP_COUNT) {
				String downloadGroupName = downloadFrameList[groupNo];
				ArrayList<DownloadFrame> list = mList.get(downloadGroupName);
				if (position >= 0 && position < list.size()) {
					result = true;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Frameをビットマップとして返す。
	 * 
	 * @param filePath
	 *            読み込むファイルのパスを指定する。
	 * @param opts
	 *            ビットマップのオプションを指定する。
	 */
	public Bitmap getFrameBitmap(String filePath, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(filePath, opts);
	}

	public DownloadFrame getDownloadFrame(int groupNo, int position) {
		// Recorded before the lookup so a crash report carries the indices that were requested.
		Crashlytics.setInt("DOWNLOAD_FRAME_GROUP_NO", groupNo);
		Crashlytics.setInt("DOWNLOAD_FRAME_POSITION", position);

		// A negative group index passes this test but throws inside the try, as does a position
		// outside the list; both cases end in null.
		if (groupNo < DOWNLOAD_FRAME_GROUP_COUNT) {
			try {
				String downloadGroupName = downloadFrameList[groupNo];
				ArrayList<DownloadFrame> list = mList.get(downloadGroupName);
				return list.get(position);
			} catch (IndexOutOfBoundsException e) {
			}
		}

		return null;
	}

	/*
	 * フレームのBitmapImage取得
	 */
	public Bitmap getFrameBitmap(int groupNo, int position, BitmapFactory.Options opts) {
		Bitmap bmp = null;
		if (enableFrame(groupNo, position)) {
			if (groupNo < DOWNLOAD_FRAME_GROUP_COUNT) {
				String downloadGroupName = downloadFrameList[groupNo];
				ArrayList<DownloadFrame> list = mList.get(downloadGroupName);
				DownloadFrame downloadFrame = list.get(position);

				String filepath;
				// Index 0 is the medium-quality flag: when it is set the medium file is read,
				// otherwise the large one, whether or not the high flag is set.
				if (checkFrameDownloaded(downloadGroupName, 0)) {
					filepath = mFileCache.getFile(downloadFrame.getMedium()).getAbsolutePath();
				} else {
					filepath = mFileCache.getFile(downloadFrame.getLarge()).getAbsolutePath();
				}

				// Without options the file is decoded at full size.
				if (opts != null) {
					bmp = BitmapFactory.decodeFile(filepath, opts);
				} else {
					bmp = BitmapFactory.decodeFile(filepath);
				}
			}
		}

		return bmp;
	}

	/*
	 * フレームのBitmapImage取得
	 */
	public Bitmap getFrameBitmap(int groupNo, int position, BitmapFactory.Options opts, boolean onOffFrame) {
		Bitmap bmp = null;
		if (enableFrame(groupNo, position)) {
			if (groupNo < DOWNLOAD_FRAME_GROUP_COUNT) {
				String downloadGroupName = downloadFrameList[groupNo];
				ArrayList<DownloadFrame> list = mList.get(downloadGroupName);
				DownloadFrame downloadFrame = list.get(position);

				String filepath;
				if (checkFrameDownloaded(downloadGroupName, 0)) {
					filepath = mFileCache.getFile(downloadFrame.getMedium()).getAbsolutePath();
				} else {
					filepath = mFileCache.getFile(downloadFrame.getLarge()).getAbsolutePath();
				}

				if (opts != null) {
					// When onOffFrame is true the bundled blank frame is returned instead of the
					// cached file, and opts is not applied to it.
					if (onOffFrame) {
						bmp = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.blankframe);
					} else {
						bmp = BitmapFactory.decodeFile(filepath, opts);
					}

				} else {
					if (onOffFrame) {
						bmp = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.blankframe);
					} else {
						bmp = BitmapFactory.decodeFile(filepath);
					}
				}
			}
		}

		return bmp;
	}

	/*
	 * フレームのBitmapImage取得
	 */
	public Bitmap getFrameBitmapThumbnail(int groupNo, int position, BitmapFactory.Options opts,
			boolean onOffFrame) {
		Bitmap bmp = null;
		// Unlike getFrameBitmap this does not call enableFrame, so the caller must pass a position
		// inside the group's list or list.get throws.
		if (groupNo < DOWNLOAD_FRAME_GROUP_COUNT) {
			String downloadGroupName = downloadFrameList[groupNo];
			ArrayList<DownloadFrame> list = mList.get(downloadGroupName);
			DownloadFrame downloadFrame = list.get(position);
			String filepath = null;
			// Either quality flag counts here; with neither set, filepath stays null.
			if (checkFrameDownloaded(downloadGroupName)) {
				filepath = mFileCache.getFile(downloadFrame.getThumbnail()).getAbsolutePath();
			}

			if (opts != null) {
				if (onOffFrame) {
					bmp = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.blankframe);
				} else {
					bmp = BitmapFactory.decodeFile(filepath, opts);
				}

			} else {
				if (onOffFrame) {
					bmp = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.blankframe);
				} else {
					bmp = BitmapFactory.decodeFile(filepath);
				}
			}
		}

		return bmp;
	}

	/*
	 * フレームのBitmapImage取得
	 */
	public Bitmap getFrameBitmapThumbnail(int groupNo, int position, BitmapFactory.Options opts) {
		Bitmap bmp = null;
		if (groupNo < DOWNLOAD_FRAME_GROUP_COUNT) {
			String downloadGroupName = downloadFrameList[groupNo];
			ArrayList<DownloadFrame> list = mList.get(downloadGroupName);
			DownloadFrame downloadFrame = list.get(position);
			String filepath = null;
			if (checkFrameDownloaded(downloadGroupName)) {
				filepath = mFileCache.getFile(downloadFrame.getThumbnail()).getAbsolutePath();
			}

			if (opts != null) {
				bmp = BitmapFactory.decodeFile(filepath, opts);
			} else {
				bmp = BitmapFactory.decodeFile(filepath);
			}
		}

		return bmp;
	}

	/*
	 * ファイルリスト読み込み
	 */
	public void loadDownloadFrameInfoList(String downloadGroupName) {
		SharedPreferences pref = mContext.getSharedPreferences("DownloadFrame", Context.MODE_PRIVATE);
		// A missing key reads as an empty array, giving the group an empty list.
		String jsonString = pref.getString(downloadGroupName, "[]");

		ArrayList<DownloadFrame> list = new ArrayList<DownloadFrame>();

		try {
			JSONArray jsonArray2 = new JSONArray(jsonString);
			int count = jsonArray2.length();
			for (int i = 0; i < count; i++) {
				JSONObject item = jsonArray2.getJSONObject(i);
				Uri uri = Uri.parse(item.getString("thumbnail"));

				DownloadFrame downloadFrame = new DownloadFrame();
				// The id is the second path segment of the thumbnail URL; for a path /f/12/t.png
				// the segments are f, 12, t.png and the id is 12.
				downloadFrame.setId(Integer.parseInt(uri.getPathSegments().get(1)));
				downloadFrame.setCode(item.getString("code"));
				downloadFrame.setName(item.getString("name"));
				downloadFrame.setThumbnail(item.getString("thumbnail"));
				downloadFrame.setSmall(item.getString("small"));
				downloadFrame.setMedium(item.getString("medium"));
				downloadFrame.setLarge(item.getString("large"));
				list.add(downloadFrame);
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop; frames parsed before it stay in the list, which is
			// still stored below.
			e.printStackTrace();
		}

		// Replaces any earlier list for the group, so calling this again reloads the group from
		// preferences.
		mList.put(downloadGroupName, list);
	}

	// リソースがキャッシュに保存されているかチェック
	private boolean checkFrameDownloaded(String downloadGroupName) {
		boolean mediumResoFrame = checkFrameDownloaded(downloadGroupName, 0);
		boolean highResoFrame = checkFrameDownloaded(downloadGroupName, 1);
		// True when either the medium (index 0) or the high (index 1) flag is set for the group.
		return (mediumResoFrame || highResoFrame) ? true : false;
	}

	// リソースがキャッシュに保存されているかチェック
	private boolean checkFrameDownloaded(String downloadGroupName, int index) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String key = getFrameDownloadedKeyByQuality(downloadGroupName, index);
		// Flags default to false, so a group never marked reads as not downloaded.
		boolean result = pref.getBoolean(key, false);
		return result;
	}

	private void setFrameDownloaded(String downloadGroupName, int index) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String key = getFrameDownloadedKeyByQuality(downloadGroupName, index);
		boolean check = pref.getBoolean(key, false);
		// Writes only when the flag is still unset; commit writes synchronously.
		if (!check){
			pref.edit().putBoolean(key, true).commit();
		}
	}

	private String getFrameDownloadedKeyByQuality(String downloadGroupName, int index) {
		String result;

		// Any index other than 0 maps to the high key; for group g and index 1 the key is
		// notified_download_frame_g_high.
		if (index == 0) {
			result = "notified_download_frame_" + downloadGroupName + "_medium";
		} else {
			result = "notified_download_frame_" + downloadGroupName + "_high";
		}

		return result;
	}
}
