/*
 * Starts the app through its splash and checks the home screen: its heading, the welcome dialog
 * with the what's-new text, and that each of the eight captioned tiles starts the expected screen.
 */
package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start: the splash opens the home grid, whose eight tiles open their screens. */
public class AppStartTest extends AppTest {

	@Test
	public void splashOpensHomeGridWhoseTilesOpenTheirScreens() {
		LauncherActivity home = startApp();
		assertEquals("Auto Guide", text(home, R.id.heading_text));
		AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		assertEquals(home.getString(R.string.new_in_this_version), shadowOf(welcome).getMessage().toString());

		GridView grid = home.findViewById(R.id.grid);
		// The adapter holds nine entries, and only the eight captions listed are clicked.
		assertEquals(9, grid.getAdapter().getCount());
		String[] tiles = { "Search Cars", "Car Gallery", "Car News & Reviews", "Car Comparison", "Tools", "Insurance Agents",
				"Top 10 Rated Cars", "Car Accessories Dealers" };
		Class<?>[] screens = { SelectActivity.class, SelectGalleryActivity.class, NewsLauncherActivity.class, SelectCompareActivity.class,
				CMTFCELauncherActivity.class, SelectDealerListingActivity.class, TopTenCarsActivity.class, SelectDealerListingActivity.class };
		shadowOf(app()).clearNextStartedActivities();
		for (int i = 0; i < tiles.length; i++) {
			clickTile(home, tiles[i]);
			// Only the sixth tile, index 5, adds the feature extra "insurance". The accessories
			// tile opens the same dealer listing screen with no extra.
			assertEquals(i == 5 ? "insurance" : null, next(screens[i]).getStringExtra("feature"));
		}
	}
}
