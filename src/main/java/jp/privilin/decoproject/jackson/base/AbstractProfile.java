/*
 * Holds a user profile as read from JSON: text attributes, a set of counters, follow and upload
 * flags, and nested image, national flag and background objects. Jackson fills the fields directly
 * through @JsonProperty, so missing keys leave counters at 0, flags at false and references null,
 * while unknown keys are ignored. Besides the accessors, two derived checks read the stored name,
 * official flag and url, and updateUnreadCommentsCount adjusts the unread comment counter in
 * place.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import jp.privilin.decoproject.utils.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractProfile implements Serializable {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = -5916446144752477003L;

  @JsonProperty
  private String name;

  @JsonProperty
  private String country;

  @JsonProperty
  private String language;

  @JsonProperty
  private String birthday;

  @JsonProperty
  private String gender;

  @JsonProperty
  private String url;

  /**
   * Stored as a primitive so it reads false when the key is missing; the Boolean accessors box and
   * unbox it, so setOfficial(null) fails on unboxing.
   */
  @JsonProperty
  private boolean official;

  @JsonProperty("stamps_count")
  private int stampsCount;

  @JsonProperty("stamp_previews_count")
  private int stampPreviewsCount;

  @JsonProperty("stamp_downloads_count")
  private int stampDownloadsCount;

  @JsonProperty("total_comments_count")
  private int totalCommentsCount;

  /**
   * Changed either by setUnreadCommentsCount or by updateUnreadCommentsCount, which clamps the
   * result at zero.
   */
  @JsonProperty("unread_comments_count")
  private int unreadCommentsCount;

  @JsonProperty("hot_artworks_count")
  private int hotArtworksCount;

  @JsonProperty("unread_hot_artworks_count")
  private int unreadHotArtworksCount;

  /**
   * Nested objects stay null when their keys are absent, so read image, nationalFlag and
   * background with a null check.
   */
  @JsonProperty
  private ProfileImage image;

  @JsonProperty("national_flag")
  private ProfileNationalFlag nationalFlag;

  @JsonProperty
  private ProfileBackground background;

  @JsonProperty
  private boolean followed;

  @JsonProperty
  private boolean uploadable;

  @JsonProperty("followers_count")
  private int followersCount;

  /**
   * セルフィー投稿数
   */
  @JsonProperty("selfies_count")
  private int selfiesCount;

  /**
   * Excluded from JSON output; true when the name starts with the unknowuser_ prefix. name must be
   * set first, because startsWith is called on it without a null check.
   */
  @JsonIgnore
  public boolean isUnknown() {
    return name.startsWith("unknowuser_");
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public Boolean getOfficial() {
    return official;
  }

  public void setOfficial(Boolean official) {
    this.official = official;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getStampsCount() {
    return stampsCount;
  }

  public void setStampsCount(int stampsCount) {
    this.stampsCount = stampsCount;
  }

  public int getStampPreviewsCount() {
    return stampPreviewsCount;
  }

  public void setStampPreviewsCount(int stampPreviewsCount) {
    this.stampPreviewsCount = stampPreviewsCount;
  }

  public int getStampDownloadsCount() {
    return stampDownloadsCount;
  }

  public void setStampDownloadsCount(int stampDownloadsCount) {
    this.stampDownloadsCount = stampDownloadsCount;
  }

  public int getUnreadCommentsCount() {
    return unreadCommentsCount;
  }

  /**
   * Subtracts the given amount and clamps at zero, e.g. 3 unread minus 5 gives -2, which is stored
   * as 0; a negative argument raises the count instead.
   */
  public void updateUnreadCommentsCount(int subtract) {
    unreadCommentsCount -= subtract;
    if (unreadCommentsCount < 0) {
      unreadCommentsCount = 0;
    }
  }

  public void setUnreadCommentsCount(int unreadCommentsCount) {
    this.unreadCommentsCount = unreadCommentsCount;
  }

  public int getTotalCommentsCount() {
    return totalCommentsCount;
  }

  public void setTotalCommentsCount(int totalCommentsCount) {
    this.totalCommentsCount = totalCommentsCount;
  }

  public int getHotArtworksCount() {
    return hotArtworksCount;
  }

  public void setHotArtworksCount(int hotArtworksCount) {
    this.hotArtworksCount = hotArtworksCount;
  }

  public int getUnreadHotArtworksCount() {
    return unreadHotArtworksCount;
  }

  public void setUnreadHotArtworksCount(int unreadHotArtworksCount) {
    this.unreadHotArtworksCount = unreadHotArtworksCount;
  }

  public ProfileImage getImage() {
    return image;
  }

  public void setImage(ProfileImage image) {
    this.image = image;
  }

  public ProfileNationalFlag getNationalFlag() {
    return nationalFlag;
  }

  public void setNationalFlag(ProfileNationalFlag nationalFlag) {
    this.nationalFlag = nationalFlag;
  }

  public ProfileBackground getBackground() {
    return background;
  }

  public void setBackground(ProfileBackground background) {
    this.background = background;
  }

  public boolean getFollowed() {
    return followed;
  }

  /**
   * Takes a Boolean but stores a primitive, so passing null fails on unboxing; the same holds for
   * setUploadable.
   */
  public void setFollowed(Boolean followed) {
    this.followed = followed;
  }

  public boolean getUploadable() {
    return uploadable;
  }

  public void setUploadable(Boolean uploadable) {
    this.uploadable = uploadable;
  }

  /**
   * @return the followersCount
   */
  public int getFollowersCount() {
    return followersCount;
  }

  /**
   * @param followersCount the followersCount to set
   */
  public void setFollowersCount(int followersCount) {
    this.followersCount = followersCount;
  }

  /**
   * Excluded from JSON output; true only when the profile is official and getUrl passes
   * StringUtils.isNotEmpty, and because && short-circuits the url is not examined for non-official
   * profiles.
   */
  @JsonIgnore
  public boolean isUrlAvailable() {
    return getOfficial() && StringUtils.isNotEmpty(getUrl());
  }

  /**
   * セルフィー投稿数を取得
   */
  public int getSelfiesCount() {
    return selfiesCount;
  }

  /**
   * セルフィー投稿数を設定
   */
  public void setSelfiesCount(int selfiesCount) {
    this.selfiesCount = selfiesCount;
  }
}
