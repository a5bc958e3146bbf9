/*
 * Builds the ordered list of tabs for the stamp picker and keeps the list of recently used stamp
 * paths. The constructor fills mList in a fixed order: one recent tab when a recent list has ever
 * been saved, then one tab per downloaded shop group, then the bundled banner groups from resource
 * arrays, whose titles are first made distinct. Each tab is a map of string keys (type, content,
 * title, and position for shop tabs only), and the public getters read these maps by tab index.
 * The static addRecentUsedStamp writes the stored JSON list whose presence decides whether the
 * recent tab exists.
 */
package jp.privilin.decoproject.game.stamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.JSONArrayRemover;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;

public class StampMetaList {
	private static final String RECENT_STAMP_LIST_KEY = "RECENT_STAMP_LIST";
	private static final int RECENT_STAMP_COUNT = 50;
	private static final String CONTENT_KEY = "content";
	private static final String TITLE_KEY = "title";
	private static final String POSITION_KEY = "position";
	private static final String TYPE_RECENT = "recent";
	private static final String TYPE_PURCHASE = "purchase";
	private static final String TYPE_FAVORITE = "favorite";
	private static final String TYPE_REMOTE = "remote";
	private static final String TYPE_KEY = "type";
	
	private List<Map<String, String>> mList;
	private Context mContext;
	
	public StampMetaList(Context context) {
		mList = new ArrayList<Map<String, String>>();
		mContext = context;
		int stamp_banner_titles;
		int stamp_banner_names;
		if(MarketInfo.IS_CHINA360)
		{
			stamp_banner_titles = R.array.stamp_banner_titles_360;
			stamp_banner_names = R.array.stamp_banner_names_360;
		}
		else
		{
			stamp_banner_titles = R.array.stamp_banner_titles;
			stamp_banner_names = R.array.stamp_banner_names;
		}
		// The order of these calls sets the tab order, so the indexes of the bundled groups shift
		// with the number of shop downloads.
		setRecentStampList();
		setDownloadStampList(getShopDownloadStampGroupList());
		
		List<String> keys = Arrays.asList(mContext.getResources().getStringArray(stamp_banner_names));
		List<String> titles = Arrays.asList(mContext.getResources().getStringArray(stamp_banner_titles));
		// Arrays.asList gives a fixed-size list that still allows set, which is all
		// modifyingDisplayTitles needs to rename titles in place.
		modifyingDisplayTitles(titles);

		// Titles are read by the same index as keys, so the titles array needs at least as many
		// entries as the names array.
		setDefaultStampList(keys, titles);
	}
	
	/**
	 * Returns the index of the first tab whose content equals name, or 0 when none matches, so an
	 * unknown name selects the first tab. name must not be null.
	 */
	public int tabIndexFromStampNames(String name) {
		int pos = 0;
		for(Map<String, String> map: mList) {
			String content = map.get(CONTENT_KEY);
			if(name.equals(content)) {
				return pos;
			}
			pos++;
		}
		return 0;
	}

	/**
	 * Numbers runs of titles that share a prefix. For example, "Cute","Cute","Cute" becomes "Cute
	 * 1","Cute 2","Cute 3": the first gets " 1" because the next title starts with it. Each later
	 * title reads the last character of the already renamed title before it, 1 then 2, and adds
	 * one. If that character is not a digit, as in "Cuteness" followed by "Cute", the title just
	 * gets " 1".
	 */
	private void modifyingDisplayTitles(List<String> titles) {
		for (int i = 0; i < titles.size(); i++) {
			if (i - 1 >= 0 && titles.get(i - 1).startsWith(titles.get(i))) {
				String before = titles.get(i - 1);
				int suffixNumber = 0;
				try {
					suffixNumber = Integer.valueOf(before.substring(before.length() - 1));
				} catch (NumberFormatException e) {
					// 末尾が数字でない場合は 0 のまま
				}
				if (suffixNumber == 0) {
					titles.set(i, titles.get(i) + " 1");
				} else {
					suffixNumber++;
					titles.set(i, before.substring(0, before.length() - 1) + suffixNumber);
				}
			} else if (i + 1 < titles.size() && titles.get(i + 1).startsWith(titles.get(i))) {
				titles.set(i, titles.get(i) + " 1");
			}
		}
	}
	
	/**
	 * 最近使ったスタンプの一覧に追加する
	 * @param imagePath スタンプ画像のパス
	 */
	public static void addRecentUsedStamp(String imagePath) {
		// Moves an existing path to the end instead of duplicating it. With 50 entries that lack
		// the new path, index 0 is dropped and appending makes 50 again. On a JSONException
		// nothing is saved.
		String recentStampList = Preferences.getString(RECENT_STAMP_LIST_KEY, "[]");
		try {
			JSONArray stampPathList;
			stampPathList = new JSONArray(recentStampList);
			
			// すでに存在する時は削除
			int cnt = stampPathList.length();
			for(int i = 0; i < cnt; i++) {
				String path = stampPathList.getString(i);
				if(path.equals(imagePath)) {
					stampPathList = JSONArrayRemover.remove(i, stampPathList);
					break;
				}
			}
			
			// Drops at most one oldest entry, and only when the list is at or over the limit before
			// appending.
			if(stampPathList.length() >= RECENT_STAMP_COUNT) {
				stampPathList = JSONArrayRemover.remove(0, stampPathList);
			}
			
			stampPathList.put(imagePath);
			Preferences.putString(RECENT_STAMP_LIST_KEY, stampPathList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setRecentStampList() {
		if(recentStampExists()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(TYPE_KEY, TYPE_RECENT );
			map.put(CONTENT_KEY, "");
			map.put(TITLE_KEY, mContext.getString(R.string.recently));
			mList.add(map);
		}
	}
	
	/**
	 * True once any value is stored under the key, even an empty array.
	 */
	private boolean recentStampExists() {
		String recentStampList = Preferences.getString(RECENT_STAMP_LIST_KEY, null);
		return recentStampList != null;
	}
	
	private void setDownloadStampList(List<String> stampList) {
		int count = stampList.size();
		for(int i = 0; i < count; i++) {
			String stampPath = stampList.get(i);
			// Shop tabs are numbered from 1, so the second download is titled with the shop string
			// followed by 2.
			String title = mContext.getString(R.string.shop) + (i + 1);
			Map<String, String> map = new HashMap<String, String>();
			map.put(TYPE_KEY, TYPE_PURCHASE);
			map.put(CONTENT_KEY, stampPath);
			map.put(TITLE_KEY, title);
			map.put(POSITION_KEY, "" + i);
			mList.add(map);
		}
	}
	
	private void setDefaultStampList(List<String> stampList, List<String> titles) {
		int count = stampList.size();
		for(int i = 0; i < count; i++) {
			String stampKey = stampList.get(i);
			String stampTitle = titles.get(i);
			Map<String, String> map = new HashMap<String, String>();
			// Only the key "favorite" becomes a favorite tab with a heart prefix. All other keys
			// map to StampType.Official through the remote type.
			map.put(TYPE_KEY, isFavorite(stampKey) ? TYPE_FAVORITE : TYPE_REMOTE);
			map.put(CONTENT_KEY, stampKey);
			if(isFavorite(stampKey))
				stampTitle = "♥ " + stampTitle;
			map.put(TITLE_KEY, stampTitle);
			mList.add(map);
		}
	}
	
	private boolean isFavorite(String key) {
		return key!=null && key.equals("favorite")?true:false;
	}

	public CharSequence getTitle(int position) {
		return mList.get(position).get(TITLE_KEY);
	}
	
	public StampType getStampType(int position) {
		String type = mList.get(position).get(TYPE_KEY);
		// Any unrecognised type string falls back to Favorite.
		return type.equals(TYPE_PURCHASE) ? StampType.Purchase :
			type.equals(TYPE_REMOTE) ? StampType.Official :
			type.equals(TYPE_RECENT) ? StampType.Recent :
			type.equals(TYPE_FAVORITE) ? StampType.Favorite: StampType.Favorite;
	}
	
	public String getContent(int position) {
		String content = mList.get(position).get(CONTENT_KEY);
		if(content == null) {
			return null;
		} else {
			return content;
		}
	}
	
	/**
	 * Only shop tabs carry a position. For other tabs positionStr is null and Integer.valueOf
	 * throws NumberFormatException.
	 */
	public int getPosition(int position) {
		String positionStr = mList.get(position).get(POSITION_KEY);
		return Integer.valueOf(positionStr);
	}
	
	public int size() {
		return mList.size();
	}
	
	/**
	 * Uses "keylist" from the default shared preferences only for its length, then takes the first
	 * string of each "key"+i array and stops at the first empty or missing one. For example, a
	 * keylist of 3 with key1 empty yields only key0's first entry. A JSONException ends reading
	 * and returns what was gathered so far.
	 */
	private List<String> getShopDownloadStampGroupList() {
		List<String> stampGroupList = new ArrayList<String>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String keyName = "keylist";
		try {
			JSONArray jsonGroupArray = new JSONArray(prefs.getString(keyName, "[]"));
			if (jsonGroupArray.length() != 0) {
				for (int i = 0; i < jsonGroupArray.length(); i++) {
					keyName = "key" + i;
					JSONArray jsonArrayCount = new JSONArray(prefs.getString(keyName, "[]"));
					if (jsonArrayCount.length() == 0) {
						break;
					}
					stampGroupList.add(jsonArrayCount.getString(0));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stampGroupList;
	}

	enum StampType {
		Recent,
		Purchase,
		Favorite,
		Official,
	}
}
