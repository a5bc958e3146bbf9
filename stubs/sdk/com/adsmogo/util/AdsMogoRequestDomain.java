/*
 * Stand-in for AdsMogo ads' report host names, which no registry serves. They name a host
 * under .invalid, which never resolves, so nothing is sent anywhere.
 */
package com.adsmogo.util;

import java.util.Collections;
import java.util.List;

public class AdsMogoRequestDomain {

    public static final String js_urlStat = "/stat";
    public static final String js_urlClick = "/click";

    public static String getSecondDomain() {
        return "adsmogo";
    }

    public static List getThirdDomains() {
        return Collections.singletonList(".invalid");
    }
}
