/*
 * Adds to AbstractProfile the counts, flag, background, image, stamps, followers and personal
 * details sent for a profile. Jackson sets the private fields through their annotations, and only
 * followers and stamps have accessors in this class.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.privilin.decoproject.jackson.base.AbstractProfile;
import jp.privilin.decoproject.jackson.base.ProfileBackground;
import jp.privilin.decoproject.jackson.base.ProfileImage;
import jp.privilin.decoproject.jackson.base.ProfileNationalFlag;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile extends AbstractProfile {

    private static final long serialVersionUID = 3753350460696588691L;

    /**
     * Counts are ints and default to 0 when their keys are absent.
     */
    @JsonProperty("unread_comments_count")
    private int unreadCommentsCount;

    @JsonProperty("stamps_count")
    private int stampsCount;

    @JsonProperty("stamp_downloads_count")
    private int stampDownloadsCount;

    @JsonProperty("stamp_previews_count")
    private int stampPreviewsCount;

    @JsonProperty("national_flag")
    private ProfileNationalFlag nationalFlag;

    /**
     * Boolean wrappers stay null when the key is absent, so for official, uploadable and followed,
     * null is not the same as false.
     */
    @JsonProperty
    private Boolean official;

    @JsonProperty
    private ProfileBackground background;

    @JsonProperty
    private ProfileImage image;

    @JsonProperty
    private List<Stamp> stamps;

    @JsonProperty("selfies_count")
    private int selfiesCount;

    @JsonProperty
    private Boolean uploadable;

    @JsonProperty
    private List<User> followers;

    @JsonProperty("followers_count")
    private int followersCount;

    /**
     * Gender, birthday, country, language, name and url are kept as raw strings, with no parsing.
     */
    @JsonProperty
    private String gender;

    @JsonProperty
    private String birthday;

    @JsonProperty
    private String country;

    @JsonProperty
    private String language;

    @JsonProperty
    private String name;

    @JsonProperty
    private Boolean followed;

    @JsonProperty
    private String url;

    /**
     * Returns the list as deserialized, or null if followers was absent.
     */
    public List<User> getFollowers() {
        return followers;
    }

    public void setFollowers(List<User> followers) {
        this.followers = followers;
    }

    public List<Stamp> getStamps() {
        return stamps;
    }

    public void setStamps(List<Stamp> stamps) {
        this.stamps = stamps;
    }
}
