/*
 * Stand-in for the GCM client's registrar, which no registry serves. No GCM service is here:
 * it registers nothing and sends nothing anywhere.
 */
package com.google.android.gcm;

import android.content.Context;

public class GCMRegistrar {

    public static void register(Context context, String... senderIds) {
    }
}
