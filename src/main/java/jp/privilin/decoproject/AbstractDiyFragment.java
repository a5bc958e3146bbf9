package jp.privilin.decoproject;

/**
 * Base of the DIY pager pages. The host tells a page when it becomes or stops being the selected
 * one; selecting a page sends its screen event.
 */
public abstract class AbstractDiyFragment extends AbstractFragment {

    public void onPageSelected() {
        trackerActivity();
    }

    public abstract void onPageUnSelected();
}
