/*
 * Stand-in for AdsMogo ads' asset helper, which no registry serves. It ships no assets.
 */
package com.adsmogo.util;

import android.content.Context;

import java.io.InputStream;

public class AdsMogoUtilTool {

    public static InputStream getAssetStream(Context context, String name) {
        return null;
    }
}
