/*
 * Comment item in the activity feed, holding the feature type and id plus the commented
 * counterpart, whose concrete class Jackson picks from that object's type property.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("Comment")
public class UserActivityFeatureComment extends UserActivityFeature implements Serializable {
    private static final long serialVersionUID = -1426024091234255915L;

    /**
     * Filled from the same feature_type value that selected this class, because the base type
     * makes that value visible.
     */
    @JsonProperty("feature_type")
    private String featureType;

    /**
     * A long, so a missing key leaves 0.
     */
    @JsonProperty("feature_id")
    long featureId;

    @JsonProperty
    private ArtworkCounterpart counterpart;

    @Override
    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    @Override
    public long getFeatureId() {
        return featureId;
    }

    public void setFeatureId(long featureId) {
        this.featureId = featureId;
    }

    public ArtworkCounterpart getCounterpart() {
        return counterpart;
    }

    public void setCounterpart(ArtworkCounterpart counterpart) {
        this.counterpart = counterpart;
    }
}
