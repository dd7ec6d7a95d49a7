/*
 * Ad listener for HomeActivity whose two callbacks only defer to the superclass, adding no
 * behaviour.
 */
package com.pelvalin.ovpnfinder;

import com.google.android.gms.ads.a_2;

class HomeAdListener extends a_2 {

	final HomeActivity activity;
	
	HomeAdListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a() {
		super.a();
	}

	@Override
	public void a(int i) {
		super.a(i);
	}
}
