/*
 * Selfie-type counterpart, read from JSON with counts, like state, template flag, artwork and
 * user, and turned into a standalone Selfie by convertSelfie.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jp.privilin.decoproject.jackson.base.AbstractSelfie;
import jp.privilin.decoproject.jackson.base.Artwork;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("Selfie")
public class ArtworkCounterpartSelfie extends AbstractSelfie implements ArtworkCounterpart {

    private static final long serialVersionUID = -3062147487797699562L;

    /**
     * The counts are ints, so a missing key leaves 0.
     */
    @JsonProperty("total_count")
    private int totalCount;

    @JsonProperty("likes_count")
    private int likesCount;

    @JsonProperty
    private boolean like;

    /**
     * Kept under its JSON name has_template; this class has no accessor for it.
     */
    @JsonProperty
    private boolean has_template;

    @JsonProperty
    private Artwork artwork;

    @JsonProperty
    private User user;

    public Artwork getArtwork() {
        return artwork;
    }

    public void setArtwork(Artwork artwork) {
        this.artwork = artwork;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    //NOTE: Copies this counterpart into a Selfie.
    public Selfie convertSelfie() {
        // Id, timestamp, creation time, like state, counts and image come through getters this
        // class inherits, not from the fields declared here; artwork and user come from this
        // class's own fields.
        Selfie selfie = new Selfie();
        selfie.setId(getId());
        selfie.setTimestamp(getTimestamp());
        selfie.setCreatedAt(getCreatedAt());
        selfie.setLike(getLike());
        selfie.setLikeCount(getLikeCount());
        selfie.setTotalCount(getTotalCount());
        selfie.setImage(getImage());
        selfie.setArtwork(getArtwork());
        selfie.setUser(getUser());
        return selfie;
    }
}
