/*
 * Tab identifiers for the edit screen. Each TAB_ID pairs a string id, which switchTabContent
 * compares against, with a display name. TITLE_LIST fixes the tab order as ADD_IMAGE, STAMP,
 * ADD_BACKGROUND_IMAGE.
 */
package jp.obralia.opencameraandroid.photocollage;

import java.util.ArrayList;
import java.util.List;

public final class PhotoEditActivityConsts {

	public static enum TAB_ID {
		ADD_BACKGROUND_IMAGE ("ADD_BACKGROUND_IMAGE", "背景追加"),
		STAMP ("STAMP", "スタンプ"),
		ADD_IMAGE ("ADD_IMAGE", "写真追加");

		private String mId;
		private String mName;

		private TAB_ID(final String id, final String name){
			mId = id;
			mName = name;
		}

		public String getId(){
			return mId;
		}

		public String getName(){
			return mName;
		}
	}

	public static enum KEY_TAB_TITLE_INFO {
		ID,
		TITLE
	}

	private static final List<TAB_ID> TITLE_LIST;
	static {
		TITLE_LIST = new ArrayList<TAB_ID>();
		TITLE_LIST.add(TAB_ID.ADD_IMAGE);
		TITLE_LIST.add(TAB_ID.STAMP);
		TITLE_LIST.add(TAB_ID.ADD_BACKGROUND_IMAGE);
	}

	/**
	 * The same list instance is returned on every call, so a caller that changes it changes it for
	 * everyone. PhotoEditActivity uses it to remove every tab fragment by tag.
	 */
	static List<TAB_ID> getTabIdList(){
		return TITLE_LIST;
	}
}
