package jp.privilin.decoproject.selfie;

import jp.privilin.decoproject.AbstractFragment;

/**
 * Base of the selfie pager pages. The host tells a page when it becomes or stops being the
 * selected one; selecting a page sends its screen event.
 */
public abstract class AbstractSelfieFragment extends AbstractFragment {

    public void onPageSelected() {
        trackerActivity();
    }

    public abstract void onPageUnSelected();
}
