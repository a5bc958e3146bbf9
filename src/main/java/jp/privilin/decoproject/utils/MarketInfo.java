/*
 * Reads the app store name and two campaign names from the application's manifest meta-data once,
 * when the class is initialized. It then derives one flag per known store by comparing that name
 * with string resources. The static fields call MySharePreferences.getAppContext(), so that
 * context must be available before the class is first used. getAppURI looks up a string resource
 * named after the store, and getMarketIconRes picks a logo from the flags, with the launcher icon
 * as the fallback.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.DrawableRes;

import java.lang.reflect.Field;

import jp.privilin.decoproject.R;

public class MarketInfo {

    /**
     * Value of the "market" meta-data key, or null when the package lookup fails.
     */
    public static final String MARKET_NAME = marketName(MySharePreferences.getAppContext());

    public static final String CAMPAIGN_NAME = campaignName(MySharePreferences.getAppContext());

    public static final String CAMPAIGN_NAME_FOR_STAMP = campaignNameForStamp(MySharePreferences.getAppContext());

    /**
     * Each IS_ flag compares MARKET_NAME with a string resource; equals is called on MARKET_NAME,
     * so it must be non-null here.
     */
    public static final boolean IS_AU = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.au));
    public static final boolean IS_GOOGLE = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.google));
    public static final boolean IS_SAMSUNG = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.samsung));
    public static final boolean IS_CHINA360 = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.china360));
    public static final boolean IS_BAIDU = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.baidu));
    public static final boolean IS_AMAZON = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.amazon));
    public static final boolean IS_ONEMOBILE = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.onemobile));
    public static final boolean IS_TENCENT = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.tencent));
    public static final boolean IS_XIAOMI = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.xiaomi));
    public static final boolean IS_APPCHINA = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.appchina));
    public static final boolean IS_WANDOU = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.wandou));
    public static final boolean IS_LENOVO = MARKET_NAME.equals(MySharePreferences.getAppContext().getString(R.string.lenovo));

    /**
     * True for any of the eight stores listed; Google, Samsung, Amazon and au are not among them.
     */
    public static final boolean IS_CHINA_MARKET = IS_CHINA360 || IS_BAIDU || IS_ONEMOBILE || IS_TENCENT || IS_XIAOMI || IS_APPCHINA || IS_WANDOU || IS_LENOVO;

    /**
     * Reads the meta-data bundle of the app's own package, which GET_META_DATA loads; the two
     * campaign methods below repeat this with other keys.
     */
    private static String marketName(Context context) {
        String marketName = null;
        try {
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            marketName = ai.metaData.getString("market");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return marketName;
    }

    /**
     * Value of the "STAMP_CAMPAIGN" meta-data key, or null when the package lookup fails.
     */
    private static String campaignNameForStamp(Context context) {
        String campaignName = null;
        try {
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            campaignName = ai.metaData.getString("STAMP_CAMPAIGN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return campaignName;
    }

    /**
     * Value of the "DIY_CAMPAIGN" meta-data key, or null when the package lookup fails.
     */
    private static String campaignName(Context context) {
        String campaignName = null;
        try {
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            campaignName = ai.metaData.getString("DIY_CAMPAIGN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return campaignName;
    }

    /**
     * Reads the store name again through the given context instead of using MARKET_NAME, then
     * finds the resource R.string.market_url_<name> by reflection; for market "google" this is
     * market_url_google. A missing field or any other failure leaves the result null.
     */
    public static String getAppURI(Context context) {
        String uri = null;
        String marketName = MarketInfo.marketName(context);
        if(marketName != null) {
            try {
                // getInt(null) works because R fields are static; the int it returns is the
                // resource ID passed to getString.
                Field target = R.string.class.getField("market_url_" + marketName);
                uri = context.getString(target.getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Flags are checked in a fixed order; au, Samsung, Amazon, AppChina, Wandou and OneMobile have
     * no logo here and fall through to the launcher icon.
     */
    @DrawableRes
    public static int getMarketIconRes(Context context) {
        return MarketInfo.IS_GOOGLE ? R.drawable.ic_logo_google
                : MarketInfo.IS_BAIDU ? R.drawable.ic_logo_baidu
                : MarketInfo.IS_TENCENT ? R.drawable.ic_logo_tencent
                : MarketInfo.IS_XIAOMI ? R.drawable.ic_logo_mi
                : MarketInfo.IS_CHINA360 ? R.drawable.ic_logo_360
                : MarketInfo.IS_LENOVO ? R.drawable.ic_logo_lenovo : R.mipmap.ic_launcher;
    }
}
