package jp.privilin.decoproject.model;

import android.view.View;

/**
 * One banner of the stamp picker's strip: its place in the strip, its image resource id (-1 for a
 * shop banner), its name and title, and the view that holds it.
 */
public class StampBanner {
	private int index;
	private int id;
	private String name;
	private String title;
	private View container;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public View getContainer() {
		return container;
	}

	public void setContainer(View container) {
		this.container = container;
	}
}
