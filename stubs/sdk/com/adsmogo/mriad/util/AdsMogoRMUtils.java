/*
 * Stand-in for AdsMogo ads' rich media helpers, which no registry serves.
 */
package com.adsmogo.mriad.util;

public class AdsMogoRMUtils {

    /** Returns the map address as given. */
    public static String convert(String url) {
        return url;
    }
}
