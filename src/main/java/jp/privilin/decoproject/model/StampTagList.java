/*
 * Stores a list of stamp tag names as one JSON array string in its own preferences file.
 * setStampTagList reduces StampTag objects to their tag strings and passes them to setTagList,
 * which replaces the stored array. getTagList reads the array back.
 */
package jp.privilin.decoproject.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.jackson.base.StampTag;
import jp.privilin.decoproject.utils.MySharePreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class StampTagList {
	private static final Context CTX = MySharePreferences.getAppContext();
	private static final String KEY = "stampTagList";

	/**
	 * 保存されたタグ名リストを取得する
	 */
	public static List<String> getTagList() {
		String json = CTX.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, null);
		List<String> list = null;
		// Never returns null: with nothing stored, or a value that does not parse as a JSON array,
		// the result is an empty list.
		if(json == null){
			list = new ArrayList<>();
		}else{
			list = new ArrayList<>();
			try{
				JSONArray ar = new JSONArray(json);
				int n = ar.length();
				for(int i=0; i<n; ++i){
					list.add(ar.optString(i));
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return list;
	}

	public static void setTagList(List<String> tagNameList) {
		// A null list keeps the stored one, while an empty list replaces it with an empty array.
		if (tagNameList == null) {
			return;
		}
		JSONArray ar = new JSONArray();
		int n = tagNameList.size();
		for(int i=0; i<n; ++i){
			ar.put(tagNameList.get(i));
		}
		SharedPreferences prefs = CTX.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY, ar.toString()).apply();
	}
	
	/**
	 * StampTagのタグ名リストを保存する
	 * @param hashTagList
	 */
	static public void setStampTagList(List<StampTag> hashTagList) {
		List<String> tagList = new ArrayList<>();
		// hashTagList must not be null, or the loop throws NullPointerException.
		for (StampTag stampTag : hashTagList) {
			tagList.add(stampTag.getTag());
		}
		setTagList(tagList);
	}
}
