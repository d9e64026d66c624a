package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search Cars, from the home tile: pick a car, its details, reviews, a review, zoom, compare, share. */
public class SearchCarsTest extends AppTest {

	static SelectActivity openSearch() {
		LauncherActivity home = startApp();
		clickTile(home, "Search Cars");
		return (SelectActivity) open(next(SelectActivity.class));
	}

	/** Picks Maruti Swift VXI in Delhi and submits; returns the Details tab once it has loaded. */
	static CarResultActivity openDetails() {
		SelectActivity select = openSearch();
		pick(select, R.id.brand_id, "Maruti");
		pick(select, R.id.car_id, "Swift");
		pick(select, R.id.model_id, "VXI");
		pick(select, R.id.location_id, "Delhi");
		select.findViewById(R.id.submit).performClick();
		TabHostActivity tabs = (TabHostActivity) throughController(ResultControllerActivity.class);
		CarResultActivity details = (CarResultActivity) tabs.getLocalActivityManager().getActivity("Details");
		waitFor(() -> text(details, R.id.car_name).length() > 0);
		shadowOf(app()).clearNextStartedActivities();
		return details;
	}

	@Test
	public void pickListsFilterAndResetAndSubmitWaitsForAllFour() {
		SelectActivity select = openSearch();
		Button submit = select.findViewById(R.id.submit);
		pick(select, R.id.brand_id, "Maruti");
		pick(select, R.id.car_id, "Alto");
		assertFalse(select.findViewById(R.id.location_id).isEnabled());
		pick(select, R.id.car_id, "Swift");
		pick(select, R.id.model_id, "ZXI");
		assertFalse(submit.isEnabled());
		select.findViewById(R.id.location_id).performClick();
		waitFor(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(select).getNextStartedActivityForResult();
		Activity list = open(request.intent);
		((EditText) list.findViewById(R.id.select_list_filter)).setText("enn");
		idle();
		ListView rows = list.findViewById(R.id.select_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Chennai", rows.getAdapter().getItem(0));
		rows.getAdapter().getView(0, null, rows).performClick();
		shadowOf(select).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(submit.isEnabled());
		assertEquals("Chennai", text(select, R.id.location_id));

		submit.performClick();
		next(ResultControllerActivity.class);
		assertEquals("Chennai", text(openSearch(), R.id.location_id));

		pick(select, R.id.brand_id, "Tata");
		assertEquals("Select Car", text(select, R.id.car_id));
		assertEquals("Select Model", text(select, R.id.model_id));
		assertFalse(submit.isEnabled());
	}

	@Test
	public void noConnectionAndFailedFetchSaySo() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SelectActivity.class).setup();
		assertEquals(app().getString(R.string.data_connection_needed), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));

		SelectActivity select = openSearch();
		server.stop();
		select.findViewById(R.id.brand_id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not fetch data."));
	}

	@Test
	public void detailsShowPriceSpecsDealersAndPagedReviews() {
		CarResultActivity details = openDetails();
		assertEquals("Maruti Swift VXI", text(details, R.id.car_name));
		assertEquals("Rs. 5,60,000", text(details, R.id.resultPrice));
		TableLayout spec = details.findViewById(R.id.tech_spec);
		assertEquals(View.GONE, spec.getVisibility());
		details.findViewById(R.id.tech_spec_button).performClick();
		assertEquals(View.VISIBLE, spec.getVisibility());
		assertEquals(6 + 21, spec.getChildCount());
		assertTrue(((TableLayout) details.findViewById(R.id.car_features)).getChildCount() > 0);
		TableLayout dealers = details.findViewById(R.id.dealer_details);
		assertEquals("Capital Maruti", ((TextView) ((TableRow) dealers.getChildAt(0)).getChildAt(0)).getText().toString());

		TableLayout reviews = details.findViewById(R.id.users_review);
		Button loadMore = (Button) reviews.getChildAt(reviews.getChildCount() - 1);
		assertEquals(10 * 3 + 1, reviews.getChildCount());
		while (loadMore.getVisibility() == View.VISIBLE) {
			int rows = reviews.getChildCount();
			loadMore.performClick();
			waitFor(() -> reviews.getChildCount() > rows || loadMore.getVisibility() != View.VISIBLE);
		}
		assertEquals(23 * 3 + 1, reviews.getChildCount());
	}

	@Test
	public void allReviewsPageToTheEndAndWriteReviewOpensTheReviewTab() {
		CarResultActivity details = openDetails();
		details.findViewById(R.id.users_review_button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
		CarResultReviewActivity all = (CarResultReviewActivity) open(request.intent);
		ListView list = all.findViewById(R.id.result_review_listing);
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Deepak", text(first, R.id.result_review_name));
		assertEquals(3.0f, ((RatingBar) first.findViewById(R.id.result_review_ratingbar)).getRating(), 0.01);
		assertTrue(text(first, R.id.result_review_date).matches("\\d+/\\d+/2023"));
		View loadMore = all.findViewById(R.id.result_review_loadMoreText);
		loadMore.performClick();
		waitFor(() -> list.getAdapter().getCount() == 20);
		loadMore.performClick();
		waitFor(() -> list.getAdapter().getCount() == 23 && loadMore.getVisibility() == View.GONE);

		all.findViewById(R.id.result_review_review).performClick();
		shadowOf(details).receiveResult(request.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		assertEquals(1, ((TabHostActivity) details.getParent()).getTabHost().getCurrentTab());
	}

	@Test
	public void reviewIsCheckedPostedAndComesBackEditable() {
		CarResultActivity details = openDetails();
		TabHostActivity tabs = (TabHostActivity) details.getParent();
		tabs.getTabHost().setCurrentTab(1);
		CarReviewActivity review = (CarReviewActivity) tabs.getLocalActivityManager().getActivity("Review");
		Button post = review.findViewById(R.id.postReview);
		post.performClick();
		assertEquals("Please give any review to proceed", ShadowToast.getTextOfLatestToast());
		((RatingBar) review.findViewById(R.id.user_rating)).setRating(4);
		post.performClick();
		assertEquals("Please type your Name", ShadowToast.getTextOfLatestToast());
		((EditText) review.findViewById(R.id.editName)).setText("Tester");
		post.performClick();
		assertEquals("Please type your Comment", ShadowToast.getTextOfLatestToast());
		((EditText) review.findViewById(R.id.editComment)).setText("Nice & quick");
		post.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Thankyou"));

		CarResultActivity again = openDetails();
		TableLayout reviews = again.findViewById(R.id.users_review);
		assertEquals("Tester", ((TextView) ((TableRow) reviews.getChildAt(0)).getChildAt(0)).getText().toString());
		TabHostActivity tabsAgain = (TabHostActivity) again.getParent();
		tabsAgain.getTabHost().setCurrentTab(1);
		CarReviewActivity edit = (CarReviewActivity) tabsAgain.getLocalActivityManager().getActivity("Review");
		assertEquals("Tester", ((EditText) edit.findViewById(R.id.editName)).getText().toString());
		assertEquals("Nice & quick", ((EditText) edit.findViewById(R.id.editComment)).getText().toString());
		assertEquals(4f, ((RatingBar) edit.findViewById(R.id.user_rating)).getRating(), 0.01);
	}

	@Test
	public void thumbnailZoomsAndCompareIsPreset() {
		CarResultActivity details = openDetails();
		details.findViewById(R.id.thumbnail).performClick();
		ZoomActivity zoom = (ZoomActivity) open(next(ZoomActivity.class));
		assertTrue(shadowOf((android.webkit.WebView) zoom.findViewById(R.id.zoom)).getLastLoadDataWithBaseURL().data
				.contains("src=\"http://autodata.example/images/large/101.png\""));

		details.findViewById(R.id.compare).performClick();
		Intent compare = next(SelectCompareActivity.class);
		assertEquals("Maruti", compare.getStringExtra("brand"));
		assertEquals("Swift", compare.getStringExtra("car"));
		assertEquals("VXI", compare.getStringExtra("model"));
	}

	@Test
	public void shareReachesFacebookTwitterAndTheChooser() {
		CarResultActivity details = openDetails();
		details.findViewById(R.id.facebook).performClick();
		Intent fb = next(FacebookActivity.class);
		assertEquals("Maruti Swift VXI Price for Delhi is Rs. 5,60,000", fb.getStringExtra("caption"));
		open(fb);
		assertEquals("Not Shared", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.twitter).performClick();
		AlertDialog tweet = (AlertDialog) ShadowDialog.getLatestDialog();
		tweet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent tw = next(com.android.twitter.TwitterConnection.class);
		assertTrue(tw.getStringExtra("text").startsWith("Maruti Swift VXI Price in Delhi is Rs. 5,60,000"));

		details.findViewById(R.id.shareChooser).performClick();
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Maruti Swift VXI priced at Rs. 5,60,000"));
	}
}
