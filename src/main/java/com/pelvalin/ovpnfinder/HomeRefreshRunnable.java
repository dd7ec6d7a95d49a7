/*
 * Runs on the UI thread after a pull: reloads HomeActivity's server list, then calls
 * finishRefreshing, which saves the update time and hides the header.
 */
package com.pelvalin.ovpnfinder;

class HomeRefreshRunnable implements Runnable {

	final HomeRefreshListener listener;
	
	HomeRefreshRunnable(HomeRefreshListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.loadServerList();
		listener.activity.refreshView.finishRefreshing();
	}

}
