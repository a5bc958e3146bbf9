/*
 * Ranking entry made of the AbstractStampRanking data plus the ranked Stamp, read from the stamp
 * key; unknown JSON keys are ignored.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jp.privilin.decoproject.jackson.base.AbstractStampRanking;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StampRanking extends AbstractStampRanking {
    @JsonProperty
    private Stamp stamp;

    public Stamp getStamp() {
        return stamp;
    }

    public void setStamp(Stamp stamp) {
        this.stamp = stamp;
    }
}
