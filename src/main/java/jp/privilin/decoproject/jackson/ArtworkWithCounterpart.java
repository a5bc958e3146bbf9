/*
 * Jackson binds the "counterpart" and "user" keys to the two private fields through @JsonProperty,
 * without setters. Unknown keys are skipped, and a missing key leaves its field null, so callers
 * check getCounterpart and getUser for null.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jp.privilin.decoproject.jackson.base.Artwork;

/**
 * An artwork with its counterpart, resolved from the "type" property, and its creator.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtworkWithCounterpart extends Artwork {

    private static final long serialVersionUID = 1607361828628212561L;

    @JsonProperty
    private ArtworkCounterpart counterpart;

    @JsonProperty
    private User user;

    public ArtworkCounterpart getCounterpart() {
        return counterpart;
    }

    public User getUser() {
        return user;
    }
}
