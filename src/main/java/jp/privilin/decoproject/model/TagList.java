/*
 * Persists a list of tag strings as one JSON array string in a private preferences file.
 * getTagList decodes that string and setTagList replaces it whole.
 */
package jp.privilin.decoproject.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.utils.MySharePreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class TagList{


	private final static String KEY = "tagList";
	/**
	 * Read once, when the class is initialized, so the application context must already be
	 * available the first time this class is used.
	 */
	private final static Context CTX = MySharePreferences.getAppContext();

	public static List<String> getTagList(){
		List<String> tags = null;

		SharedPreferences pref = CTX.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String tagsStr = pref.getString(KEY, null);

		// Never returns null: with no stored value, or with JSON that fails to parse, the result
		// is an empty list.
		if(tagsStr == null){
			tags = new ArrayList<String>();
		}else{
			tags = new ArrayList<String>();
			try {
				JSONArray array = new JSONArray(tagsStr);
				int len = array.length();
				for(int i = 0; i < len; i++){
					tags.add(array.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return tags;
	}

	public static void setTagList(List<String> tags){
		// A null list is ignored and the stored tags stay as they were; apply writes
		// asynchronously.
		if(tags != null){
			JSONArray array = new JSONArray();

			int len = tags.size();
			for(int i = 0; i < len; i++){
				array.put(tags.get(i));
			}

			SharedPreferences pref = CTX.getSharedPreferences(KEY, Context.MODE_PRIVATE);
			pref.edit().putString(KEY, array.toString()).apply();
		}
	}

}
