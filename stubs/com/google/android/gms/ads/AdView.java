// Stand-in for the ads SDK's banner: a plain view that reads "Ad". loadAd tells the listener a()
// (loaded) after it has returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
	private a_2 listener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(a_2 adListener) {
		listener = adListener;
	}

	/**
	 * Unlike the SDK, never throws if size or unit ID is unset.
	 */
	public void loadAd(AdRequest request) {
		post(() -> {
			if (listener != null) listener.a();
		});
	}
}
