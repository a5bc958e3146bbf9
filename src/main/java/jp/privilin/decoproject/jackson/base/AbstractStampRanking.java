/*
 * Abstract base holding one Rank read from the JSON rank key, with a getter and setter; unknown
 * keys are skipped.
 */
package jp.privilin.decoproject.jackson.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractStampRanking implements Serializable {
  @JsonProperty
  private Rank rank;

  public Rank getRank() {
    return rank;
  }

  public void setRank(Rank rank) {
    this.rank = rank;
  }
}
