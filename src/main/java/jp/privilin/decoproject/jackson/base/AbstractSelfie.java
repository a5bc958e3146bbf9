/*
 * Mutable base that Jackson fills from JSON and that code can also change through setters; Selfie
 * raises likeCount through setLikeCount. Each field stands alone, and nothing keeps related fields
 * in step.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Fields shared by a selfie and its artwork counterpart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractSelfie implements Serializable {
  private static final long serialVersionUID = -6678423261399630112L;

  @JsonProperty
  private long id;

  /** Seconds since the epoch. */
  @JsonProperty
  private int timestamp;

  /**
   * Kept as the raw string and never parsed or checked against timestamp, so the two values can
   * disagree.
   */
  @JsonProperty("created_at")
  private String createdAt;

  /**
   * The like flag and likes_count are separate, so setting one never changes the other.
   */
  @JsonProperty
  private boolean like;

  @JsonProperty("likes_count")
  private int likeCount;

  @JsonProperty("total_count")
  private int totalCount;

  @JsonProperty
  private SelfieImage image;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(int timestamp) {
    this.timestamp = timestamp;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public boolean getLike() {
    return like;
  }

  public void setLike(boolean like) {
    this.like = like;
  }

  public int getLikeCount() {
    return likeCount;
  }

  public void setLikeCount(int likeCount) {
    this.likeCount = likeCount;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public SelfieImage getImage() {
    return image;
  }

  public void setImage(SelfieImage image) {
    this.image = image;
  }
}
