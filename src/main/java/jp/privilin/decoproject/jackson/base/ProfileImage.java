/*
 * Jackson fills the four URLs from the "small", "medium", "large" and "original" keys. Each is
 * independent and stays null if its key is missing, and no getter falls back to another size.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * URLs of a profile's avatar in each size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileImage implements Serializable {
  private static final long serialVersionUID = 1930209436022517843L;

  @JsonProperty
  private String small;

  @JsonProperty
  private String medium;

  @JsonProperty
  private String large;

  @JsonProperty
  private String original;

  public String getSmall() {
    return small;
  }

  public String getMedium() {
    return medium;
  }

  public String getLarge() {
    return large;
  }

  public String getOriginal() {
    return original;
  }
}
