/*
 * Interstitial listener for DetailActivity: the no-argument a() callback calls
 * activity.interstitialAd.a() and passes UM_Event_ShowPageAd to f.a, while the other callbacks
 * only defer to the superclass.
 */
package com.pelvalin.ovpnfinder;

import com.google.android.gms.ads.a_2;
import com.umeng.a.f;

class DetailAdListener extends a_2 {
	final DetailActivity activity;

	DetailAdListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		super.a();

		activity.interstitialAd.a();
		
		f.a(activity, "UM_Event_ShowPageAd");
	}

	@Override
	public void a(int i) {
		super.a(i);
	}

	@Override
	public void c() {
		super.c();
	}
}
