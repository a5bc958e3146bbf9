/*
 * Callbacks the pager activity sends to a page when the current page changes.
 */
package jp.privilin.decoproject.game.background;

public interface BGFragmentInterface {
    void onPageSelected();

    void onPageUnSelected();
}
