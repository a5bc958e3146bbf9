/*
 * Event carrying the index of the content tab that was selected.
 */
package jp.privilin.decoproject.event;

public class ContentTabChangeEvent {
    private int tabIndex;
    public ContentTabChangeEvent(int index) {
        this.tabIndex = index;
    }
    public int getTabIndex() {
        return this.tabIndex;
    }
}
