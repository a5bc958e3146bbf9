/*
 * Builds the strings that an ad page inside a WebView relies on. It makes a javascript: URL that
 * hands a JSON object of ad parameters and device details to adsMogoViewJs.init, and event URLs
 * for adsMogoViewJs.eventReceiver. It also makes report base URLs by joining fixed parts with an
 * entry picked at random from AdsMogoRequestDomain's third-domain list. Static fields hold shared
 * flags. cpaServiceState is parsed as an int whenever the init script is built, so it must hold a
 * decimal number.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoUtil {

	public static final String VER = "1.5.8";

	public static final String ADMOGO = "HAIWAI SDK";

	public static boolean loggingEnabled = true;
	public static List cachedItems = new ArrayList();
	public static boolean isAdwoSplashSD = false;
	public static boolean impressionEnabled = true;
	public static String cpaServiceState = "0";

	/**
	 * Picks a third-domain entry at random on each call, so successive calls can yield different
	 * hosts; for example, with three entries and nextInt returning -7, abs gives 7 and 7 % 3 = 1
	 * selects the second entry, and an empty list makes the modulo throw ArithmeticException.
	 */
	public static String getImpressionUrl(){
		String domain = AdsMogoRequestDomain.getSecondDomain();
		String reqDomain = (String)AdsMogoRequestDomain.getThirdDomains().get(Math.abs(new Random().nextInt()) %
				AdsMogoRequestDomain.getThirdDomains().size());
		return "http://imp." + domain + reqDomain + AdsMogoRequestDomain.js_urlStat;
	}
	
	/**
	 * The context is cast to Activity for location and display metrics, so it must be one; a
	 * JSONException stops filling the object, but the partly filled JSON is still returned inside
	 * the script.
	 */
	public static String buildInitJavascript(Context context,
			String supportEvents, int adType, String requestUrl, String implementUrl, String clickUrl, String s2sClickUrl, 
			String nidAndType, String adMaterialType, String adMaterialNid, String appId, 
			String countryCode, JSONArray thirdImpUrl, JSONArray thirdClickUrl, String adWidth, String adHeight, String cType) {
		JSONObject initJson = new JSONObject();
		try {
			// The events become a bracketed string rather than a JSON array, e.g. "1,2" becomes
			// "[1,2]".
			initJson.put("supportEvents", "[" + supportEvents + "]");
			initJson.put("version", "1.0");
			initJson.put("os", 2);
			initJson.put("adType", adType); //广告类型
			initJson.put("cType", cType);
			initJson.put("requestUrl", requestUrl); //请求广告数据的url
			initJson.put("implementUrl", implementUrl); //发送展示统计的url
			initJson.put("clickUrl", clickUrl); //发送点击统计的url
			initJson.put("s2sClickUrl", s2sClickUrl);
			initJson.put("nidAndType", nidAndType);
			initJson.put("adMaterialType", adMaterialType); //广告素材类型
			initJson.put("adMaterialNid", adMaterialNid);   
			initJson.put("sdkVersion", 332); //sdk版本号,Integer型
			initJson.put("appId", appId); //应用ID
			initJson.put("uuid", GetUserInfo.getDeviceID(context)); //设备唯一标识
			initJson.put("countryCode", countryCode); //国家码
			// The %s placeholders are left unfilled here for the page to substitute.
			String clickReportParams = "/ins/chnc/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s"; //上报参数，网页中替换变量
			initJson.put("opportunityUrl", clickReportParams);
			initJson.put("thirdImpUrl", thirdImpUrl);
			initJson.put("thirdClickUrl", thirdClickUrl);
			initJson.put("imei", GetUserInfo.getImei(context)); //手机唯一标识
			initJson.put("mac", GetUserInfo.getIDByMAC(context));  //MAC地址
			initJson.put("networkType", GetUserInfo.getS2sNetworkType(context));   //网络类型
			initJson.put("language", GetUserInfo.getLanguage());  //系统语言
			initJson.put("appName", GetUserInfo.getApplicationName(context)); //应用名
			initJson.put("appPackageName", GetUserInfo.getPackageName(context)); //包名
			initJson.put("adWidth", adWidth);
			initJson.put("adHeight", adHeight);
			initJson.put("imsi", GetUserInfo.getImsi(context));
			String location = GetUserInfo.getLocationFromGPSOrNET((Activity) context); //纬度 经度
			// The location is expected as "latitude longitude" separated by one space, e.g. "35.6
			// 139.7"; anything with fewer than two parts reports both as empty strings.
			String[] locationArr = location.split(" ");
			if(locationArr.length>1) {
				initJson.put("latitude",locationArr[0]);  //纬度
				initJson.put("longitude",locationArr[1]); //经度
			} else {
				initJson.put("latitude","");  
				initJson.put("longitude","");
			}
			initJson.put("androidId", GetUserInfo.getAndroidId(context));  //操作系统id
			initJson.put("sdCardState", GetUserInfo.IsCanUseSdCard() ? 1 : 2);
			initJson.put("lac", GetUserInfo.getLac(context)); //位置区码
			initJson.put("cell", GetUserInfo.getCell(context)); //小区码
			DisplayMetrics displayMetrics = new DisplayMetrics(); 
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
			initJson.put("density", String.valueOf(displayMetrics.density)); //像素密度
			// An orientation value of 1 is reported as 2 and every other value as 1.
			initJson.put("screenOrientation", GetUserInfo.getScreenOrientation(context) == 1 ? 2 : 1); //当前屏幕方向
			initJson.put("cpaServiceState ", Integer.parseInt(cpaServiceState));
			initJson.put("deviceSizeState", GetUserInfo.isTabletDevice(context) ? 2 : 1); //设备尺寸， 1:手机 2:平板
			String operators = GetUserInfo.getImsi(context); //手机服务商
			// Both 46000 and 46002 prefixes report as 46000, the 46001 and 46003 prefixes are
			// kept, and any other IMSI reports an empty string.
			if (operators.startsWith("46000") || operators.startsWith("46002")) {
				operators = "46000";
			} else if (operators.startsWith("46001")) {
				operators = "46001";
			} else if (operators.startsWith("46003")) {
				operators = "46003";
			} else {
				operators = "";
			}
			initJson.put("operators", operators);
			try {
				// URL-encoding keeps spaces and symbols in the model name intact; if UTF-8 is
				// rejected, the raw name is used.
				initJson.put("model", URLEncoder.encode(Build.MODEL, "utf-8")); //设备型号
			} catch (UnsupportedEncodingException e) {
				initJson.put("model", Build.MODEL);
			}
			initJson.put("oSVersion", "Android_" + Build.VERSION.RELEASE); //系统版本
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			initJson.put("screenHeight", String.valueOf(dm.heightPixels)); //屏幕高
			initJson.put("screenWidth", String.valueOf(dm.widthPixels)); //屏幕宽
			try {
				initJson.put("manufacturers", URLEncoder.encode(Build.MANUFACTURER, "utf-8")); //制造商
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				initJson.put("manufacturers", Build.MANUFACTURER);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Backslashes are doubled before single quotes are escaped so the JSON fits inside the
		// single-quoted script argument; reversing the order would double the backslashes just
		// added for the quotes.
		return "javascript:adsMogoViewJs.init('" + initJson.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";
	}

	/**
	 * Skips null or empty values, joins the rest with commas in HashMap iteration order, which is
	 * unspecified, then turns every '|' into '_'; e.g. {a:"x|y", b:"", c:"z"} yields "x_y,z" or
	 * "z,x_y". Every value must be a String or the cast throws.
	 */
	public static String joinMapValues(HashMap values) {
		Iterator iter = values.keySet().iterator();
		StringBuffer result = new StringBuffer();
		String temp;
		boolean isStart = true;
		while (iter.hasNext()) {
			temp = (String)values.get(iter.next());
			if (!TextUtils.isEmpty(temp)) {
				if(isStart){
					result.append(temp);
					isStart = false;
				} else{
					result.append(","+temp);
				}
			}
		}
		String codes = result.toString();
		return codes.replaceAll("\\|", "_");
	}

	public static void sendEventToWebView(WebView webView, JSONObject json,boolean supportEvents){
		// Nothing is sent when the page has not declared event support.
		if (supportEvents) {
			StringBuilder sb = new StringBuilder();
			sb.append("javascript:adsMogoViewJs.eventReceiver");
			sb.append("('");
			sb.append(json.toString());
			sb.append("');");
			String eventJavascript = sb.toString();
			L.e(ADMOGO, "事件触发时SDK发送  " + eventJavascript);
			webView.loadUrl(eventJavascript);
		}
	}
	
	/**
	 * Returns true only when the sensor service exists and reports a default accelerometer.
	 */
	public static boolean hasAccelerometer(Activity activity) {
		SensorManager sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		if (   sensorManager != null
		   && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null ) {
		return true;
		}
		return false;
	}
	
	/**
	 * 取得点击上报根路径
	 */
	public static String getClickUrl() {
		// Uses the same random host selection as getImpressionUrl, but the URL ends with the click
		// path instead of the stat path.
		String domain = AdsMogoRequestDomain.getSecondDomain();
		String reqDomain = (String) AdsMogoRequestDomain.getThirdDomains().get(
				Math.abs(new Random().nextInt())
						% AdsMogoRequestDomain.getThirdDomains().size());
		return "http://imp." + domain + reqDomain + AdsMogoRequestDomain.js_urlClick;
	}
}
