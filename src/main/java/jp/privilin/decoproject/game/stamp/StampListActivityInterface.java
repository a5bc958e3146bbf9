/*
 * Contract by which a stamp fragment hands its host activity the chosen stamp and the local path
 * of its saved image.
 */
package jp.privilin.decoproject.game.stamp;

import jp.privilin.decoproject.jackson.Stamp;

public interface StampListActivityInterface {
    public void onStampSelected(String pathImageDragDrop, Stamp stamp);
}
