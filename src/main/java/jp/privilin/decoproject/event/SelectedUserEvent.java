/*
 * Event carrying the user that was selected.
 */
package jp.privilin.decoproject.event;

import jp.privilin.decoproject.jackson.User;

public class SelectedUserEvent {
    private User user;
    public SelectedUserEvent(User user) {
        this.user = user;
    }
    public User getUser() {
        return user;
    }
}
