/*
 * Base type for activity feed items; Jackson chooses Comment, Friendship or SelfieLikeHistory from
 * feature_type, and visible = true also passes that value on to the subtype's own featureType
 * field.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonSubTypes({
        @JsonSubTypes.Type(value = UserActivityFeatureComment.class, name = "Comment"),
        @JsonSubTypes.Type(value = UserActivityFeatureFriendship.class, name = "Friendship"),
        @JsonSubTypes.Type(value = UserActivityFeatureSelfieLikeHistory.class, name = "SelfieLikeHistory") })
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "feature_type", visible = true)
public abstract class UserActivityFeature {
    public abstract String getFeatureType();
    public abstract long getFeatureId();
}
