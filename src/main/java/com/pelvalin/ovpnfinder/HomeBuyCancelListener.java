/*
 * Handles a HomeActivity dialog: -1, the value of DialogInterface.BUTTON_POSITIVE, opens the
 * homepage and passes UM_Event_ClickBuyNow to f.a, while any other button passes
 * UM_Event_ClickBuyCancel instead.
 */
package com.pelvalin.ovpnfinder;

import android.content.DialogInterface;

import com.umeng.a.f;

class HomeBuyCancelListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;
	
	HomeBuyCancelListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if (-1 == which) {
			activity.openHomepage();
			f.a(activity, "UM_Event_ClickBuyNow");
		}
		else {
			f.a(activity, "UM_Event_ClickBuyCancel");
		}
	}

}
