/*
 * Shows SettingsFragment as the whole screen content, passes UM_Event_ClickSetting to f.a on
 * creation, and calls f.a and f.b with the activity on pause and resume.
 */
package com.pelvalin.ovpnfinder;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.a.f;

public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		
		f.a(this, "UM_Event_ClickSetting");
	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		f.b(this);
	}

}
