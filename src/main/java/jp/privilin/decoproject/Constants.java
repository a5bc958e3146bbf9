/*
 * Holds app-wide constants: a debug flag, the app name used in the support email subject, a
 * tracker ID and an ad link URL. The private constructor throws, so the class is never
 * instantiated.
 */
package jp.privilin.decoproject;

public final class Constants {

    private Constants() throws InstantiationException {
        throw new InstantiationException("This class cannot be instantiated by constructor.");
    }

    public static final boolean DEBUG = false;
    public static final String APP_NAME = "GirlsCamera Lite";
    public static final String GA_TRACKER_ID = "UA-XXXXXXXX-X";
    public static final String COORDISNAP_URL = "http://ad.apsalar.com/api/v1/ad?re=0&a=CoordiSnap&i=com.example.coordisnap&ca=GirlsCamera+Android&an=201603&p=Android&pl=201603&h=YOUR_APSALAR_HASH";
}
