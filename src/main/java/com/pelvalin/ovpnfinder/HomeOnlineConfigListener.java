/*
 * Ignores the JSONObject it receives and rereads every AppConfig setting through loadConfig, with
 * HomeActivity as the context.
 */
package com.pelvalin.ovpnfinder;

import org.json.JSONObject;

import com.umeng.a.a.a_2;

class HomeOnlineConfigListener implements a_2 {
	final HomeActivity activity;

	HomeOnlineConfigListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(JSONObject jsonObj) {
		AppConfig.loadConfig(activity);
	}

}
