package com.pelvalin.ovpnfinder;

class HomeRefreshRunnable implements Runnable {

	final HomeRefreshListener task;
	
	HomeRefreshRunnable(HomeRefreshListener task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.loadServerList();
		task.activity.refreshView.refresh();
	}

}
