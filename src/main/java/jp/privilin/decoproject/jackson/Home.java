/*
 * Holds the JSON home feed: tags, hot and random selfies, hot and random stamps, hot and random
 * stamp creators, the official user and the selfie campaign. Jackson fills each field from its
 * snake_case key, skips unknown keys and leaves a field null when its key is absent. The getters
 * return each field and the setters store the given reference.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Home implements Serializable {

    /**
     * Plain strings, read from the tags key.
     */
    @JsonProperty
    private List<String> tags;

    /**
     * Each hot_ and random_ pair of keys maps to two lists of the same element type; the JSON
     * alone decides their order and length.
     */
    @JsonProperty("hot_selfies")
    private List<Selfie> hotSelfies;

    @JsonProperty("random_selfies")
    private List<Selfie> randomSelfies;

    @JsonProperty("hot_stamps")
    private List<Stamp> hotStamps;

    @JsonProperty("random_stamps")
    private List<Stamp> randomStamps;

    @JsonProperty("hot_stamp_creators")
    private List<User> hotStampCreators;

    @JsonProperty("random_stamp_creators")
    private List<User> randomStampCreators;

    /**
     * A single user object, not a list.
     */
    @JsonProperty
    private User official;

    /**
     * Nested object with the current tag and the earlier tags; see SelfieCampaign.
     */
    @JsonProperty("selfie_campaign")
    private SelfieCampaign selfieCampaign;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<Selfie> getHotSelfies() {
        return hotSelfies;
    }

    public void setHotSelfies(List<Selfie> hotSelfies) {
        this.hotSelfies = hotSelfies;
    }

    public List<Selfie> getRandomSelfies() {
        return randomSelfies;
    }

    public void setRandomSelfies(List<Selfie> randomSelfies) {
        this.randomSelfies = randomSelfies;
    }

    public List<Stamp> getHotStamps() {
        return hotStamps;
    }

    public void setHotStamps(List<Stamp> hotStamps) {
        this.hotStamps = hotStamps;
    }

    public List<Stamp> getRandomStamps() {
        return randomStamps;
    }

    public void setRandomStamps(List<Stamp> randomStamps) {
        this.randomStamps = randomStamps;
    }

    public List<User> getHotStampCreators() {
        return hotStampCreators;
    }

    public void setHotStampCreators(List<User> hotStampCreators) {
        this.hotStampCreators = hotStampCreators;
    }

    public List<User> getRandomStampCreators() {
        return randomStampCreators;
    }

    public void setRandomStampCreators(List<User> randomStampCreators) {
        this.randomStampCreators = randomStampCreators;
    }

    public User getOfficial() {
        return official;
    }

    public void setOfficial(User official) {
        this.official = official;
    }

    public SelfieCampaign getSelfieCampaign() {
        return selfieCampaign;
    }

    public void setSelfieCampaign(SelfieCampaign selfieCampaign) {
        this.selfieCampaign = selfieCampaign;
    }
}
