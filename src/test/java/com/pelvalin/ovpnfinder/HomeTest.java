/*
 * Tests HomeActivity against the loopback API. They cover the list order and row text, and the
 * filter and sort sent from saved preferences. They also cover skipping entries that lack a field,
 * the toast on a failed request, pull-to-refresh and the reload item. Online config and screen
 * reporting to the analytics code are checked, as are the feedback, about, help and rate menu
 * items and the banner. The API URL and the AppConfig fields are static, so tests that change them
 * restore them in finally blocks to keep later tests unaffected.
 */
package com.pelvalin.ovpnfinder;

import static com.pelvalin.ovpnfinder.ApiStandIn.openHome;
import static com.pelvalin.ovpnfinder.ApiStandIn.rows;
import static com.pelvalin.ovpnfinder.ApiStandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void startApi() throws Exception {
		// Started here as well as in openHome because several tests build HomeActivity directly
		// with Robolectric.
		ApiStandIn.start();
	}

	@Test
	public void listsTheServersFastestFirst() throws Exception {
		HomeActivity home = openHome().get();
		// The default sort is by speed, highest first: 5M, 3M, 2M, 1M, 500K and 0K. Each subtitle
		// is IP, ping in ms and speed through formatSize.
		assertEquals(Arrays.asList(
				"South Korea | 198.51.100.20 / 40ms / 5M",
				"United States | 192.0.2.30 / 110ms / 3M",
				"Japan | 203.0.113.10 / 12ms / 2M",
				"Japan | 203.0.113.11 / 25ms / 1M",
				"South Korea | 198.51.100.21 / 8ms / 500K",
				"United States | 192.0.2.31 / 0ms / 0K"), rows(home.getListView()));
		ListView list = home.getListView();
		ImageView flag = list.getAdapter().getView(0, null, list).findViewById(R.id.id_imageView);
		assertNotNull(flag.getDrawable());
	}

	@Test
	public void sendsTheSavedFilterAndSort() throws Exception {
		// JP with protocol 0 (all) and sort 1 (by ping) leaves the two Japanese servers, 12 ms
		// before 25 ms.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("filter_country_list", "JP").putString("filter_protocol_list", "0")
				.putString("sort_list", "1").commit();
		assertEquals(Arrays.asList("Japan | 203.0.113.10 / 12ms / 2M", "Japan | 203.0.113.11 / 25ms / 1M"),
				rows(openHome().get().getListView()));

		// The sort is still 1 from the edit above, and the server reads protocol index 2 as udp,
		// so the list is the udp servers by ping: 0, 25 and 40 ms.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("filter_country_list", "ALL").putString("filter_protocol_list", "2").commit();
		assertEquals(Arrays.asList(
				"United States | 192.0.2.31 / 0ms / 0K",
				"Japan | 203.0.113.11 / 25ms / 1M",
				"South Korea | 198.51.100.20 / 40ms / 5M"), rows(openHome().get().getListView()));
	}

	@Test
	public void skipsAnEntryThatLacksAField() throws Exception {
		HomeActivity home = openHome().get();
		// Fed hand-made JSON: the first entry has no IP and is dropped, so the adapter and
		// home.items both hold only the second entry.
		ListAdapter adapter = home.buildServerAdapter(new JSONArray(
				"[{\"countryShort\":\"JP\",\"countryLong\":\"Japan\",\"Ping\":\"5\",\"Speed\":\"1024\"},"
				+ "{\"countryShort\":\"XX\",\"countryLong\":\"Elsewhere\",\"IP\":\"192.0.2.9\",\"Ping\":\"5\",\"Speed\":\"2048\"}]"));
		assertEquals(1, adapter.getCount());
		assertEquals(1, home.items.size());
		// Set on the list only so the shared row reader can be used; Speed 2048 shows as 2K.
		home.getListView().setAdapter(adapter);
		assertEquals(Arrays.asList("Elsewhere | 192.0.2.9 / 5ms / 2K"), rows(home.getListView()));
	}

	@Test
	public void aFailedRequestToasts() throws Exception {
		String apiUrl = System.getProperty("UM_Param_urlAPI");
		// The server has a context only for /ovpn/api.php, so this path gets a 404, the request
		// fails and HomeActivity should toast.
		System.setProperty("UM_Param_urlAPI", apiUrl.replace("api.php", "missing.php"));
		try {
			Robolectric.setupActivity(HomeActivity.class);
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_loading_failed),
					ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("UM_Param_urlAPI", apiUrl);
			// AppConfig.apiUrl is static and took the bad URL during onCreate, so it is restored
			// directly as well as the property.
			AppConfig.apiUrl = apiUrl;
		}
	}

	/**
	 * Both event times are now, so only the y position matters; the event goes straight to the
	 * list and is recycled afterwards.
	 */
	private static void touch(ListView list, int action, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullingTheListDownReloadsIt() throws Exception {
		HomeActivity home = openHome().get();
		ListView list = home.getListView();
		ListAdapter before = list.getAdapter();
		TextView description = home.refreshView.header.findViewById(R.id.description);
		TextView updatedAt = home.refreshView.header.findViewById(R.id.updated_at);
		assertEquals(home.getString(R.string.not_updated_yet), updatedAt.getText().toString());

		// A 400-pixel pull reads pull-to-refresh and a 420-pixel pull reads release-to-refresh, so
		// the threshold lies between those two distances in this test setup.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		assertEquals(home.getString(R.string.pull_to_refresh), description.getText().toString());
		touch(list, MotionEvent.ACTION_MOVE, 520);
		assertEquals(home.getString(R.string.release_to_refresh), description.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 520);

		// Done once the reload has set a new adapter and the header has slid back to its hidden
		// margin.
		waitFor(() -> list.getAdapter() != before
				&& home.refreshView.headerParams.topMargin == home.refreshView.hiddenMargin);
		assertEquals(home.getString(R.string.refreshing), description.getText().toString());
		// Pulling again shows the header, whose time line now reports the update just made.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		assertEquals(home.getString(R.string.updated_just_now), updatedAt.getText().toString());
	}

	@Test
	public void reloadReloadsTheList() throws Exception {
		HomeActivity home = openHome().get();
		ListAdapter before = home.getListView().getAdapter();
		// The reload item fetches again and sets a new adapter holding all six servers.
		shadowOf(home).clickMenuItem(R.id.action_reload);
		waitFor(() -> home.getListView().getAdapter() != before);
		assertEquals(6, home.getListView().getAdapter().getCount());
	}

	@Test
	public void onlineConfigIsTakenAndEachScreenIsReported() throws Exception {
		// These static fields are changed through online config below, so they are saved for the
		// finally block.
		String proUrl = AppConfig.proUrl;
		int tries = AppConfig.freeTryCount;
		// Set before the activity is built so the online-config load in onCreate picks them up;
		// "5" has to come back parsed as the int 5.
		System.setProperty("UM_Param_proLink", "market://details?id=example.pro");
		System.setProperty("UM_Param_freeTryCount", "5");
		try {
			ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
			assertEquals("market://details?id=example.pro", AppConfig.proUrl);
			assertEquals(5, AppConfig.freeTryCount);
			// apiUrl also comes from online config, here the URL ApiStandIn put in
			// UM_Param_urlAPI.
			assertEquals(ApiStandIn.url, AppConfig.apiUrl);
			// Pausing ends the page, so only after this should the log hold the update check, the
			// start and end of HomeActivity and the refresh event.
			controller.pause();
			String log = ShadowLog.getLogsForTag("Umeng").toString();
			assertTrue(log, log.contains("update check") && log.contains("page start HomeActivity")
					&& log.contains("page end HomeActivity") && log.contains("event UM_Event_RefreshList"));
		} finally {
			System.clearProperty("UM_Param_proLink");
			System.clearProperty("UM_Param_freeTryCount");
			AppConfig.proUrl = proUrl;
			AppConfig.freeTryCount = tries;
		}
	}

	@Test
	public void menuJobsAndBanner() throws Exception {
		// The banner must be the last child of the home page layout.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		RelativeLayout page = home.findViewById(R.id.homePage);
		assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof AdView);

		shadowOf(home).clickMenuItem(R.id.action_feedback);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the email intent, which is read from its EXTRA_INTENT extra.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { AppConfig.feedbackEmail }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(AppConfig.feedbackSubject, email.getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(home).clickMenuItem(R.id.action_about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.webView_about)).getLastLoadedUrl());
		shadowOf(home).clickMenuItem(R.id.action_help);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webView_help)).getLastLoadedUrl());

		// Rate opens the store page for this package. With activity checks on, the second tap must
		// not throw even though nothing can open the market link.
		shadowOf(home).clickMenuItem(R.id.action_rate);
		assertEquals("market://details?id=com.pelvalin.ovpnfinder", shadowOf(home).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(home).clickMenuItem(R.id.action_rate);
	}
}
