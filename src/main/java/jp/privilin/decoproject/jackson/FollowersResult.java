/*
 * Jackson fills the list from the "followers" key; if the key is missing it stays null, so callers
 * check for null as well as for an empty list.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of a user's followers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowersResult {
    @JsonProperty
    private List<User> followers;

    public List<User> getFollowers() {
        return followers;
    }
}
