/*
 * Holds uid and stamps, set only at construction, plus a mutable page for the official user list
 * request. Only the page accessors lock on this object.
 */
package jp.privilin.decoproject.api.profile;

public class ProfileOfficialUserParameters {
    private final String uid;
    private int page;
    private int stamps;

    public ProfileOfficialUserParameters(String uid, int page,int stamps) {
        this.uid = uid;
        this.page = page;
        this.stamps = stamps;
    }

    /**
     * Package-private like getStamps, so only classes in this package read these values.
     */
    final String getUid() {
        return uid;
    }

    final int getStamps(){
        return stamps;
    }

    public int getPage() {
        synchronized (this) {
            return page;
        }
    }

    public void setPage(int page) {
        synchronized (this) {
            this.page = page;
        }
    }

    /**
     * Increments under the lock, e.g. page 1 becomes 2 for the next request.
     */
    public void nextPage() {
        synchronized (this) {
            page++;
        }
    }

}
