/*
 * Keeps one page's items in the order they were added. Index arguments follow List rules, so a bad
 * index throws IndexOutOfBoundsException.
 */
package jp.obralia.opencameraandroid.photocollage.ui.pagedgrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * グリッドの1ページ分の項目
 * </pre>
 */
public class Page<E> {

	private final List<E> mItems = new ArrayList<E>();

	/**
	 * Returns the live list itself, so changes made through it change the page.
	 */
	public List<E> getItems() {
		return mItems;
	}

	public void addItem(E item) {
		mItems.add(item);
	}

	public void swapItems(int itemIndexA, int itemIndexB) {
		Collections.swap(mItems, itemIndexA, itemIndexB);
	}

	public E removeItem(int itemIndex) {
		return mItems.remove(itemIndex);
	}

	/**
	 * Removes the same element as removeItem but discards it.
	 */
	public void deleteItem(int itemIndex) {
		mItems.remove(itemIndex);
	}
}
