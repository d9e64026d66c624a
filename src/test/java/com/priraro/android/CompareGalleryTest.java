/*
 * Drives the comparison and gallery screens end to end against the test content server. Picks come
 * from server-fed lists, and the results open through a controller screen. The checks read names,
 * ratings, prices, table rows, the zoom and share intents, and the gallery page's signed address.
 */
package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

/** Car Comparison and Car Gallery, from their home tiles. */
public class CompareGalleryTest extends AppTest {

	/** The rows of the comparison table, each as its cells' texts joined by " | ". */
	static java.util.List<String> rows(TableLayout table) {
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			StringBuilder cells = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c) instanceof TextView) {
					// Cells are joined from the first child on, so an empty first cell leaves a
					// leading separator, as in " | Safety | Safety", while a one-cell row such as
					// "Features" has none.
					cells.append(c == 0 ? "" : " | ").append(((TextView) row.getChildAt(c)).getText().toString().trim());
				}
			}
			rows.add(cells.toString());
		}
		return rows;
	}

	@Test
	public void comparesTwoPickedCarsSideBySide() {
		LauncherActivity home = startApp();
		clickTile(home, "Car Comparison");
		Activity select = open(next(SelectCompareActivity.class));
		// The plain ids pick the first car and the populated ids pick the second.
		pick(select, R.id.brand_id, "Maruti");
		pick(select, R.id.car_id, "Swift");
		pick(select, R.id.model_id, "VXI");
		pick(select, R.id.brand_populated_id, "Hyundai");
		pick(select, R.id.car_populated_id, "i20");
		pick(select, R.id.model_populated_id, "Asta");
		select.findViewById(R.id.submit).performClick();
		MyCarComparisonActivity compare = (MyCarComparisonActivity) throughController(CompareControllerActivity.class);
		// Names fill in only once the background load finishes, so the test waits before reading
		// them.
		waitFor(() -> text(compare, R.id.ComparisonShareCar1Name).length() > 0);

		// The car picked second is shown as car 1.
		assertEquals("Hyundai i20 Asta", text(compare, R.id.ComparisonShareCar1Name));
		assertEquals("Maruti Swift VXI", text(compare, R.id.ComparisonShareCar2Name));
		assertEquals(5f, ((RatingBar) compare.findViewById(R.id.car1LooksRating)).getRating(), 0.01);
		assertEquals(3.5f, ((RatingBar) compare.findViewById(R.id.car2TechRating)).getRating(), 0.01);
		// Prices use Indian grouping: 810000 is written 8,10,000, while 500 has no separator.
		assertEquals("Rs. 8,10,000", text(compare, R.id.car1Price));
		assertEquals("Rs. 5,60,000", text(compare, R.id.car2Price));
		assertEquals("Rs. 500", Helper.formatPrice("500"));
		((Spinner) compare.findViewById(R.id.spinner)).setSelection(1);
		idle();
		assertEquals("Not Available", text(compare, R.id.car1Price));
		assertEquals("Rs. 5,67,000", text(compare, R.id.car2Price));

		TableLayout table = compare.findViewById(R.id.tableLayout);
		java.util.List<String> rows = rows(table);
		assertTrue(rows.contains("Mileage | 20.3 kmpl | 20.4 kmpl"));
		assertTrue(rows.contains("Overall Width(mm) | 1710 mm | 1695 mm"));
		assertTrue(rows.contains("Max. Torque(Nm/rpm) | 115 Nm | 113 Nm"));
		assertTrue(rows.contains("Features"));
		assertTrue(rows.contains(" | Safety | Safety"));

		compare.findViewById(R.id.car1Logo).performClick();
		Intent zoom = next(ZoomActivity.class);
		assertEquals("http://vehicles.example/autoreview/large/202.png", zoom.getStringExtra("url"));
		compare.findViewById(R.id.comparisonShareFacebook).performClick();
		assertEquals("Hyundai i20 Asta v/s Maruti Swift VXI", next(FacebookActivity.class).getStringExtra("caption"));
	}

	@Test
	public void galleryLoadsTheSignedPageOfThePickedCar() {
		LauncherActivity home = startApp();
		clickTile(home, "Car Gallery");
		Activity select = open(next(SelectGalleryActivity.class));
		pick(select, R.id.brand_id, "Tata");
		pick(select, R.id.car_id, "Nexon");
		pick(select, R.id.brand_id, "Maruti");
		// Changing the brand clears the picked car and disables submit until a car is picked
		// again.
		assertEquals("Select Car", text(select, R.id.car_id));
		assertTrue(!select.findViewById(R.id.submit).isEnabled());
		pick(select, R.id.brand_id, "Tata");
		pick(select, R.id.car_id, "Nexon");
		select.findViewById(R.id.submit).performClick();
		GalleryActivity gallery = (GalleryActivity) throughController(GalleryControllerActivity.class);
		WebView web = gallery.findViewById(R.id.GalleryContainer);
		String url = shadowOf(web).getLastLoadedUrl();
		// The key is Security.getKey of the brand and car joined, the MD5 of "TataNexon".
		assertEquals("http://motorguide.example/automotorguidev2/getgallerydetails1.php?brand=Tata&car=Nexon&key=" + Security.getKey("TataNexon"), url);
		// The page's script reaches the app through an interface named Android.
		assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
		String page = Helper.getContent(url);
		assertTrue(page, page.contains("gallery/nexon_front.jpg") && page.contains("gallery/nexon_side.jpg"));
		// A key with a character added is refused, and the content comes back starting "Could Not
		// Connect".
		assertTrue(Helper.getContent(url.replace("key=", "key=0")).startsWith("Could Not Connect"));
	}
}
