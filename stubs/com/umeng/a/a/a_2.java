// Stand-in for the Umeng online-config listener (obfuscated name as the app implements it).
package com.umeng.a.a;

import org.json.JSONObject;

public interface a_2 {
	void a(JSONObject params);
}
