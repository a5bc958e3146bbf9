/*
 * Holds a fixed uid and a mutable page for paged friendship requests. Page reads and writes lock
 * on this object, so a caller's nextPage and a running request's getPage do not interleave.
 */
package jp.privilin.decoproject.api.profile;

public class ProfileFriendshipsParameters {
    private final String uid;
    private int page;

    public ProfileFriendshipsParameters(String uid, int page) {
        this.uid = uid;
        this.page = page;
    }

    /**
     * Package-private, so only classes in this package read the uid.
     */
    final String getUid() {
        return uid;
    }

    public void setPage(int page) {
        synchronized (this) {
            this.page = page;
        }
    }

    public int getPage() {
        synchronized (this) {
            return page;
        }
    }


    public void nextPage() {
        synchronized (this) {
            page++;
        }
    }

}
