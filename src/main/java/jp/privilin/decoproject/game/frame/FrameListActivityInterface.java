/*
 * Callback through which a frame page reports the chosen frame's tab, item and data.
 */
package jp.privilin.decoproject.game.frame;

import jp.privilin.decoproject.internet.DownloadFrame;

public interface FrameListActivityInterface {
    public void onFrameSelected(int tabPosition, int itemPosition, DownloadFrame downloadFrame);
}
