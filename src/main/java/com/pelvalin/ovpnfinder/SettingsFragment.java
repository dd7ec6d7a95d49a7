/*
 * Preference screen from pref_settings whose country list is filled at runtime. onCreate sends an
 * ovpn_get_country_list request to AppConfig.apiUrl, and CountryListHandler replaces the list
 * entries when the reply arrives. Each list shows its chosen entry as its summary. Every
 * preference change while the fragment is resumed stores needRefresh as true in shared
 * preferences.
 */
package com.pelvalin.ovpnfinder;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.a.a.a.a_2;
import com.a.a.a.u;

@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * commit writes synchronously, so the flag is stored before the change callback returns.
	 */
	private void saveNeedRefresh() {
		SharedPreferences.Editor edit = getPreferenceManager().getSharedPreferences().edit();
		edit.putBoolean("needRefresh", true);
		edit.commit();
	}
	
	public void loadCountryList() {
		a_2 client = new a_2();
		u params = new u();
		params.a("action", "ovpn_get_country_list");
		client.a(AppConfig.apiUrl, params, new CountryListHandler(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_settings);
		
		loadCountryList();
		
		// For list preferences, look up the correct display value in
		// the preference's 'entries' list (since they have separate labels/values).
		ListPreference proList = (ListPreference) findPreference("filter_protocol_list");
		int prIndex = proList.findIndexOfValue(proList.getValue());
		proList.setSummary(proList.getEntries()[prIndex]);
		
		ListPreference countryList = (ListPreference) findPreference("filter_country_list");
		String key = countryList.getValue();
		// The country summary comes from a string resource named after the stored code rather than
		// from the list entries, which the request fills in later; a code with no such resource
		// shows "N/A".
		int id = getResources().getIdentifier(key, "string", "com.pelvalin.ovpnfinder");
		String display = id > 0 ? getString(id) : "N/A";
		countryList.setSummary(display);
		
		ListPreference sortList = (ListPreference) findPreference("sort_list");
		int stIndex = sortList.findIndexOfValue(sortList.getValue());
		sortList.setSummary(sortList.getEntries()[stIndex]);
	}

	@Override
	public void onPause() {
		// Unregistering before the superclass pause and registering after resume limit change
		// callbacks to the time the fragment is in front.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
		Preference preference = findPreference(key);

		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			int index = listPreference.findIndexOfValue(listPreference.getValue());
			// A value that is not among the entries gives index -1 and clears the summary instead
			// of indexing out of range.
			preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
		}
		
		// Runs for every changed key, including keys that are not list preferences.
		saveNeedRefresh();
	}

}
