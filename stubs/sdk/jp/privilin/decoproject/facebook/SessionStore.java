/*
 * Stand-in for the Facebook SDK's saved-session helper, which no registry serves. No session is
 * ever saved, so there is none to restore.
 */
package jp.privilin.decoproject.facebook;

import android.content.Context;

public class SessionStore {

    public static boolean restore(Facebook session, Context context) {
        return false;
    }
}
