/*
 * Stand-in for the GCM client's service base, which no registry serves. No GCM service is
 * here, so no intent reaches it.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /** Answers whether to retry; the GCM client retries by default. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
