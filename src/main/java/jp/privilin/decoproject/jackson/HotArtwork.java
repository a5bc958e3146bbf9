/*
 * Artwork entry with extra data for a hot listing: the linked counterpart, its user, a timestamp
 * and comment figures. Jackson resolves counterpart to a concrete class from that object's own
 * type property and ignores unknown keys.
 */
package jp.privilin.decoproject.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.privilin.decoproject.jackson.base.Artwork;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotArtwork extends Artwork {

    private static final long serialVersionUID = 9134582475319546760L;

    /**
     * Declared as the interface, so the nested object must carry a type of Stamp, OfficialIcon,
     * DiyIcon or Selfie for Jackson to build it.
     */
    @JsonProperty
    private ArtworkCounterpart counterpart;

    @JsonProperty
    private User user;

    /**
     * Stored as an int; a missing key leaves 0, as it does for the two counts below.
     */
    @JsonProperty
    private int timestamp;

    @JsonProperty("unread_comments_count")
    private int unreadCommentsCount;

    @JsonProperty("comment_participants_count")
    private int commentParticipantsCount;

    /**
     * The list and its count come from separate keys, so nothing ties the count to the list's
     * size.
     */
    @JsonProperty("comment_participants")
    private List<User> commentParticipants;

    public ArtworkCounterpart getCounterpart() {
        return counterpart;
    }

    public void setCounterpart(ArtworkCounterpart counterpart) {
        this.counterpart = counterpart;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnreadCommentsCount() {
        return unreadCommentsCount;
    }

    public void setUnreadCommentsCount(int unreadCommentsCount) {
        this.unreadCommentsCount = unreadCommentsCount;
    }

    public int getCommentParticipantsCount() {
        return commentParticipantsCount;
    }

    public void setCommentParticipantsCount(int commentParticipantsCount) {
        this.commentParticipantsCount = commentParticipantsCount;
    }

    public List<User> getCommentParticipants() {
        return commentParticipants;
    }

    public void setCommentParticipants(List<User> commentParticipants) {
        this.commentParticipants = commentParticipants;
    }
}
