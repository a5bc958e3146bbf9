/*
 * Jackson binds the "tag" key to the one field; if the key is missing, getTag returns null.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One stamp tag name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StampTag {
  @JsonProperty
  private String tag;

  public String getTag() {
    return tag;
  }
}
