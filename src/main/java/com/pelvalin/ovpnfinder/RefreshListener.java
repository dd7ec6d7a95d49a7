/*
 * Callback a RefreshableView fires once a pull is released past the threshold; ShowRefreshTask
 * calls it from its background thread.
 */
package com.pelvalin.ovpnfinder;

public interface RefreshListener {
	public void onRefresh();
}
