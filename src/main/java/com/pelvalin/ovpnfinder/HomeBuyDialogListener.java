/*
 * Handles a HomeActivity dialog keyed by the DialogInterface button constants. The positive button
 * (-1) passes UM_Event_ClickBuyNow to f.a and opens the homepage. The negative button (-2) passes
 * UM_Event_ClickBuyTry and starts SettingsActivity. Any other button, such as neutral (-3), does
 * nothing.
 */
package com.pelvalin.ovpnfinder;

import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.a.f;

class HomeBuyDialogListener implements DialogInterface.OnClickListener {
	
	final HomeActivity activity;
	
	HomeBuyDialogListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (-1 == which) {
			f.a(activity, "UM_Event_ClickBuyNow");
			
			activity.openHomepage();
		}
		else if (-2 == which) {	//试用设置
			f.a(activity, "UM_Event_ClickBuyTry");
			Intent intent = new Intent();
			intent.setClass(activity, SettingsActivity.class);
			activity.startActivity(intent);
		}
	}

}
