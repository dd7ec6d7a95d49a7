/*
 * Shared helpers for the Robolectric tests. One loopback API server is started on first use, and
 * HomeActivity is opened as the launcher would open it. A wait loop pumps the main looper until a
 * condition holds, and each list row is read back as a string for assertions.
 */
package com.pelvalin.ovpnfinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import server.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the API stand-in of stubs/server on 127.0.0.1 and points the app at it through the
 * online-config setting UM_Param_urlAPI, which HomeActivity.onCreate loads.
 */
class ApiStandIn {
	/**
	 * Stays null until the first start and then guards it, so later calls reuse the running server
	 * instead of opening another one.
	 */
	static String url;

	static void start() throws Exception {
		if (url == null) {
			// Port 0 lets the system pick any free port; the chosen port is read back on the next
			// line.
			HttpServer server = ApiServer.start(0);
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ovpn/api.php";
			// Set as a JVM system property because the online-config code reads UM_Param_*
			// properties; the property stays set after this, so a test that changes it must put it
			// back.
			System.setProperty("UM_Param_urlAPI", url);
		}
	}

	/** Opens HomeActivity, as the launcher would, against the stand-in and waits for its list. */
	static ActivityController<HomeActivity> openHome() throws Exception {
		start();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// A non-null adapter is the sign the tests use that the first list request has been
		// answered and shown.
		waitFor(() -> controller.get().getListView().getAdapter() != null);
		return controller;
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// Fails the calling test once ten seconds have passed without done holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the tasks posted to the main looper, such as HTTP callbacks handed over from
			// background threads; the sleep gives those threads time to post.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The rows a list shows, each as "title | subtitle". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yields an empty result rather than an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build each row fresh, so rows need not be on
			// screen to be read.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.id_text)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.id_subtitle)).getText());
		}
		return rows;
	}
}
