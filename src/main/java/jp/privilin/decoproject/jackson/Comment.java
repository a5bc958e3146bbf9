package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A comment on an artwork. created_at has the form "yyyy-MM-dd HH:mm:ss".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {

    @JsonProperty
    private long id;

    @JsonProperty
    private User user;

    @JsonProperty
    private String content;

    @JsonProperty("created_at")
    private String createdAt;

    /**
     * Set on the client when the list shows this comment's time.
     */
    @JsonIgnore
    private boolean timestamped;

    public long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isTimestamped() {
        return timestamped;
    }

    public void setTimestamped(boolean timestamped) {
        this.timestamped = timestamped;
    }
}
