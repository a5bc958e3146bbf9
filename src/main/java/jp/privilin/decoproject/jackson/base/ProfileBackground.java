/*
 * Read-only holder of a background's original and large image URLs and its category, filled by
 * Jackson with no setters.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A profile's background image. The category "animation" marks a GIF.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileBackground implements Serializable {
  private static final long serialVersionUID = 7316644543871422195L;

  @JsonProperty
  private String original;

  @JsonProperty
  private String large;

  @JsonProperty
  private String category;

  public String getOriginal() {
    return original;
  }

  public String getLarge() {
    return large;
  }

  /**
   * Returns the raw string; this class never compares it, so any test for "animation" happens
   * wherever the caller reads it.
   */
  public String getCategory() {
    return category;
  }
}
