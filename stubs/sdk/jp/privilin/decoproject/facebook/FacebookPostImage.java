/*
 * Stand-in for the app's Facebook photo upload over the Facebook SDK, which no registry serves.
 * Nothing is posted: it ends as if the user had cancelled, and the share screen stays open.
 */
package jp.privilin.decoproject.facebook;

import android.app.Activity;
import android.content.Context;

public class FacebookPostImage {

    public FacebookPostImage(Context context, FacebookConnector connector, String path,
            Activity activity) {
    }

    public void postImageToFaceBook() {
    }
}
