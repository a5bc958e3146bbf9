/*
 * Jackson sets ranking from the "ranking" key. If the key is missing it stays 0, which lies
 * outside the range that starts at 1.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A ranking position, starting at 1.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rank implements Serializable {
  private static final long serialVersionUID = 3256936366863792287L;

  @JsonProperty
  private int ranking;

  public int getRanking() {
    return ranking;
  }
}
