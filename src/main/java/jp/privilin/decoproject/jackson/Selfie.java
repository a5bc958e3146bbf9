/*
 * Adds the nested artwork, poster, template and a list of related selfies to the id, like state,
 * counts and image held by AbstractSelfie, all bound from JSON through @JsonProperty.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.privilin.decoproject.jackson.base.AbstractSelfie;
import jp.privilin.decoproject.jackson.base.Artwork;
import jp.privilin.decoproject.jackson.template.Template;

/**
 * A posted selfie with its artwork, poster and the template it was made with (null if none).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Selfie extends AbstractSelfie {

    private static final long serialVersionUID = 4338687082575285269L;

    @JsonProperty
    private Artwork artwork;

    @JsonProperty
    private User user;

    @JsonProperty
    private Template template;

    /**
     * Elements are Selfie objects too, so each can carry its own hot_selfies list; null when the
     * key is absent.
     */
    @JsonProperty("hot_selfies")
    private List<Selfie> hotSelfies;

    /**
     * This count and commentCount are plain ints with no setters, so a missing key reads as 0.
     */
    @JsonProperty("real_previews_count")
    private int realPreviewsCount;

    @JsonProperty("comment_count")
    private int commentCount;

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

    public Template getTemplate() {
        return template;
    }

    public List<Selfie> getHotSelfies() {
        return hotSelfies;
    }

    public int getRealPreviewsCount() {
        return realPreviewsCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Counts the user's own like locally, without reloading.
     */
    public void addLikeCount() {
        // Changes only likes_count, for example 4 becomes 5; the like flag is a separate field set
        // through setLike.
        setLikeCount(getLikeCount() + 1);
    }
}
