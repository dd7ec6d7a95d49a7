// Stand-in: android-async-http 1.4.6's RequestParams under the obfuscated name the app calls;
// a(key, value) hands on to put.
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class u extends RequestParams {
	public void a(String key, String value) {
		put(key, value);
	}
}
