/*
 * Only the "small" key is bound, and ignoreUnknown drops any other keys in the object. small stays
 * null when its key is absent.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * URL of a profile's national flag image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileNationalFlag implements Serializable {
  private static final long serialVersionUID = 6780173844816071368L;

  @JsonProperty
  private String small;

  public String getSmall() {
    return small;
  }
}
