package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jp.privilin.decoproject.jackson.base.AbstractUserRanking;

/**
 * A ranking entry from AbstractUserRanking plus the ranked user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRanking extends AbstractUserRanking {
    @JsonProperty
    private User user;

    public User getUser() {
        return user;
    }
}
