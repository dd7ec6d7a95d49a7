/*
 * Tests DetailActivity opened from the first home-list row, started with the same intent a tap
 * would send. They check the formatted detail rows and exporting the .ovpn profile to the OpenVPN
 * app, or the install prompt when that app cannot be started. They also check the open counter
 * behind the interstitial and the value, size and time formatters. Each test starts from
 * openFirstRow, and the expected values come from the CSV the loopback API server reads.
 */
package com.pelvalin.ovpnfinder;

import static com.pelvalin.ovpnfinder.ApiStandIn.rows;
import static com.pelvalin.ovpnfinder.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pelvalin.util.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	DetailActivity detail;

	@Before
	public void openFirstRow() throws Exception {
		HomeActivity home = ApiStandIn.openHome().get();
		shadowOf(home.getListView()).performItemClick(0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Row 0 is the fastest server under the default speed sort, so its IP is fixed by the
		// data; the intent carries it under the key ipv.
		assertEquals("198.51.100.20", intent.getStringExtra("ipv"));
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The detail rows arrive asynchronously, as on the home screen, so the adapter is awaited
		// before any test runs.
		waitFor(() -> detail.getListView().getAdapter() != null);
	}

	@Test
	public void showsTheServerFormatted() {
		// The raw values pass through formatDetailValue. Updated comes from formatTimeAgo on
		// updateDateline, which the server computes as current seconds minus an offset stored in
		// the CSV, so this row reads the same age on every run.
		assertEquals(Arrays.asList("Country | Korea Republic of", "IP | 198.51.100.20", "Protocol | udp",
				"Ping | 40 ms", "Speed | 5 Mbps", "Uptime | 1 hours", "Updated | 2 day ago"),
				rows(detail.getListView()));
	}

	@Test
	public void exportsTheProfileToOpenVpn() throws Exception {
		shadowOf(detail).clickMenuItem(R.id.action_export);
		File profile = new File(detail.exportPath);
		// The file name is made from country code, protocol and speed: KR, udp and 5M give
		// KR_udp_5M.ovpn.
		assertEquals("KR_udp_5M.ovpn", profile.getName());
		assertEquals(detail.getExternalCacheDir().getPath(), profile.getParent());
		assertTrue(new String(Files.readAllBytes(profile.toPath())).contains("proto udp\nremote 198.51.100.20 1194\n"));
		// Robolectric does not check that an activity exists by default, so the launch aimed at
		// the OpenVPN package is simply recorded here.
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals("net.openvpn.openvpn", open.getComponent().getPackageName());
		assertEquals("application/x-openvpn-profile", open.getType());
		assertEquals(detail.exportPath, open.getDataString());
	}

	@Test
	public void offersTheOpenVpnInstallWhenItIsMissing() {
		// From here on, intents that nothing resolves fail, as on a device without OpenVPN, so
		// export shows the install prompt instead of opening the profile.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(detail).clickMenuItem(R.id.action_export);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.title_install_openvpn_message),
				shadowOf(dialog).getMessage().toString());
		// Turned off again so the download-page intent, which nothing resolves here either, is
		// recorded instead of failing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog delivers button clicks through a posted message, so the looper must run
		// before the started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConfig.downloadUrl, shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void interstitialComesOnTheSixthOpen() {
		// openFirstRow already made open 1, so the loop covers opens 2 to 6 and expects
		// interstitialAd to be set on the sixth open only.
		for (int open = 2; open <= 6; open++) {
			DetailActivity next = Robolectric.setupActivity(DetailActivity.class);
			// The ad's load callback is posted to the main looper, so idling lets it run before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("open " + open, open == 6, next.interstitialAd != null);
		}
		assertTrue(ShadowLog.getLogsForTag("Ads").toString().contains("interstitial shown"));
	}

	@Test
	public void formatsValuesAndTimes() {
		// Zero is not shown as zero: Ping 0 gives 100 ms and Speed 0 gives 0.1 Mbps.
		assertEquals("100 ms", detail.formatDetailValue("Ping", "0"));
		assertEquals("0.1 Mbps", detail.formatDetailValue("Speed", "0"));
		// 1048576 is exactly 1024 Kbps. One more byte gives 2 Mbps, so the Mbps branch rounds up.
		assertEquals("1024 Kbps", detail.formatDetailValue("Speed", "1048576"));
		assertEquals("2 Mbps", detail.formatDetailValue("Speed", "1048577"));
		// Uptime is in milliseconds. 0 reads 1 hour, 86400000 (24 h) stays in hours, and 90000000
		// (25 h) rounds up to 2 days. 3000000000 (about 34.7 days, beyond int range) gives 35
		// days.
		assertEquals("1 hour", detail.formatDetailValue("Uptime", "0"));
		assertEquals("24 hours", detail.formatDetailValue("Uptime", "86400000"));
		assertEquals("2 days", detail.formatDetailValue("Uptime", "90000000"));
		assertEquals("35 days", detail.formatDetailValue("Uptime", "3000000000"));
		assertEquals("udp", detail.formatDetailValue("Protocol", "udp"));

		// 1048575 bytes is 1023.999 KiB and shows as 1023K, and formatSize shows 1572864 (1.5 MiB)
		// as 1M, so both size formatters truncate.
		assertEquals("1023K", detail.formatTraffic(1048575));
		assertEquals("1M", detail.formatTraffic(1048576));
		assertEquals("1023K", new HomeActivity().formatSize(1048575));
		assertEquals("1M", new HomeActivity().formatSize(1572864));

		// Each time is now minus a gap in seconds. 61 s reads 2 minutes, 5400 s (1.5 h) reads 2
		// hours and 90000 s (about 1.04 days) reads 2 days, so those units round up; 40 days still
		// reads 1 month.
		int now = AppUtils.currentSeconds();
		assertEquals("2 minute ago", AppUtils.formatTimeAgo(String.valueOf(now - 61)));
		assertEquals("2 hour ago", AppUtils.formatTimeAgo(String.valueOf(now - 5400)));
		assertEquals("2 day ago", AppUtils.formatTimeAgo(String.valueOf(now - 90000)));
		assertEquals("1 month ago", AppUtils.formatTimeAgo(String.valueOf(now - 40 * 86400)));
	}
}
