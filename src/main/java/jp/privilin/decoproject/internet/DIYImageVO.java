/*
 * Plain holder filled through setters. Only the id, title, date, download count, paths, token, uid
 * and name have getters. The counterpart type, image and flag fields, hits, tags and category are
 * write-only here. convertToStamp is the one place that reads artworkId.
 */
package jp.privilin.decoproject.internet;

import java.util.ArrayList;

import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.Artwork;

/**
 * One stamp of a DIY list, read from the server XML.
 */
public class DIYImageVO {

	private int id;
	private String counterpartType;
	/**
	 * Separate from id. Stamps are built from this field, so it must be set before convertToStamp,
	 * or the stamp carries 0.
	 */
	private long artworkId;
	private String title;
	private String postDate;
	private int downloadcount;
	private String path;
	private String thumbnailPath;
	private String image_s;
	private String national_flag_s;
	private String userTokenId;
	private String uid;
	private String name;
	private int hits;
	private int tagCount;
	/**
	 * The setter stores the list reference it is given, so later changes by the caller show
	 * through here.
	 */
	private ArrayList<String> tagList;
	private String category;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCounterpartType(String counterpartType) {
		this.counterpartType = counterpartType;
	}

	public void setArtworkId(long artworkId) {
		this.artworkId = artworkId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public int getDownloadcount() {
		return downloadcount;
	}

	public void setDownloadcount(int downloadcount) {
		this.downloadcount = downloadcount;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setImage_s(String image_s) {
		this.image_s = image_s;
	}

	public void setNational_flag_s(String national_flag_s) {
		this.national_flag_s = national_flag_s;
	}

	public String getUserTokenId() {
		return userTokenId;
	}

	public void setUserTokenId(String userTokenId) {
		this.userTokenId = userTokenId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setTagCount(int tagCount) {
		this.tagCount = tagCount;
	}

	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * A Stamp carrying only this item's artwork id.
	 */
	public Stamp convertToStamp() {
		// Every Stamp and Artwork field except the artwork id keeps its default value.
		Stamp stamp = new Stamp();
		stamp.setArtwork(new Artwork());
		stamp.getArtwork().setId(artworkId);
		return stamp;
	}
}
