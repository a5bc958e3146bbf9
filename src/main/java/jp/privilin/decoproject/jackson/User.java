package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jp.privilin.decoproject.jackson.base.AbstractUser;

/**
 * A user with its profile. The profile stays null when the "profile" key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends AbstractUser {

    private static final long serialVersionUID = 3405382148034224803L;

    @JsonProperty
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
