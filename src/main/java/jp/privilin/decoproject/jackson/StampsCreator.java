package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import jp.privilin.decoproject.jackson.base.ProfileImage;

/**
 * The creator of a stamp used in a template, with the creator's avatar.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StampsCreator implements Serializable {

    private static final long serialVersionUID = -2546102142079830081L;

    @JsonProperty
    private String uid;

    @JsonProperty
    private ProfileImage image;

    public String getUid() {
        return uid;
    }

    public ProfileImage getImage() {
        return image;
    }
}
