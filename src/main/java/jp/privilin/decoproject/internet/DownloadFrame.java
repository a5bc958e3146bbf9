/*
 * Plain holder of a frame's id, code, name and four image URLs by size, each with a getter and a
 * setter and no checks. Unset strings stay null and id stays 0. Nothing here chooses between the
 * sizes.
 */
package jp.privilin.decoproject.internet;

/**
 * A downloadable frame: its image URLs in each size.
 */
public class DownloadFrame {

	private int id;
	private String code;
	private String name;
	private String thumbnail;
	private String small;
	private String medium;
	private String large;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}
}
