/*
 * Slides the pull-to-refresh header of a RefreshableView back to its hidden margin on a background
 * thread. It moves in 20-pixel steps 10 ms apart, and each step is applied on the UI thread
 * through publishProgress. When done, it pins the margin at hiddenMargin and marks the view
 * refresh-finished.
 */
package com.pelvalin.ovpnfinder;

import android.os.AsyncTask;

class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

	final RefreshableView view;
	
	HideHeaderTask(RefreshableView view) {
		this.view = view;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		
		int topMargin = view.headerParams.topMargin;
		
		while (true) {
			topMargin = topMargin - 20;
			
			// E.g. from margin 35 with hiddenMargin -60, the steps 15, -5, -25 and -45 are
			// published, then -65 is clamped to -60 and returned.
			if (topMargin <= view.hiddenMargin) {
				topMargin = view.hiddenMargin;
				break;
			}
			publishProgress(topMargin);
			view.pause(10);
		}
		
		return topMargin;
	}

	@Override
	protected void onPostExecute(Integer topMargin) {
		view.headerParams.topMargin = topMargin;
		view.header.setLayoutParams(view.headerParams);
		view.state = RefreshableView.STATUS_REFRESH_FINISHED;
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		view.headerParams.topMargin = topMargin[0];
		view.header.setLayoutParams(view.headerParams);
	}
	
}
