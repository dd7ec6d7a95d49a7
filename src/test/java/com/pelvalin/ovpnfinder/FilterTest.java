/*
 * Tests the filter menu on the home screen and the settings screen it leads to. The first time the
 * dialog opens, its negative button is a free try that opens SettingsActivity. After that the
 * negative button reads Cancel, and the positive button resets the saved country, protocol and
 * sort and opens AppConfig.proUrl. The second test picks a country in SettingsFragment and checks
 * that home reloads its list, filtered, when it resumes.
 */
package com.pelvalin.ovpnfinder;

import static com.pelvalin.ovpnfinder.ApiStandIn.rows;
import static com.pelvalin.ovpnfinder.ApiStandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	ActivityController<HomeActivity> homeController;
	HomeActivity home;

	@Before
	public void startHome() throws Exception {
		homeController = ApiStandIn.openHome();
		home = homeController.get();
	}

	/**
	 * Opens the filter dialog from the menu, presses one button and runs the looper so the posted
	 * click has been handled. The dialog is returned so its button labels can be read afterwards.
	 */
	private AlertDialog tapFilter(int button) {
		shadowOf(home).clickMenuItem(R.id.action_filter);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void filterIsTriedOnceThenOnlySold() {
		// On first use the negative button is the free try, and it opens SettingsActivity.
		AlertDialog dialog = tapFilter(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(home.getString(R.string.title_try_use), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// A non-default country, protocol and sort are saved so the reset below can be seen.
		prefs.edit().putString("filter_country_list", "JP").putString("filter_protocol_list", "1")
				.putString("sort_list", "1").commit();
		dialog = tapFilter(DialogInterface.BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.title_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// With the try used up, the positive button puts country, protocol and sort back to ALL, 0
		// and 0 and opens the pro link.
		assertEquals("ALL", prefs.getString("filter_country_list", null));
		assertEquals("0", prefs.getString("filter_protocol_list", null));
		assertEquals("0", prefs.getString("sort_list", null));
		Intent buy = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals(AppConfig.proUrl, buy.getDataString());
		// With unresolved intents now failing, the last tap only has to complete without an
		// exception while nothing can open the pro link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tapFilter(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void choosingACountryReloadsTheHomeList() throws Exception {
		tapFilter(DialogInterface.BUTTON_NEGATIVE);
		// Home is paused as it would be under the settings screen; its resume later is what
		// triggers the reload.
		homeController.pause();
		ActivityController<SettingsActivity> settings = Robolectric
				.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		SettingsFragment fragment = (SettingsFragment) settings.get().getFragmentManager()
				.findFragmentById(android.R.id.content);
		ListPreference country = (ListPreference) fragment.findPreference("filter_country_list");
		// The country entries are filled in asynchronously, so the test waits until there is more
		// than the single All entry.
		waitFor(() -> country.getEntries().length > 1);
		assertArrayEquals(new CharSequence[] { "All", "Japan", "South Korea", "United States" }, country.getEntries());
		assertEquals("All", country.getSummary());
		assertEquals("All", fragment.findPreference("filter_protocol_list").getSummary());
		assertEquals("Speed", fragment.findPreference("sort_list").getSummary());

		// The summary follows the new value at once and shows the country's name, not the code KR.
		country.setValue("KR");
		assertEquals("South Korea", country.getSummary());
		// Settings is torn down before home resumes, as when the user presses back.
		settings.pause().stop().destroy();

		// Kept so the test can tell the new adapter from the old one, since a reload sets a fresh
		// adapter.
		ListAdapter before = home.getListView().getAdapter();
		homeController.resume();
		waitFor(() -> home.getListView().getAdapter() != before);
		// Only the two KR servers remain, still in speed order (5M before 500K) because the sort
		// was left at its default.
		assertEquals(Arrays.asList("South Korea | 198.51.100.20 / 40ms / 5M", "South Korea | 198.51.100.21 / 8ms / 500K"),
				rows(home.getListView()));
	}
}
