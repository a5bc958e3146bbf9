/*
 * Stand-in for Adlantis ads' icon ad listener, which no registry serves.
 */
package jp.adlantis.android;

public interface IconAdListener {

    void onReceiveAd(AdRequestNotifier notifier);

    void onReceiveAd(AdRequestNotifier notifier, int count);

    void onFailedToReceiveAd(AdRequestNotifier notifier);

    void onTouchAd(AdRequestNotifier notifier);
}
