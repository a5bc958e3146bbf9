/*
 * Callbacks a page uses to hand the user's choice to its activity.
 */
package jp.privilin.decoproject.game.background;

public interface BGListActivityInterface {
    void onImageSelected(String groupName, String filename, int position);

    void onColorSelected(int colorCode);
}
