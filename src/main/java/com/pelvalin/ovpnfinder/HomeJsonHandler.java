/*
 * Puts the JSON server list received for HomeActivity into its list view. The overload without a
 * Throwable builds a SimpleAdapter through buildServerAdapter and installs it. The overload with a
 * Throwable shows the title_loading_failed toast and leaves the current list in place.
 */
package com.pelvalin.ovpnfinder;

import android.widget.SimpleAdapter;
import android.widget.Toast;

import org.apache.http.Header;
import org.json.JSONArray;

import com.a.a.a.j;

class HomeJsonHandler extends j {
	
	final HomeActivity activity;
	
	HomeJsonHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int statusCode, Header[] headers, Throwable e, JSONArray response) {
		super.a(statusCode, headers, e, response);
		
		Toast.makeText(activity, R.string.title_loading_failed, Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(int statusCode, Header[] headers, JSONArray response) {
		super.a(statusCode, headers, response);
		
		SimpleAdapter ovpnServers = activity.buildServerAdapter(response);
		activity.getListView().setAdapter(ovpnServers);
	}

}
