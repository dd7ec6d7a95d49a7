/*
 * Binds Bitmap values to ImageViews for the home list adapter by calling setImageBitmap and
 * returning true; any other view or data returns false, keeping SimpleAdapter's default binding.
 */
package com.pelvalin.ovpnfinder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class HomeViewBinder implements SimpleAdapter.ViewBinder {

	final HomeActivity activity;
	
	HomeViewBinder(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof ImageView && data instanceof Bitmap) {
			ImageView iv = (ImageView) view;
			iv.setImageBitmap((Bitmap) data);
			return true;
		}

		return false;
	}

}
