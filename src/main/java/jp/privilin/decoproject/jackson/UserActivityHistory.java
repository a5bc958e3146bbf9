package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a user's activity history. The feature is null when its "feature_type" is unknown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserActivityHistory {
    @JsonProperty
    private UserActivityFeature feature;

    public UserActivityFeature getFeature() {
        return feature;
    }
}
