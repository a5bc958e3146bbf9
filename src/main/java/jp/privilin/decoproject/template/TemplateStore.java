/*
 * Keeps the user's saved templates as one JSON array under a single key in a private
 * SharedPreferences file, oldest first. getList parses that array, can put the four bundled
 * raw-resource templates ahead of it, then reverses the list so the newest entries come first, and
 * caches the result in a static field. hasTemplate looks up an artwork id in that cache and reads
 * storage only when the cache is empty. saveTemplate adds a template only for an unseen id; it
 * calls getList, undoes the reversal, appends, writes the array back and refreshes the cache.
 */
package jp.privilin.decoproject.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.artwork.IncreaseDownloadsCountApi;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.utils.MySharePreferences;

public class TemplateStore {

	private static final String STORE_KEY = "template";

	/**
	 * Holds whatever getList or saveTemplate produced last, and may include the bundled templates;
	 * removeAll sets it to null so the next lookup reads storage again.
	 */
	private static List<Template> mTemplateList;

	private static final int[] OFFICIAL_TEMPLATE_FILES = {
			R.raw.template_1,
			R.raw.template_2,
			R.raw.template_3,
			R.raw.template_4,
	};

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(STORE_KEY, Context.MODE_PRIVATE);
	}

	public static List<Template> getList(Context context) {
		return getList(context, true);
	}

	public static List<Template> getList(Context context, boolean intoOfficialTemplate) {

		List<Template> list = new ArrayList<Template>();

		String templateString = getSharedPreferences(context)
				.getString(STORE_KEY, "");

		// An empty or unparsable stored value leaves the list empty, so the caller still gets a
		// list and never null.
		if (!templateString.isEmpty()) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				list = mapper.readValue(templateString,
						new TypeReference<List<Template>>() {
						});
			} catch (IOException e) {
			}
		}

		if (intoOfficialTemplate) {
			addOfficialTemplates(list);
		}

		Collections.reverse(list);
		mTemplateList = list;

		return list;
	}

	private static void addOfficialTemplates(List<Template> list) {

		// Each template is inserted at index 0, so stored [A, B] becomes [4, 3, 2, 1, A, B]; the
		// reversal below turns that into [B, A, 1, 2, 3, 4]. A resource that fails to parse is
		// skipped.
		for (int rawResId : OFFICIAL_TEMPLATE_FILES) {
			Template localTemplate = getLocalTemplate(rawResId);
			if (localTemplate != null) {
				list.add(0, localTemplate);
			}
		}
	}

	public static boolean hasTemplate(Context context, long selfieArtworkId) {

		boolean found = false;

		// Only membership counts here, so the cache's order does not matter.
		List<Template> list = mTemplateList;
		if (list == null) {
			list = getList(context, false);
		}

		for (Template savedTemplate : list) {
			if (savedTemplate.getSelfieArtworkId() == selfieArtworkId) {
				found = true;
				break;
			}
		}

		return found;

	}

	public static void saveTemplate(Context context, Template template, long selfieArtworkId) {

		if (!hasTemplate(context, selfieArtworkId)) {

			// ダウンロード数をインクリメントする
			new IncreaseDownloadsCountApi(null, selfieArtworkId).execute();

			template.setSelfieArtworkId(selfieArtworkId);
			List<Template> list = getList(context, false);
			// getList returns newest first, so the list is reversed back to stored order before
			// the new template goes on the end.
			Collections.reverse(list);
			list.add(template);

			ObjectMapper mapper = new ObjectMapper();
			try {
				String json = mapper.writeValueAsString(list);
				getSharedPreferences(context)
						.edit()
						.putString(STORE_KEY, json)
						.commit();

				// Once saved, the cache holds the list in stored order, oldest first, not in the
				// order getList returns.
				mTemplateList = list;

			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
	}

	public static void removeTemplate(Template template) {
	}

	public static void removeAll(Context context) {
		getSharedPreferences(context).edit().remove(STORE_KEY).commit();
		mTemplateList = null;
	}

	private static Template getLocalTemplate(int rawResId) {

		Template template = null;

		// Uses the application context from MySharePreferences, which must be set before any
		// bundled template is loaded.
		InputStream inputStream = MySharePreferences.getAppContext().getResources().openRawResource(rawResId);

		String jsonString = "";
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			int n;
			// Reads in 1024-char chunks; if reading fails, the text gathered so far is still
			// parsed, and empty or truncated JSON makes readValue throw, so null is returned.
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (Exception e) {
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		jsonString = writer.toString();

		try {
			ObjectMapper mapper = new ObjectMapper();
			template = mapper.readValue(jsonString, new TypeReference<Template>() {
			});
		} catch (IOException e) {
			e.printStackTrace();
		}

		return template;
	}
}
