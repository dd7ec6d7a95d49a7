/*
 * Lists VPN servers fetched from AppConfig.apiUrl and opens DetailActivity for the tapped one.
 * loadServerList sends an ovpn_get_list request built from the filter and sort values in the
 * default SharedPreferences, passing a HomeJsonHandler bound to this activity. buildServerAdapter
 * turns a JSON array into rows in items, and onListItemClick reads that same list by position to
 * pass the server's IP as the "ipv" extra. The list loads in onCreate and again in onResume when
 * the needRefresh preference is set. Unless debug mode or free filtering is on, the options menu
 * gates the filter screen behind a try counter.
 */
package com.pelvalin.ovpnfinder;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvalin.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ListActivity {
	RefreshableView refreshView;

	protected ArrayList items = new ArrayList();
	
	/**
	 * Returns the stored flag, true when absent, and always stores false, so each true is consumed
	 * by one call. On first launch this makes onResume request the list again after onCreate
	 * already did.
	 */
	private boolean shouldRefresh() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		boolean needRefresh = prefs.getBoolean("needRefresh", true);
		editor.putBoolean("needRefresh", false);
		editor.commit();
		return needRefresh;
	}
	
	private void setupAdBanner() {
		AdView adBanner = new AdView(this);
		adBanner.setAdUnitId(AppConfig.adBannerId);
		adBanner.setAdSize(AdSize.g);
		adBanner.setAdListener(new HomeAdListener(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		adBanner.loadAd(adRequest);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner spans the width of the homePage RelativeLayout and sits at its bottom.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		RelativeLayout mainLayout = findViewById(R.id.homePage);
		mainLayout.addView(adBanner, rlp);
	}
	
	private void setupRefreshableView() {
		refreshView = findViewById(R.id.refreshable_view);
		refreshView.setRefreshListener(new HomeRefreshListener(this),
				0);
	}
	
	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, which
	 * makes the action bar show its overflow button even on devices with a hardware menu key. Any
	 * failure, such as the field not existing, is printed and ignored.
	 */
	private void disablePermanentMenuKey() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as the use counter: the first call returns 1.
	 */
	private Long incrementTryCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		Long tryCount = prefs.getLong("tryCount", 0L) + 1;
		editor.putLong("tryCount", tryCount);
		editor.commit();
		return tryCount;
	}
	
	/**
	 * The next loadServerList after this sends filterIndex=0 and sortIndex=0 and no filterCountry,
	 * since ALL is skipped there.
	 */
	private void resetFilterPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String filterCountryList = prefs.getString("filter_country_list", "");
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("filter_country_list", "ALL");
		editor.putString("filter_protocol_list", "0");
		editor.putString("sort_list", "0");
		editor.commit();
	}
	final void openHomepage() {
    	Uri u = Uri.parse(AppConfig.proUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("HomeActivity", e.toString());
        }
    }
	
	//评价
	private void openMarketPage() {
		Uri marketUri = Uri.parse("market://details?id=" + getPackageName());   // getPackageName()即刻获取当前程序的包名   
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri); 
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			Log.e("HomeActivity", e.toString());
		}
	}
	
	/**
	 * Returns null when the asset cannot be opened, and BitmapFactory also returns null for data
	 * it cannot decode.
	 */
	private Bitmap loadFlagBitmap(String filepath) {
		final Resources resources = getResources();
		final AssetManager am = resources.getAssets();
 
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = am.open(filepath);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public SimpleAdapter buildServerAdapter(JSONArray list) {
		items.clear();
		for (int i = 0; i < list.length(); i++) {
			// Each entry has its own try, so an entry missing a field is logged and skipped while
			// the rest still become rows.
			try {
				JSONObject server = list.getJSONObject(i);
				
				Map<String, Object> item = new HashMap<String, Object>();
				
				// imageview
				String country = server.getString("countryShort");

				Bitmap bimage = loadFlagBitmap("flags/" + country + ".png");

				// text
				String countryName = null;
				// getIdentifier gives 0 when no string resource is named by countryShort, and
				// countryLong is shown instead.
				int textResId = getResources().getIdentifier(country,
						"string", "com.pelvalin.ovpnfinder");
				if (textResId > 0) {
					countryName = getString(textResId);
				}
				
				// subtitle
				double speed = server.getDouble("Speed");
				String speedStr = formatSize(speed);
				String subtitle = server.getString("IP") + " / "
						+ server.getString("Ping") + "ms / " + speedStr;
						

				item.put("id_imageView", bimage);
				if (countryName != null) {
					item.put("id_text", countryName);
				}
				else {
					item.put("id_text", server.getString("countryLong"));
				}
				item.put("id_subtitle", subtitle);
				// ipv is not in the adapter's from-list, so it is never displayed; onListItemClick
				// reads it back.
				item.put("ipv", server.getString("IP"));
				items.add(item);
				
			} catch (JSONException e) {
				Log.e("HomeActivity", e.toString());
			}

		}
		
		SimpleAdapter adapter = new SimpleAdapter(
				this
				, items
				, R.layout.home_list_item
				, new String[] { "id_imageView", "id_text", "id_subtitle"}
				, new int[] { R.id.id_imageView, R.id.id_text, R.id.id_subtitle });
		adapter.setViewBinder(new HomeViewBinder(this));
		return adapter;
	}

	/**
	 * Same truncation as formatTraffic in DetailActivity: 500,000 gives 488.28, shown as 488K.
	 */
	public String formatSize(double size) {
		double kb = size / 1024;
		String str = null;
		if (kb < 1024) {
			str = (int) kb + "K";
		}
		else {
			double mb = kb / 1024;
			str = (int) mb + "M";
		}		
		return str;
	}

	/**
	 * With no saved preferences the request carries only action and isPro, because every filter
	 * and sort parameter is skipped when its stored string is empty.
	 */
	public void loadServerList() {
		com.umeng.a.f.a(this, "UM_Event_RefreshList");
		
		com.a.a.a.a_2 client = new com.a.a.a.a_2();

		String url = AppConfig.apiUrl;

		com.a.a.a.u params = new com.a.a.a.u();
		params.a("action", "ovpn_get_list");
		if (AppConfig.debugMode) {
			params.a("isPro", "1");
		}
		else {
			params.a("isPro", "0");
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String filterCountry = prefs.getString("filter_country_list", "");
		if (filterCountry.length() > 0 && !filterCountry.equals("ALL")) {
			params.a("filterCountry", filterCountry);
		}
		String filterProtocol = prefs.getString("filter_protocol_list", "");
		if (filterProtocol.length() > 0) {
			params.a("filterIndex", filterProtocol);
		}
		String sortIndex = prefs.getString("sort_list", "");
		if (sortIndex.length() > 0) {
			params.a("sortIndex", sortIndex);
		}

		client.a(url, params, new HomeJsonHandler(this));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		if (!AppConfig.debugMode) {
			setupAdBanner();
		}
		
		com.umeng.a.f.c(this);
        com.umeng.a.f.a(new HomeOnlineConfigListener(this));
        com.umeng.update.c.a(this);

		loadServerList();
    
		setupRefreshableView();
		
		disablePermanentMenuKey();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes items directly, which holds because the adapter was built over this
		// same list in the same order.
		Map<String, Object> item = (Map<String, Object>) items.get(position);
		String ipv = (String) item.get("ipv");
		
		Intent intent = new Intent();
		intent.putExtra("ipv", ipv);
		intent.setClass(this, DetailActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		if (id == R.id.action_filter) {
			// Debug mode or freeToUseFilter opens the settings screen with no counting.
			if (AppConfig.debugMode || AppConfig.freeToUseFilter) {
				Intent intent = new Intent();
				intent.setClass(this, SettingsActivity.class);
				startActivity(intent);
			}
			else {
				int tryMax = AppConfig.freeTryCount;

				// Each tap without free access raises tryCount. While the count stays below
				// freeTryCount the dialog offers buy or try; after that it offers buy or cancel
				// and the filters are reset. With freeTryCount 3, taps 1 and 2 show the try
				// dialog, and tap 3 onward shows the cancel dialog.
				if (incrementTryCount() < tryMax) {
					AppUtils.showDialog(
							this,
							getString(R.string.title_alert)
							, getString(R.string.title_upgrade_message)
							, getString(R.string.title_buy_now)
							, getString(R.string.title_try_use)
							, new HomeBuyDialogListener(this));
				}
				else {
					AppUtils.showDialog(
							this,
							getString(R.string.title_alert)
							, getString(R.string.title_upgrade_message)
							, getString(R.string.title_buy_now)
							, getString(R.string.title_cancel)
							, new HomeBuyCancelListener(this));
					resetFilterPrefs();
				}
			}
			handled = true;
		}
		else if (id == R.id.action_reload) {
			loadServerList();
			handled = true;
		}
		else if (id == R.id.action_feedback) {
			String[] tos = new String[1];
			tos[0] = AppConfig.feedbackEmail;
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("plain/text");
			email.putExtra(Intent.EXTRA_EMAIL, tos);
			email.putExtra(Intent.EXTRA_SUBJECT, AppConfig.feedbackSubject);
			email.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(email, "Send Feedback"));

			com.umeng.a.f.a(this, "UM_Event_ClickFeedback");
			handled = true;
		}
		else if (id == R.id.action_about) {
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			handled = true;
		}
		else if (id == R.id.action_help) {
			Intent intent = new Intent();
			
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			handled = true;
		}
		else if (id == R.id.action_rate) {
			com.umeng.a.f.a(this, "UM_Event_ClickRate");
			openMarketPage();
			handled = true;
		}
		if (!handled) handled = super.onOptionsItemSelected(item);
        return handled;
	}

    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this); // 友盟：页面跟踪
    }
    
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
        if (shouldRefresh()) {
        	loadServerList();
        }
    }

}
