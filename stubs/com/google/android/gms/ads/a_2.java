// Stand-in for the ads SDK's listener (obfuscated name as the app extends it): a() loaded,
// a(int) failed, c() closed.
package com.google.android.gms.ads;

public abstract class a_2 {
	public void a() {
	}

	public void a(int errorCode) {
	}

	public void c() {
	}
}
