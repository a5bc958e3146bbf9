package jp.privilin.decoproject;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

import jp.privilin.decoproject.util.GAHelper;

/**
 * Sends the events of model.Analytics to Google Analytics. The extra "type_tracker" says what the
 * intent holds: 1 an activity ("name_activity"), 2 a button ("name_activity", "name_Button"),
 * 3 a DIY ("name_diy").
 */
public class ServiceTrackerGoogle extends IntentService {

    public ServiceTrackerGoogle() {
        super("ServiceTrackerGoogle");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        switch (intent.getIntExtra("type_tracker", 0)) {
            case 1:
                GAHelper.sendView(this, intent.getStringExtra("name_activity"));
                break;
            case 2:
                sendEvent("BUTTON", intent.getStringExtra("name_activity"), intent.getStringExtra("name_Button"));
                break;
            case 3:
                sendEvent("DIY", intent.getStringExtra("name_diy"), null);
                break;
        }
    }

    private void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        if (label != null) {
            event.setLabel(label);
        }
        GAHelper.getAppTracker(this).send(event.build());
    }
}
