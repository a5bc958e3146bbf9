package jp.privilin.decoproject.event;

import jp.privilin.decoproject.jackson.User;

/**
 * Posted when the current user is replaced.
 */
public class UserChangeEvent {
    private User user;
    public UserChangeEvent(User user) {
        this.user = user;
    }
    public User getUser() {
        return user;
    }
}
