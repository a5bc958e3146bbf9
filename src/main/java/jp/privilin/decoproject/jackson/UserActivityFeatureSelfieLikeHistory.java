/*
 * SelfieLikeHistory item in the activity feed: the feature type and id plus a nested like-history
 * object that holds one Selfie.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("SelfieLikeHistory")
public class UserActivityFeatureSelfieLikeHistory extends UserActivityFeature implements Serializable {
    private static final long serialVersionUID = -3226458142338362645L;

    /**
     * Receives the feature_type value that picked this class, since the base type marks that value
     * visible.
     */
    @JsonProperty("feature_type")
    private String featureType;

    @JsonProperty("feature_id")
    long featureId;

    /**
     * Read from selfie_like_history; there is no setter, so only Jackson fills it.
     */
    @JsonProperty("selfie_like_history")
    private SelfieLikeHistory selfieLikeHistory;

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

    public SelfieLikeHistory getSelfieLikeHistory() {
        return selfieLikeHistory;
    }
}
