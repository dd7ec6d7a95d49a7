/*
 * Prints the home screen's title and then each list row as "title | subtitle" to standard output,
 * once ApiStandIn.openHome has seen the first list load. It asserts nothing of its own beyond
 * openHome's ten-second wait.
 */
package com.pelvalin.ovpnfinder;

import static com.pelvalin.ovpnfinder.ApiStandIn.rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric hosts the app. It starts the API stand-in, points the app at it
 * through the online config, opens HomeActivity as the launcher would and prints the rows it shows.
 * Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		HomeActivity home = ApiStandIn.openHome().get();
		System.out.println(home.getTitle());
		for (String row : rows(home.getListView())) {
			System.out.println(row);
		}
	}
}
