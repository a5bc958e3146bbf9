package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import jp.privilin.decoproject.jackson.base.Artwork;
import jp.privilin.decoproject.jackson.base.StampImage;

/**
 * A stamp with its image, artwork and creator. Stamps built locally may carry only some of them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Stamp implements ArtworkSearchResult, Serializable {

    private static final long serialVersionUID = -7352450337392622982L;

    @JsonProperty
    private long id;

    @JsonProperty
    private StampImage image;

    @JsonProperty
    private Artwork artwork;

    @JsonProperty
    private User user;

    /**
     * Set only for stamps that have a movie.
     */
    @JsonProperty
    private String movie;

    public Stamp() {
    }

    /**
     * Takes the id and image of an artwork's stamp counterpart.
     */
    public Stamp(ArtworkCounterpartStamp counterpart) {
        id = counterpart.getId();
        image = counterpart.getImage();
    }

    public long getId() {
        return id;
    }

    public StampImage getImage() {
        return image;
    }

    public void setImage(StampImage image) {
        this.image = image;
    }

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

    public String getMovie() {
        return movie;
    }
}
