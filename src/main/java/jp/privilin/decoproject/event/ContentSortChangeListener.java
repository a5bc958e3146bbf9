/*
 * Immutable event holding whether popular sorting is chosen and the index of the tab it applies
 * to.
 */
package jp.privilin.decoproject.event;

public class ContentSortChangeListener {
    private boolean isPopular;
    private int currentTab;

    public ContentSortChangeListener(boolean is, int current) {
        this.isPopular = is;
        this.currentTab = current;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
