/*
 * Receives a JSON array of objects holding a country code under "c" and fills the
 * filter_country_list preference of the given SettingsFragment. The labels and values lists are
 * built in step, index by index. An "ALL" entry always comes first, and a code is listed only when
 * a string resource of the same name exists.
 */
package com.pelvalin.ovpnfinder;

import android.preference.ListPreference;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import com.a.a.a.j;

class CountryListHandler extends j {
	final SettingsFragment fragment;
	
	CountryListHandler(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void a (int statusCode, Header[] headers, Throwable e, JSONArray response) {
		super.a(statusCode, headers, e, response);
	}

	@Override
	public void a (int statusCode, Header[] headers, JSONArray response) {
		super.a(statusCode, headers, response);

		ArrayList<CharSequence> countries = new ArrayList<CharSequence>();
		ArrayList<CharSequence> values = new ArrayList<CharSequence>();
		countries.add(fragment.getResources().getString(R.string.ALL));
		values.add("ALL");
		for(int i=0;i<response.length();i++){
			try {
				String country = response.getJSONObject(i).getString("c");
				// getIdentifier returns 0 when no string resource is named after the code, so such
				// a code is skipped entirely; an unknown "XX" adds neither a label nor a value.
				int id = fragment.getResources().getIdentifier(country, "string", "com.pelvalin.ovpnfinder");
				if (id > 0) {
					countries.add(fragment.getString(id));
					values.add(country);
				}
			} catch (JSONException e) {
				Log.e("SettingFragment", e.toString());
			}
		}
		
		if (countries.size() > 0) {
			ListPreference listPreference = (ListPreference) fragment.findPreference("filter_country_list");
			listPreference.setEntries(countries.toArray(new CharSequence[countries.size()]));
			listPreference.setEntryValues(values.toArray(new CharSequence[values.size()]));
		}
	}
}
