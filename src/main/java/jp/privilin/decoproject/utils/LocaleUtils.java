/*
 * Maps the device's default locale to a short language code. A fixed set of language_COUNTRY pairs
 * gives codes such as "ja" or "zh-TW", and every other locale, including other regions of a listed
 * language, gives "en".
 */
package jp.privilin.decoproject.utils;

import java.util.Locale;

public class LocaleUtils {

    public static String getLocale() {
        // toString() gives language_COUNTRY, e.g. "ja_JP"; a locale that also carries a script or
        // variant has extra parts, matches nothing and falls to "en".
        String locale = Locale.getDefault().toString();
        // Only Chinese keeps its region, joined with a hyphen instead of an underscore.
        if(locale.equals("zh_TW")) {
            locale = "zh-TW";
        } else if(locale.equals("zh_CN")) {
            locale = "zh-CN";
        } else if(locale.equals("ja_JP")) {
            locale = "ja";
        } else if(locale.equals("ko_KR")) {
            locale = "ko";
        } else if(locale.equals("in_ID")) {
            locale = "id";
        } else if(locale.equals("th_TH")) {
            locale = "th";
        } else if(locale.equals("vi_VN")) {
            locale = "vi";
        } else if(locale.equals("ms_MY")) {
            locale = "ms";
        } else if(locale.equals("fr_FR")) {
            locale = "fr";
        } else if(locale.equals("es_ES")) {
            locale = "es";
        } else if(locale.equals("es_US")) {
            locale = "es";
        } else if(locale.equals("hi_IN")) {
            locale = "hi";
        } else {
            locale = "en";
        }
        return locale;
    }

}
