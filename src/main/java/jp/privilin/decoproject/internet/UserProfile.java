/*
 * Mutable holder of one user's profile, filled one field at a time through setters with no checks
 * or conversion. Nothing is derived from other fields, so each field keeps its Java default (null,
 * 0 or false) until its own setter runs.
 */
package jp.privilin.decoproject.internet;

/**
 * A user profile read from the server XML.
 */
public class UserProfile {

	/**
	 * Kept as text rather than a number, so whatever string the source gives, null included, is
	 * stored as it is.
	 */
	private String uid;
	private String name;
	private String gender;
	private String birthday;
	private String language;
	/**
	 * image_s, image_m, image_m_wnf, image_l and image are separate strings; setting one never
	 * fills another, so any fallback between them is up to the reader.
	 */
	private String image_s;
	private String image_m;
	private String image_m_wnf;
	private String image_l;
	private String image;
	private String country;
	/**
	 * Starts false, so a profile whose setter never ran reads as not official.
	 */
	private boolean official;
	private String url;
	/**
	 * The three flag fields are independent like the image fields, and any of them may stay null.
	 */
	private String national_flag_s;
	private String national_flag_m;
	private String national_flag_l;
	/**
	 * The counts are ints, so a value that was never set reads as 0, the same as a real zero.
	 */
	private int friendships;
	private int followers;
	private int stamps;
	private int ranking;
	private int download_counts;
	/**
	 * Six fixed slots rather than a list: fewer thumbnails leave the later slots null, and there
	 * is no slot beyond the sixth.
	 */
	private String stamp_thumbnailpath1;
	private String stamp_thumbnailpath2;
	private String stamp_thumbnailpath3;
	private String stamp_thumbnailpath4;
	private String stamp_thumbnailpath5;
	private String stamp_thumbnailpath6;
	/**
	 * Stored apart from ranking, and both start at 0.
	 */
	private int ranking_status;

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

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getImage_s() {
		return image_s;
	}

	public void setImage_s(String image_s) {
		this.image_s = image_s;
	}

	public String getImage_m() {
		return image_m;
	}

	public void setImage_m(String image_m) {
		this.image_m = image_m;
	}

	public void setImage_m_wnf(String image_m_wnf) {
		this.image_m_wnf = image_m_wnf;
	}

	public String getImage_l() {
		return image_l;
	}

	public void setImage_l(String image_l) {
		this.image_l = image_l;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNational_flag_s() {
		return national_flag_s;
	}

	public void setNational_flag_s(String national_flag_s) {
		this.national_flag_s = national_flag_s;
	}

	public String getNational_flag_m() {
		return national_flag_m;
	}

	public void setNational_flag_m(String national_flag_m) {
		this.national_flag_m = national_flag_m;
	}

	public String getNational_flag_l() {
		return national_flag_l;
	}

	public void setNational_flag_l(String national_flag_l) {
		this.national_flag_l = national_flag_l;
	}

	public void setFriendships(int friendships) {
		this.friendships = friendships;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public int getStamps() {
		return stamps;
	}

	/**
	 * A count of its own; nothing ties it to how many of the six thumbnail slots are filled.
	 */
	public void setStamps(int stamps) {
		this.stamps = stamps;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setDownload_counts(int download_counts) {
		this.download_counts = download_counts;
	}

	public void setStamp_thumbnailpath1(String stamp_thumbnailpath1) {
		this.stamp_thumbnailpath1 = stamp_thumbnailpath1;
	}

	public void setStamp_thumbnailpath2(String stamp_thumbnailpath2) {
		this.stamp_thumbnailpath2 = stamp_thumbnailpath2;
	}

	public void setStamp_thumbnailpath3(String stamp_thumbnailpath3) {
		this.stamp_thumbnailpath3 = stamp_thumbnailpath3;
	}

	public void setStamp_thumbnailpath4(String stamp_thumbnailpath4) {
		this.stamp_thumbnailpath4 = stamp_thumbnailpath4;
	}

	public void setStamp_thumbnailpath5(String stamp_thumbnailpath5) {
		this.stamp_thumbnailpath5 = stamp_thumbnailpath5;
	}

	public void setStamp_thumbnailpath6(String stamp_thumbnailpath6) {
		this.stamp_thumbnailpath6 = stamp_thumbnailpath6;
	}

	public void setRanking_status(int ranking_status) {
		this.ranking_status = ranking_status;
	}
}
