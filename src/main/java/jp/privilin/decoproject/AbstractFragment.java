package jp.privilin.decoproject;

import android.support.v4.app.Fragment;

import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.UserInfo;

/**
 * Base of the list fragments: gives the stored user id and sends screen and button events to
 * Analytics under the fragment's class name.
 */
public abstract class AbstractFragment extends Fragment {

    /**
     * The stored user id, or null when none is stored.
     */
    protected String getUid() {
        return UserInfo.getUid();
    }

    public void trackerActivity() {
        Analytics.sendActivityEvent(getActivity(), getClass().getName());
    }

    public void trackerButton(String nameButton) {
        Analytics.sendButtonEvent(getActivity(), getClass().getName(), nameButton);
    }
}
