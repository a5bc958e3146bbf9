/*
 * Background entries for the paged grid. The nested subtype adds no data, only a distinct type
 * that code can test for.
 */
package jp.obralia.opencameraandroid.photocollage.ui.pagedgrid;

/**
 * <pre>
 * 背景ベース
 * </pre>
 */
public class BackGroundItem extends Item {

	public BackGroundItem(long id, String name, int drawable) {
		super(id, name, drawable);
	}

	public static class NonBackGroundItem extends BackGroundItem {
		public NonBackGroundItem(long id, String name, int drawable) {
			super(id, name, drawable);
		}
	}
}
