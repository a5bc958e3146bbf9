/*
 * Stand-in for a ShareSDK platform, which no registry serves. No account is ever signed in:
 * authorize answers through the listener as if the user cancelled.
 */
package cn.sharesdk.framework;

public class Platform {

    /** ShareSDK's action code for a sign-in. */
    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        listener.onCancel(this, ACTION_AUTHORIZING);
    }

    public void removeAccount() {
    }
}
