/*
 * Drives the dealer listings from a home tile through the selection form to the listing screen,
 * and checks paging, the filters and the ad banner's lifecycle. openListing checks that the form
 * needs a city, fills the form and returns the list once it has loaded. The list's adapter holds
 * the dealer rows plus one trailing load-more view, which rows subtracts. The banner test builds
 * DealersListingActivity directly and steps it through resume and pause.
 */
package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Insurance Agents and Car Accessories Dealers, from their home tiles, and the ad banner. */
public class ListingsTest extends AppTest {

	/**
	 * Submitting before a city is picked only shows a toast; empty location and name strings apply
	 * no narrowing; a count above 1 means at least one dealer row beyond the load-more view.
	 */
	static ListView openListing(String tile, String city, String location, String name) {
		LauncherActivity home = startApp();
		clickTile(home, tile);
		Activity select = open(next(SelectDealerListingActivity.class));
		select.findViewById(R.id.submit).performClick();
		assertEquals("Please select a city first", ShadowToast.getTextOfLatestToast());
		pick(select, R.id.listing_select_location_button, city);
		((EditText) select.findViewById(R.id.listing_select_location_edit)).setText(location);
		((EditText) select.findViewById(R.id.listing_select_name_edit)).setText(name);
		select.findViewById(R.id.submit).performClick();
		Activity listing = throughController(DealerListingControllerActivity.class);
		assertEquals(tile, text(listing, R.id.heading_text));
		ListView list = listing.findViewById(R.id.listing);
		waitFor(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	/**
	 * The last adapter position is the load-more view, so a count of 11 gives 10 rows.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - 1;
	}

	@Test
	public void insuranceAgentsPageWithLoadMoreAndTheFilterNarrowsThem() {
		ListView list = openListing("Insurance Agents", "Delhi", "", "");
		assertEquals(10, rows(list));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Connaught Insurance Advisors", text(first, R.id.listing_name));
		assertEquals("10 Main Market, Connaught Place", text(first, R.id.listing_address));
		assertEquals("011-45000000", text(first, R.id.listing_contact));
		assertEquals("10% off on renewal", text(first, R.id.listing_promo));
		assertNotEquals(null, first.findViewById(R.id.listing_sponsored).getBackground());
		View loadMore = list.getAdapter().getView(10, null, list);
		loadMore.performClick();
		waitFor(() -> rows(list) == 12 && loadMore.getVisibility() == View.GONE);

		((EditText) ((Activity) list.getContext()).findViewById(R.id.listing_filter)).setText("saket");
		waitFor(() -> rows(list) == 1);
		assertEquals("Saket Insurance Advisors", text(list.getAdapter().getView(0, null, list), R.id.listing_name));
	}

	@Test
	public void accessoriesDealersAreFilteredByCityLocationAndName() {
		ListView list = openListing("Car Accessories Dealers", "Bangalore", "kora", "bazaar");
		assertEquals(1, rows(list));
		assertEquals("Koramangala Car Bazaar", text(list.getAdapter().getView(0, null, list), R.id.listing_name));
	}

	@Test
	public void adBannerComesWithResumeAndGoesWithPause() throws Exception {
		ActivityController<DealersListingActivity> c = Robolectric.buildActivity(DealersListingActivity.class,
				new android.content.Intent(app(), DealersListingActivity.class).putExtra("city", "Delhi")
						.putExtra("url", "http://autoportal.example/api/v2/getInsuranceAgentsListings.php?city=Delhi&offset="));
		c.setup();
		idle();
		ViewGroup ad = c.get().findViewById(R.id.advertisement);
		assertEquals(1, ad.getChildCount());
		String url = shadowOf((WebView) ad.getChildAt(0)).getLastLoadedUrl();
		assertEquals("http://autoportal.example/api/customaddisplay.php?brand=null&city=Delhi&key=YOUR_API_KEY", url);
		assertTrue(Helper.getContent(url).contains("Auto Portal"));
		CustomAdsNew.CustomAdJavScriptListener bridge = (CustomAdsNew.CustomAdJavScriptListener) shadowOf((WebView) ad.getChildAt(0))
				.getJavascriptInterface("Android");
		Thread script = new Thread(() -> bridge.adDetails("a", "http://autoportal.example/offer"));
		script.start();
		script.join();
		idle();
		android.app.Dialog shown = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.adDialog) != null).findFirst().get();
		assertEquals("http://autoportal.example/offer", shadowOf((WebView) shown.findViewById(R.id.adDialog)).getLastLoadedUrl());
		c.pause();
		idle();
		assertEquals(0, ad.getChildCount());
	}
}
