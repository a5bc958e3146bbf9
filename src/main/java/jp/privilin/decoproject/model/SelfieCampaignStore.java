/*
 * Persists one SelfieCampaign as JSON through Jackson in its own preferences file, with save() and
 * load() sharing the same file name and key.
 */
package jp.privilin.decoproject.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.privilin.decoproject.jackson.SelfieCampaign;
import jp.privilin.decoproject.utils.MySharePreferences;

public class SelfieCampaignStore {
	private static final Context CTX = MySharePreferences.getAppContext();
	private static final String KEY = "selfieCampaign";
	public static void save(SelfieCampaign info) {
		// A null campaign leaves any stored one in place.
		if (info == null) return;
		SharedPreferences prefs = CTX.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		ObjectMapper mapper = new ObjectMapper();
		try {
			String json = mapper.writeValueAsString(info);
			prefs.edit().putString(KEY, json).apply();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}
	
	public static SelfieCampaign load() {
		SelfieCampaign info = null;
		SharedPreferences prefs = CTX.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Null when nothing is stored; any exception from readValue is swallowed below, so load()
		// returns null for missing or unreadable data.
		String json = prefs.getString(KEY, null);
		ObjectMapper mapper = new ObjectMapper();
		try {
			info = mapper.readValue(json, new TypeReference<SelfieCampaign>() {});
		} catch (Exception e) {}
		return info;
	}
}
