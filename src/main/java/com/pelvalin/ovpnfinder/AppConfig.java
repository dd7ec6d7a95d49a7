/*
 * Holds app-wide settings as mutable static fields with built-in defaults. loadConfig overwrites
 * them with the values f.b returns for fixed keys. A string setting keeps its current value when
 * the lookup gives null or an empty string, so a missing key never clears it and loadConfig can
 * run repeatedly. The interval, try count and filter flag are parsed from strings, and a parse
 * that throws leaves the field unchanged.
 */
package com.pelvalin.ovpnfinder;

import android.content.Context;

import com.umeng.a.f;

public class AppConfig {
	public static boolean debugMode = false;
	
	public static String adBannerId = "YOUR_ADMOB_BANNER_ID";
	public static String adInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static String apiUrl = "http://api-host.example/ovpn/api.php";
	public static String downloadUrl = "http://api-host.example/ovpn/redirect/download.php";
	public static String aboutUrl = null;
	public static String helpUrl = null;
	public static String proUrl = "market://details?id=com.example.ovpnfinderpro";
	public static String feedbackEmail = "feedback@mail.example";
	public static String feedbackSubject = "[OVPNFinder-Android] Feedback";
	
	public static int interstitialInterval = 3;
	public static int freeTryCount = 2;
	public static boolean freeToUseFilter = false;
	
	/**
	 * Returns the value stored under key, or origin when that value is null or empty; e.g. an
	 * empty result for UM_Param_urlAPI keeps the built-in apiUrl.
	 */
	private static String getConfigValue(Context context, String origin, String key) {
		String value = f.b(context, key);
		origin = (null == value || value.equals("")) ? origin : value;
		return origin;
	}
	
	public static void loadConfig(Context context) {
		proUrl = getConfigValue(context, proUrl, "UM_Param_proLink");
		feedbackEmail = getConfigValue(context, feedbackEmail, "UM_Param_feedbackEmail");

		adBannerId = getConfigValue(context, adBannerId, "UM_Param_AdmobBannerId");
		adInterstitialId = getConfigValue(context, adInterstitialId, "UM_Param_AdmobInterstitialId");
		
		apiUrl = getConfigValue(context, apiUrl, "UM_Param_urlAPI");
		downloadUrl = getConfigValue(context, downloadUrl, "UM_Param_urlDownloadOpenVPN");
		aboutUrl = getConfigValue(context, aboutUrl, "UM_Param_urlAbout");
		helpUrl = getConfigValue(context, helpUrl, "UM_Param_urlHelp");
		
		// Unlike the string settings, the fallback here is the literal "3" rather than the current
		// field, so a missing key resets interstitialInterval to 3; non-numeric text throws
		// NumberFormatException, which is swallowed and keeps the previous value.
		String value = getConfigValue(context, "3", "UM_Param_InterstitialInterval");
		try {
			interstitialInterval = Integer.valueOf(Integer.parseInt(value));
		} catch (Exception e) {
		}
		
		value = getConfigValue(context, "2", "UM_Param_freeTryCount");
		try {
			freeTryCount = Integer.valueOf(Integer.parseInt(value));
		} catch (Exception e) {
		}
		
		// Boolean.parseBoolean never throws: it yields true only for "true" in any letter case, so
		// the fallback "0" or any other text sets the flag to false.
		value = getConfigValue(context, "0", "UM_Param_freeToUseFilter");
		try {
			freeToUseFilter = Boolean.parseBoolean(value);
		} catch (Exception e) {
		}
	}
}
