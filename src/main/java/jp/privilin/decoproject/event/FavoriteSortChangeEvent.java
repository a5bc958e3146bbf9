/*
 * Immutable event holding whether favourites are sorted by popularity and which tab is current.
 * Its toString prints both values, for example FavoriteSortChangeEvent{isPopular=true,
 * currentTab=1}.
 */
package jp.privilin.decoproject.event;

public class FavoriteSortChangeEvent {
    private boolean isPopular;
    private int currentTab;

    public FavoriteSortChangeEvent(boolean is , int current) {
        this.isPopular = is;
        this.currentTab = current;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public String toString() {
        return "FavoriteSortChangeEvent{" +
                "isPopular=" + isPopular +
                ", currentTab=" + currentTab +
                '}';
    }
}
