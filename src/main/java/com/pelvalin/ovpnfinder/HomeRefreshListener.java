/*
 * Answers a pull by posting a HomeRefreshRunnable to the activity's refreshView, since
 * ShowRefreshTask calls onRefresh from its background thread and the reload must run on the UI
 * thread.
 */
package com.pelvalin.ovpnfinder;

class HomeRefreshListener implements RefreshListener {
	
	final HomeActivity activity;
	
	HomeRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshView.post(new HomeRefreshRunnable(this));
	}

}
