/*
 * Holds one tag's type, point, thumbnail paths and download counts, filled only through setters,
 * with no check that the two lists have the same length.
 */
package jp.privilin.decoproject.internet;

import java.util.ArrayList;

/**
 * A tag with the thumbnails and download counts of its stamps.
 */
public class TagsWithStamps {

	private String tag;
	private String type;
	private String point;
	private ArrayList<String> thumbnailPathList;
	private ArrayList<Integer> downloadCountList;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * Keeps the caller's list object itself, so changes the caller makes to it later show here
	 * too.
	 */
	public void setThumbnailPathList(ArrayList<String> thumbnailPathList) {
		this.thumbnailPathList = thumbnailPathList;
	}

	public void setDownloadCountList(ArrayList<Integer> downloadCountList) {
		this.downloadCountList = downloadCountList;
	}
}
