// Stand-in: android-async-http 1.4.6's JsonHttpResponseHandler under the obfuscated name the app
// extends. A JSON array answer reaches a(int, Header[], JSONArray); every failure, whatever form
// the library reports it in, reaches a(int, Header[], Throwable, JSONArray).
package com.a.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class j extends JsonHttpResponseHandler {
	public void a(int statusCode, Header[] headers, JSONArray response) {
	}

	public void a(int statusCode, Header[] headers, Throwable e, JSONArray response) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		a(statusCode, headers, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
		a(statusCode, headers, e, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
		a(statusCode, headers, e, null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
		a(statusCode, headers, e, null);
	}
}
