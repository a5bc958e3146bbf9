/*
 * Callback through which a chosen text's path and style reach the hosting activity.
 */
package jp.privilin.decoproject.game.text;

public interface TextListActivityInterface {
    public void onTextSelected(String path, int textColor, int textFont, int textSize);
}
