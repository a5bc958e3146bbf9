/*
 * Event telling listeners whether the loading indicator should be shown or hidden.
 */
package jp.privilin.decoproject.event;

public class LoadingChangeEvent {
    private boolean showLoading;
    public LoadingChangeEvent(boolean showLoading) {
        this.showLoading = showLoading;
    }
    public boolean getShowLoading() {
        return this.showLoading;
    }
}
