/*
 * Supplies the title string for a given page position.
 */
package jp.privilin.decoproject.viewfollow;

public interface TitleProvider {
    public String getTitle(int position);
}
