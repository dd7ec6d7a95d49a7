// Stand-in for the Umeng analytics SDK and its online config (obfuscated names as the app calls
// them). Events and page starts and ends are logged under the tag "Umeng". The online params are
// the Java system properties named UM_Param_*: c(context) loads them, and a listener given to
// a(listener) is told once they are loaded.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class f {
	private static JSONObject params;
	private static com.umeng.a.a.a_2 listener;

	public static void a(Context context, String event) {
		Log.i("Umeng", "event " + event);
	}

	public static void a(Context context) {
		Log.i("Umeng", "page end " + context.getClass().getSimpleName());
	}

	public static void b(Context context) {
		Log.i("Umeng", "page start " + context.getClass().getSimpleName());
	}

	/**
	 * Reads JVM properties at once on each call, whereas the SDK fetches online params over the
	 * network.
	 */
	public static void c(Context context) {
		Map<String, String> loaded = new HashMap<String, String>();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("UM_Param_")) {
				loaded.put(name, System.getProperty(name));
			}
		}
		params = new JSONObject(loaded);
		if (listener != null) {
			listener.a(params);
			listener = null;
		}
	}

	public static void a(com.umeng.a.a.a_2 configListener) {
		if (params == null) {
			listener = configListener;
		}
		else {
			configListener.a(params);
		}
	}

	public static String b(Context context, String key) {
		return params == null ? null : params.optString(key, null);
	}
}
