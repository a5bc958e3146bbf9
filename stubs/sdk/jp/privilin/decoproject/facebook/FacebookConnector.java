/*
 * Stand-in for the app's Facebook sign-in helper over the Facebook SDK, which no registry serves.
 * It signs nobody in.
 */
package jp.privilin.decoproject.facebook;

import android.app.Activity;
import android.content.Context;

public class FacebookConnector {

    private final Facebook facebook = new Facebook();

    public FacebookConnector(String appId, Activity activity, Context context, String[] permissions,
            Activity listener) {
    }

    public Facebook getFacebook() {
        return facebook;
    }
}
