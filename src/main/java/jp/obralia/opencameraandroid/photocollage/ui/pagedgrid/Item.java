/*
 * Immutable value for one grid cell: the constructor sets all three fields once and the getters
 * only read them. Nothing checks that the drawable id names a real resource.
 */
package jp.obralia.opencameraandroid.photocollage.ui.pagedgrid;

/**
 * <pre>
 * グリッドの1項目（ID、名前、画像リソースID）
 * </pre>
 */
public class Item {

	private final long mId;
	private final String mName;
	private final int mDrawable;

	public Item(long id, String name, int drawable) {
		this.mId = id;
		this.mName = name;
		this.mDrawable = drawable;
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getDrawable() {
		return mDrawable;
	}
}
