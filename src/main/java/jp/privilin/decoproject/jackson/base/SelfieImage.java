/*
 * Four webp URLs bound from snake_case keys such as "thumbnail_webp" to camelCase fields through
 * explicit @JsonProperty names. There are no setters, so only Jackson fills them.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * URLs of a selfie's webp images, from smallest to largest.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SelfieImage implements Serializable {
  private static final long serialVersionUID = 5558892721243616503L;

  /**
   * The JSON key comes from this name, so a field can be renamed freely as long as the
   * annotation's name stays the same.
   */
  @JsonProperty("thumbnail_webp")
  private String thumbnailWebp;

  @JsonProperty("small_webp")
  private String smallWebp;

  @JsonProperty("middle_webp")
  private String middleWebp;

  @JsonProperty("large_webp")
  private String largeWebp;

  public String getThumbnailWebp() {
    return thumbnailWebp;
  }

  public String getSmallWebp() {
    return smallWebp;
  }

  public String getMiddleWebp() {
    return middleWebp;
  }

  public String getLargeWebp() {
    return largeWebp;
  }
}
