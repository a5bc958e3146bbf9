/*
 * Loads the stamp and background item lists from two JSON raw resources with Gson and hands them
 * out through the read-only reader interfaces. Each list is kept in a static field once parsed,
 * and later calls reuse it. Stamps parse into a list of groups under GROUPED_ITEMS, each group
 * holding an optional FILE_TITLE item and a FILE_NAMES list. The background resource holds a
 * single such group at top level. Each item object contributes only its fileName field.
 */
package jp.obralia.opencameraandroid.collageitemimage;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.util.StreamUtils;

public class CollageItemAccessor {

	public static final int CLEAR_RES_ID_OF_BACK_GROUND = R.drawable.oc_bg_white;
	public static final int CLEAR_THUMB_RES_ID_OF_BACK_GROUND = R.drawable.oc_thumb_bg_white;

	//遅延ロード
	private static StampCollageItems STAMP_COLLAGE_ITEMS;
	//遅延ロード
	private static BackgroundCollageItems BACKGROUND_COLLAGE_ITEMS;

	private static final int BACK_GROUND_ITEM_LIST_RESOURCE_ID = R.raw.backgrounditem;
	private static final int STAMP_ITEM_LIST_RESOURCE_ID = R.raw.stampitems;

	/**
	 * Group indexes run from 0 to getItemGroupCount() - 1, and getItemGroup expects an index in
	 * that range.
	 */
	public interface GroupedCollageItemsReader {
		int getItemGroupCount();

		CollageItemsReader getItemGroup(int grouping);
	}

	public interface CollageItemsReader {
		String getFileName(int position);

		String getTitleName();

		int getItemCount();
	}

	/**
	 * Parses the stamp resource only while the cache is null and closes the reader right after
	 * Gson has read it. Later calls return the cached object, whatever Resources they are given.
	 */
	public static GroupedCollageItemsReader getStampCollageItems(Resources res) {
		if(STAMP_COLLAGE_ITEMS == null) {
			final InputStream stampInputStream = res.openRawResource(STAMP_ITEM_LIST_RESOURCE_ID);
			final Reader reader = new BufferedReader(new InputStreamReader(stampInputStream));
			STAMP_COLLAGE_ITEMS = new Gson().fromJson(reader, StampCollageItems.class);
			StreamUtils.closeQuietly(reader);
		}
		return STAMP_COLLAGE_ITEMS;
	}

	public static CollageItemsReader getBackgroundCollageItems(Resources res) {
		if(BACKGROUND_COLLAGE_ITEMS==null) {
			final InputStream backgroundInputStream = res.openRawResource(BACK_GROUND_ITEM_LIST_RESOURCE_ID);
			final Reader reader = new BufferedReader(new InputStreamReader(backgroundInputStream));
			BACKGROUND_COLLAGE_ITEMS = new Gson().fromJson(reader, BackgroundCollageItems.class);
			StreamUtils.closeQuietly(reader);
		}
		return BACKGROUND_COLLAGE_ITEMS;
	}

	/**
	 * Derives the thumbnail name by prefixing, so "star.png" becomes "thumb_star.png".
	 */
	public static String getCollageThumbnailImageName(String imageName) {
		return "thumb_" + imageName;
	}

	/**
	 * Holds the parsed GROUPED_ITEMS array. The field stays null when the JSON lacks that key,
	 * which getItemGroupCount reports as zero groups.
	 */
	private abstract static class GroupedCollageItems implements GroupedCollageItemsReader {

		@SerializedName("GROUPED_ITEMS")
		private ArrayList<CollageItems> collageItemsList;

		private GroupedCollageItems() {
		}

		@Override
		public String toString() {
			StringBuilder stringBuilder = new StringBuilder(super.toString());
			if (collageItemsList != null) {
				stringBuilder.append(collageItemsList.toString());
			}
			return stringBuilder.toString();
		}

		@Override
		public int getItemGroupCount() {
			return collageItemsList == null ? 0 : collageItemsList.size();
		}

		@Override
		public CollageItemsReader getItemGroup(int grouping) {
			// With no groups parsed the list is null, so any call here throws; otherwise the index
			// must be below getItemGroupCount().
			return collageItemsList.get(grouping);
		}
	}

	private static final class StampCollageItems extends GroupedCollageItems {
		private StampCollageItems() {
			super();
		}
	}

	private static final class BackgroundCollageItems extends CollageItems {
		private BackgroundCollageItems() {
			super();
		}
	}

	/**
	 * One titled list of items: Gson fills titleItem from FILE_TITLE and fileNameList from
	 * FILE_NAMES. Each CollageItem's fileName comes from a JSON key of the same name, since the
	 * field carries no annotation.
	 */
	private static class CollageItems implements CollageItemsReader {
		@SerializedName("FILE_TITLE")
		private CollageItem titleItem;
		@SerializedName("FILE_NAMES")
		private ArrayList<CollageItem> fileNameList;

		public class CollageItem {
			private String fileName;
		}

		public CollageItems() {
		}

		@Override
		public String toString() {
			StringBuilder stringBuilder = new StringBuilder(super.toString());
			if (fileNameList != null) {
				stringBuilder.append(fileNameList.toString());
			}
			return stringBuilder.toString();
		}

		@Override
		public int getItemCount() {
			return fileNameList == null ? 0 : fileNameList.size();
		}

		@Override
		public String getFileName(int position) {
			return fileNameList.get(position).fileName;
		}

		@Override
		public String getTitleName() {
			// Null when the JSON has no FILE_TITLE entry.
			return titleItem == null ? null : titleItem.fileName;
		}
	}
}
