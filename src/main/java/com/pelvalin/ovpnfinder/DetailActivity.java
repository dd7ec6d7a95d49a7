/*
 * Shows the details of one VPN server tapped in the home list and offers to hand its profile to
 * the OpenVPN app. onCreate reads the "ipv" extra and sends an ovpn_get_data request with a
 * DetailJsonHandler bound to this activity. buildDetailAdapter turns a server JSON object into
 * label and value rows, with formatDetailValue choosing display units. The export menu action
 * writes exportContent to exportPath and opens that file in the OpenVPN app. A use counter kept in
 * the default SharedPreferences decides when an interstitial ad is requested.
 */
package com.pelvalin.ovpnfinder;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvalin.util.AppUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends ListActivity {
	/**
	 * Both start null and are only read in this class, by the export menu action.
	 */
	String exportPath = null;
	String exportContent = null;
	
	protected ArrayList items = new ArrayList(); 
	
	InterstitialAd interstitialAd;
	
	/**
	 * The counter goes up on every call, but an ad is only loaded after the third use and then on
	 * uses that are multiples of the interval: with interval 2 that is uses 4, 6 and 8, and with 3
	 * it is 6, 9 and 12.
	 */
	private void showInterstitialAd() {
		Long useCount = incrementUseCount();
		int interstitialInterval = AppConfig.interstitialInterval;
		// A zero interval is replaced by 2 because the modulo below would throw
		// ArithmeticException on zero.
		if (interstitialInterval == 0) {
			interstitialInterval = 2;
		}
		if (useCount > 3 && (useCount % interstitialInterval) == 0) {
			interstitialAd = new InterstitialAd(this);
			String interstitialAdId = AppConfig.adInterstitialId;
			interstitialAd.setAdUnitId(interstitialAdId);
		
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new DetailAdListener(this));
		}
	}
	
	/**
	 * commit writes synchronously, so the next launch sees the new count.
	 */
	private Long incrementUseCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		Long useCount = prefs.getLong("useCount", 0L) + 1;
		editor.putLong("useCount", useCount);
		editor.commit();
		return useCount;
	}
	
	/**
	 * Bookkeeping keys are skipped, and any other key becomes a row only when a string resource of
	 * the same name exists, which supplies its label. Rows follow the JSONObject's key order.
	 */
	public SimpleAdapter buildDetailAdapter(JSONObject detail) {
		items.clear();
		
		try {
			  
			Iterator<String> it = detail.keys();
			while (it.hasNext()) {
				String key = it.next();
				if (key.equals("OpenVPN_ConfigData_Base64") 
						|| key.equals("id")
						|| key.equals("HostName")  
						|| key.equals("udp_port_chk")
						|| key.equals("TotalTraffic")
						|| key.equals("CountryShort")
						) {
					continue;
				}
				
				String subtitle = null;
				Map<String, Object> map = new HashMap<String, Object>();
				
				// text
				String keyText = null;
				// getIdentifier returns 0 when no such resource exists, so unknown keys produce no
				// row.
				int textResId = getResources().getIdentifier(key,
						"string", "com.pelvalin.ovpnfinder");
				if (textResId != 0) {
					keyText = getString(textResId);
				}

				if (keyText != null) {
					
					String origSubtitle = detail.getString(key);
					subtitle = formatDetailValue(key, origSubtitle);

					map.put("id_text", keyText);
					map.put("id_subtitle", subtitle);
					items.add(map);
				}
				
			}
		} catch (JSONException e) {
			// A JSONException ends the loop; rows added before it stay, and an adapter is still
			// returned.
			Log.e("DetailActivity", e.toString());
		}

		SimpleAdapter adapter = new SimpleAdapter(
				this
				, items
				, R.layout.detail_list_item
				, new String[] { "id_text", "id_subtitle"}
				, new int[] { R.id.id_text, R.id.id_subtitle });
		adapter.setViewBinder(new DetailViewBinder(this));
		return adapter;
	}
	
	/**
	 * Truncates rather than rounds: 1536 bytes gives 1K, and 3,145,728 gives 3072 K, which is not
	 * below 1024, so 3M.
	 */
	public String formatTraffic(double size) {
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
	
	public String formatDetailValue(String key, String value) {
		String formatValue = value;
		if (key.equals("updateDateline")) {
			formatValue = AppUtils.formatTimeAgo(value);
		}
		if (key.equals("Ping")) {
			if (value.equals("0")) {
				formatValue = "100 ms";
			}
			else {
				formatValue = value + " ms";
			}
		}
		
		// Speed is divided by 1024 and rounded up: 500,000 gives 488.3, shown as 489 Kbps.
		// 5,000,000 gives 4882.8, which is above 1024, so 4.77 rounds up to 5 Mbps.
		if (key.equals("Speed")) {
			
			int speed = Integer.parseInt(value);
			if (speed == 0) {
				formatValue = "0.1 Mbps";
			}
			else {
				double kb = speed / 1024d;
				if (kb > 1024) {
					int mb = (int) Math.ceil(kb / 1024d);
					formatValue = mb + " Mbps";
				}
				else {
					int kbps = (int) Math.ceil(kb);
					formatValue = kbps + " Kbps";
				}
			}
		}
		
		// Uptime is read as milliseconds and turned into hours, rounded up: 7,200,000 gives 2
		// hours. 90,000,000 gives 25 hours, which is over 24, so 25/24 rounds up to 2 days.
		if (key.equals("Uptime")) {
			long uptime = Long.parseLong(value);
			if (uptime == 0) {
				formatValue = "1 hour";
			}
			else {
				double hours = uptime / (1000 * 60 * 60d);
				
				if (hours > 24) {
					int days = (int) Math.ceil(hours / 24d);
					formatValue = days + " days";
				}
				else {
					int roundedHours = (int) Math.ceil(hours);
					formatValue = roundedHours + " hours";
				}
			}
		}
		
		return formatValue;
	}
	
	public void loadServerDetails(String ipv) {
		com.a.a.a.a_2 client = new com.a.a.a.a_2();
		String url = AppConfig.apiUrl;

		com.a.a.a.u params = new com.a.a.a.u();
		params.a("action", "ovpn_get_data");
		params.a("IP", ipv);

		client.a(url, params, new DetailJsonHandler(this));
	}
	
	public String decodeBase64(String content) {
		// The bytes are turned into a String with the platform default charset.
		byte[] decodeContent = Base64.decode(content, Base64.DEFAULT);
		return new String(decodeContent);
	}
	
	/**
	 * Overwrites any existing file. An IOException is logged and returns false, so the caller
	 * hands no missing or partial file on.
	 */
	public boolean writeToFile(String str, String filePath) {
		try (FileWriter fout = new FileWriter(filePath, false)) {
			
			fout.write(str);
			fout.flush();
			return true;
		}
		catch (IOException e) {
			Log.e("DetailActivity", e.toString());
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		if (!AppConfig.debugMode) {
			showInterstitialAd();
		}
		
		Intent intent = getIntent();
		String ipv = intent.getStringExtra("ipv");
		if (ipv != null) {
			loadServerDetails(ipv);
		}
		
		com.umeng.a.f.a(this, "UM_Event_ShowVPNHost");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail, menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
		int id = item.getItemId();
        if (id == R.id.action_export) {
        	  try {
        		if (!writeToFile(exportContent, exportPath)) return false;
                
        		Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // The receiver component is named explicitly, so when that app is absent
                // startActivity throws ActivityNotFoundException and the catch offers to install
                // it.
                i.setComponent(new ComponentName("net.openvpn.openvpn",
                        "net.openvpn.openvpn.OpenVPNAttachmentReceiver"));
                i.setDataAndType(Uri.parse(exportPath), "application/x-openvpn-profile");
                startActivity(i);
                
                com.umeng.a.f.a(this, "UM_Event_AddVPNHost");
            } catch (Exception e) {
                // Reached with a null exportPath when the FileWriter constructor throws before
                // writing; false is then returned with no dialog.
                if (exportPath == null) return false;
                
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		  	builder.setTitle(R.string.title_alert);
    		  	builder.setMessage(R.string.title_install_openvpn_message);
    		  	builder.setPositiveButton(R.string.title_ok, new InstallPromptListener(this));
    		  	builder.setNegativeButton(R.string.title_cancel, null);
    		  	builder.show();
            }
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
    }
	
}
