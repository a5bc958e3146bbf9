package jp.privilin.decoproject;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import jp.privilin.decoproject.utils.Global;

/**
 * Stores the information given in the starting intent's String extras (DISPLAY, TYPE, MSG_EN …)
 * through StoreInformationNew, then broadcasts ACTION_UPDATE_INFORMATION_NEW so that the home
 * screen reads it. Started without extras, it only broadcasts what is already stored.
 */
public class ServiceInformationNew extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            StoreInformationNew store = new StoreInformationNew(this);
            for (String key : extras.keySet()) {
                store.storeInformation(key, extras.getString(key));
            }
        }
        sendBroadcast(new Intent(Global.ACTION_UPDATE_INFORMATION_NEW));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
