package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A notice to the user and whether the user has read it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Information {

    @JsonProperty
    private int id;

    @JsonProperty
    private boolean read;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }
}
