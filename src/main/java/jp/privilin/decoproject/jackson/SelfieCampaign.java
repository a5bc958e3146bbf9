/*
 * Selfie campaign block holding the current tag and the list of earlier tags, read from
 * current_tag and old_tags; unknown keys are ignored.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelfieCampaign implements Serializable {

    @JsonProperty("current_tag")
    private String currentTag;

    /**
     * Null, not an empty list, when old_tags is absent from the JSON.
     */
    @JsonProperty("old_tags")
    private List<String> oldTags;

    public String getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }

    public List<String> getOldTags() {
        return oldTags;
    }

    public void setOldTags(List<String> oldTags) {
        this.oldTags = oldTags;
    }
}
