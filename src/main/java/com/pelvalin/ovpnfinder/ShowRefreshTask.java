/*
 * Moves a released header up in 20-pixel steps until its top margin is 0, switches the view to
 * refreshing, and then calls the RefreshListener from the background thread. Each progress update
 * also runs updateHeader, so the final publishProgress(0) shows the refreshing text and pins the
 * margin at 0.
 */
package com.pelvalin.ovpnfinder;

import android.os.AsyncTask;

class ShowRefreshTask extends AsyncTask<Void, Integer, Void> {
	final RefreshableView view;
	
	ShowRefreshTask(RefreshableView view) {
		this.view = view;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		int topMargin = view.headerParams.topMargin;
		
		while (true) {
			topMargin = topMargin - 20;
			if (topMargin <= 0) {
				topMargin = 0;
				break;
			}
			publishProgress(topMargin);
			view.pause(10);
		}
		
		view.state = RefreshableView.STATUS_REFRESHING;
		
		publishProgress(0);
		
		if (view.refreshListener != null)
			view.refreshListener.onRefresh();
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		view.updateHeader();
		view.headerParams.topMargin = topMargin[0];
		view.header.setLayoutParams(view.headerParams);
	}

}
