/*
 * Friendship item in the activity feed: it maps only the feature type and id, and all other JSON
 * keys are ignored.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("Friendship")
public class UserActivityFeatureFriendship extends UserActivityFeature implements Serializable {
    private static final long serialVersionUID = 8175018492987047381L;

    /**
     * Set from feature_type, the same value Jackson used to choose this class.
     */
    @JsonProperty("feature_type")
    private String featureType;

    /**
     * Zero when feature_id is absent.
     */
    @JsonProperty("feature_id")
    long featureId;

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
}
