// Stand-in: the app calls android-async-http 1.4.6's AsyncHttpClient under this obfuscated name;
// a(url, params, handler) hands on to its get.
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

public class a_2 extends AsyncHttpClient {
	public void a(String url, u params, j handler) {
		get(url, params, handler);
	}
}
