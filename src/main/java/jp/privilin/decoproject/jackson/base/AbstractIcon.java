/*
 * Jackson binds "id" and "image" to private fields that have no setters, so only deserialization
 * fills them. A missing id reads as 0 and a missing image as null.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Base of the icon counterparts: an id and its image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractIcon implements Serializable {
  private static final long serialVersionUID = -4994033397318546198L;

  @JsonProperty
  private long id;

  @JsonProperty
  private StampImage image;

  public long getId() {
    return id;
  }

  public StampImage getImage() {
    return image;
  }
}
