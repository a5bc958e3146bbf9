/*
 * Indicator that is given a ViewFlow, receives scroll offsets and hears view switches.
 */
package jp.privilin.decoproject.viewfollow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
