/*
 * Holds five image URLs bound from JSON. The snake_case fields keep the JSON key names, so their
 * @JsonProperty annotations need no explicit name, unlike those in SelfieImage.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * URLs of a stamp's image in each size. Local stamps keep a file path in thumbnail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StampImage implements Serializable {
  private static final long serialVersionUID = 4801847160233318310L;

  @JsonProperty
  private String thumbnail;

  @JsonProperty
  private String middle;

  @JsonProperty
  private String original;

  @JsonProperty
  private String thumbnail_webp;

  @JsonProperty
  private String middle_webp;

  public String getThumbnail() {
    return thumbnail;
  }

  /**
   * The only setter, so thumbnail is the one field that can change after deserialization; the
   * others keep what Jackson read or stay null.
   */
  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getMiddle() {
    return middle;
  }

  public String getOriginal() {
    return original;
  }

  public String getThumbnail_webp() {
    return thumbnail_webp;
  }

  public String getMiddle_webp() {
    return middle_webp;
  }
}
