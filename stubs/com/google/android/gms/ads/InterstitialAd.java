// Stand-in for the ads SDK's interstitial: loadAd tells the listener a() (loaded) after it has
// returned, on the main looper; a() shows it, which is logged under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private a_2 listener;
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(a_2 adListener) {
		listener = adListener;
	}

	/**
	 * Always reports loaded; the SDK can report a failed load instead.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.a();
		});
	}

	public void a() {
		Log.i("Ads", "interstitial shown " + adUnitId);
	}
}
