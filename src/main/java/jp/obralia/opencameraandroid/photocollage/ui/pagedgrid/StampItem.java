/*
 * Tags an item as a stamp; it adds nothing beyond its type.
 */
package jp.obralia.opencameraandroid.photocollage.ui.pagedgrid;

/**
 * <pre>
 * スタンプ項目
 * </pre>
 */
public class StampItem extends Item {

	public StampItem(long id, String name, int drawable) {
		super(id, name, drawable);
	}
}
