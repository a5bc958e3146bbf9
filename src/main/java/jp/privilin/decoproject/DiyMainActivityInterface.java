package jp.privilin.decoproject;

import jp.privilin.decoproject.jackson.Stamp;

/**
 * Implemented by the activity hosting the DIY pages, which reports a stamp picked on a page.
 */
public interface DiyMainActivityInterface {
    void onStampSelected(Stamp stamp);
}
