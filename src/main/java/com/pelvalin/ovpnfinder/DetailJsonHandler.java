/*
 * Turns the first object of the JSON array returned for one server into DetailActivity's list
 * adapter and its export data. It reads country, protocol, speed and the base64 config text,
 * builds a .ovpn file path in a cache directory, and stores the path and decoded content as
 * exportPath and exportContent. The adapter is installed before the fields are read. A missing
 * field raises JSONException, which is logged, and nothing after the failing read is stored.
 */
package com.pelvalin.ovpnfinder;

import android.util.Log;
import android.widget.SimpleAdapter;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import com.a.a.a.j;

class DetailJsonHandler extends j {
	final DetailActivity activity;
	
	DetailJsonHandler(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a (int statusCode, Header[] headers, Throwable e, JSONArray response) {
		super.a(statusCode, headers, e, response);
	}

	@Override
	public void a (int statusCode, Header[] headers, JSONArray response) {
		super.a(statusCode, headers, response);
		
		try {
			SimpleAdapter adapter = activity.buildDetailAdapter(response.getJSONObject(0));
			activity.getListView().setAdapter(adapter);
			
			String country = response.getJSONObject(0).getString("CountryShort");
			String proto = response.getJSONObject(0).getString("Protocol");
			Double speed = response.getJSONObject(0).getDouble("Speed");
			String ovpnData = response.getJSONObject(0).getString("OpenVPN_ConfigData_Base64");
			
			// external storage may be unavailable, then fall back to the internal cache
			File extCacheDir = activity.getExternalCacheDir();
			String expPath = null == extCacheDir ? null : extCacheDir.getAbsolutePath();
			expPath = null == expPath ? activity.getCacheDir().getAbsolutePath() : expPath;
			// A trailing slash is appended so the file name can be concatenated directly.
			expPath = String.format("%s/", expPath);
			
			File dir = new File(expPath);
			if (!dir.exists())
				dir.mkdir();
			
			// The name is country_protocol_speed.ovpn, with each text part passed through
			// fileNamePart so that a slash in the data cannot add a directory level.
			activity.exportPath = expPath + fileNamePart(country) + "_" + fileNamePart(proto) + "_" + activity.formatTraffic(speed) + ".ovpn";
			
			activity.exportContent = activity.decodeBase64(ovpnData);
			
		} catch (JSONException e) {
			Log.e("DetailActivity", e.toString());
		}
	}

	/**
	 * Replaces forward slashes, backslashes and the platform separator with underscores; e.g.
	 * "a/b" becomes "a_b".
	 */
	private static String fileNamePart(String value) {
		return value.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
	}

}
