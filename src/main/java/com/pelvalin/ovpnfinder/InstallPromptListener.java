/*
 * Ignores which button was pressed: any dialog button carrying this listener opens
 * AppConfig.downloadUrl through an ACTION_VIEW intent started from the given DetailActivity.
 */
package com.pelvalin.ovpnfinder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallPromptListener implements DialogInterface.OnClickListener {

	final DetailActivity activity;

	InstallPromptListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri u = Uri.parse(AppConfig.downloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, u);
		activity.startActivity(intent);
	}

}
