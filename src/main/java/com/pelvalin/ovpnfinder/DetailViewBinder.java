/*
 * Lets the detail list adapter show Bitmap values by setting them directly on ImageViews; any
 * other view and data pair returns false, so SimpleAdapter applies its default binding.
 */
package com.pelvalin.ovpnfinder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class DetailViewBinder implements SimpleAdapter.ViewBinder {
	final DetailActivity activity;

	DetailViewBinder(DetailActivity activity) {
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
