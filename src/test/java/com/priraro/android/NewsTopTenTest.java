/*
 * Covers Car News & Reviews and Top 10 Rated Cars. openNews goes home, taps the news tile and
 * presses one of the launcher's buttons to reach the tab host; each tab's activity is looked up by
 * tag through its LocalActivityManager. The other tests cover the news lists, favourites marked
 * with the star checkbox, the article WebView and its script bridge, and the news fetch run at
 * start-up into the local database. The last test checks that a top-ten row opens the car search
 * with brand and model already set.
 */
package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Car News & Reviews with favourites and the background fetch, and Top 10 Rated Cars. */
public class NewsTopTenTest extends AppTest {

	/**
	 * Compares button with == against literals, which only works because callers pass literals;
	 * any value other than "news" or "reviews" selects favourites. The started-activity list is
	 * cleared so next finds the tab host.
	 */
	static NewsTabHostActivity openNews(String button) {
		LauncherActivity home = startApp();
		clickTile(home, "Car News & Reviews");
		Activity launcher = open(next(NewsLauncherActivity.class));
		shadowOf(app()).clearNextStartedActivities();
		launcher.findViewById(button == "news" ? R.id.news_launcher_news : button == "reviews" ? R.id.news_launcher_reviews
				: R.id.news_launcher_favorites).performClick();
		return (NewsTabHostActivity) open(next(NewsTabHostActivity.class));
	}

	static ListView list(Activity tab) {
		return tab.findViewById(R.id.newsList);
	}

	@Test
	public void newsAndReviewsTabsListTheirItemsNewestFirst() {
		NewsTabHostActivity tabs = openNews("news");
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		Activity news = tabs.getLocalActivityManager().getActivity("News");
		waitFor(() -> list(news).getAdapter().getCount() == 7);
		View first = list(news).getAdapter().getView(0, null, list(news));
		assertEquals("Monsoon car care tips", text(first, R.id.news_title));
		assertTrue(text(first, R.id.news_date).contains("2025"));

		tabs.getTabHost().setCurrentTab(2);
		Activity reviews = tabs.getLocalActivityManager().getActivity("Reviews");
		waitFor(() -> list(reviews).getAdapter().getCount() == 5);
		assertEquals("Review: Tata Tiago XZ", text(list(reviews).getAdapter().getView(0, null, list(reviews)), R.id.news_title));
	}

	@Test
	public void starMarksFavouritesAndTheFavouritesTabListsThem() {
		NewsTabHostActivity tabs = openNews("favorites");
		Activity favorites = tabs.getLocalActivityManager().getActivity("Favorites");
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(text(favorites, R.id.text).startsWith("Please tab on the star"));

		tabs.getTabHost().setCurrentTab(1);
		Activity newsTab = tabs.getLocalActivityManager().getActivity("News");
		waitFor(() -> list(newsTab).getAdapter().getCount() == 7);
		((CheckBox) list(newsTab).getAdapter().getView(1, null, list(newsTab)).findViewById(R.id.news_favorite_checkbox)).setChecked(true);
		((CheckBox) list(newsTab).getAdapter().getView(2, null, list(newsTab)).findViewById(R.id.news_favorite_checkbox)).setChecked(true);
		((CheckBox) list(newsTab).getAdapter().getView(2, null, list(newsTab)).findViewById(R.id.news_favorite_checkbox)).setChecked(false);
		ActivityController<NewsFavoritesActivity> c = Robolectric.buildActivity(NewsFavoritesActivity.class).create();
		ViewGroup firstAd = c.get().findViewById(R.id.advertisement);
		Activity favoritesAgain = c.start().resume().get();
		idle();
		assertEquals(1, list(favoritesAgain).getAdapter().getCount());
		assertEquals("New safety rules from April", text(list(favoritesAgain).getAdapter().getView(0, null, list(favoritesAgain)), R.id.news_title));
		assertEquals(1, ((ViewGroup) favoritesAgain.findViewById(R.id.advertisement)).getChildCount());
		c.pause();
		idle();
		assertEquals(0, firstAd.getChildCount());
	}

	@Test
	public void tappingARowOpensItsArticleAndNoAddressSaysSo() throws Exception {
		NewsTabHostActivity tabs = openNews("news");
		Activity news = tabs.getLocalActivityManager().getActivity("News");
		waitFor(() -> list(news).getAdapter().getCount() == 7);
		list(news).getAdapter().getView(0, null, list(news)).findViewById(R.id.news_title).performClick();
		Activity article = open(next(NewsItemActivity.class));
		String url = shadowOf((WebView) article.findViewById(R.id.NewsContainer)).getLastLoadedUrl();
		assertEquals("http://autonews.example/blog/item12.html", url);
		assertTrue(Helper.getContent(url).contains("<h1>Monsoon car care tips</h1>"));
		NewsItemActivity.NewsItemJavaScriptListener bridge = (NewsItemActivity.NewsItemJavaScriptListener) shadowOf(
				(WebView) article.findViewById(R.id.NewsContainer)).getJavascriptInterface("Android");
		Thread script = new Thread(() -> bridge.tweet(url));
		script.start();
		script.join();
		idle();
		assertEquals("Tweet", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		Activity none = Robolectric.buildActivity(NewsItemActivity.class, new Intent(app(), NewsItemActivity.class).putExtra("url", (String) null)).setup().get();
		assertEquals("Unable to connect to server. Please try again later", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void launchBroadcastFetchesOnlyNewerNewsThenAsksForTheCache() throws Exception {
		JSONArray all = new JSONArray(Helper.getContent("http://api.example/blog/androidv2/getNewsAndReviewsList.php"));
		JSONArray older = new JSONArray();
		for (int i = 2; i < all.length(); i++) {
			older.put(all.get(i));
		}
		NewsProjectOpenHelper db = new NewsProjectOpenHelper(app());
		db.insertJSONArray(older.toString());
		assertEquals(10, db.getCountNews());
		startApp();
		waitFor(() -> db.getCountNews() == 12);
		waitFor(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "com.priraro.android.FETCHED_LATEST_NEWS".equals(i.getAction())));

		// Deletes the newest item by its date; StartNewsFetchingActivity finishes at once and its
		// fetch brings the count back to 12.
		db.getWritableDatabase().delete(NewsProjectOpenHelper.TABLE, NewsProjectOpenHelper.DATE + "=?", new String[] { all.getJSONObject(0).getString("date") });
		Activity alarm = Robolectric.buildActivity(StartNewsFetchingActivity.class).setup().get();
		assertTrue(alarm.isFinishing());
		waitFor(() -> db.getCountNews() == 12);
	}

	@Test
	public void topTenListsTheBestRatedAndARowPresetsSearchCars() {
		LauncherActivity home = startApp();
		clickTile(home, "Top 10 Rated Cars");
		Activity top = open(next(TopTenCarsActivity.class));
		ListView list = top.findViewById(R.id.top10_listing);
		waitFor(() -> list.getAdapter().getCount() == 10);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Hyundai i20 Asta", text(first, R.id.top10_item_name));
		assertEquals("4.6", text(first, R.id.top10_item_score));
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.top10_item_ratingbar)).getRating(), 0.5);
		assertEquals("Total reviews - 23", text(list.getAdapter().getView(3, null, list), R.id.top10_item_total_reviews));
		first.findViewById(R.id.top_10_layout).performClick();
		Intent search = next(SelectActivity.class);
		SelectActivity select = (SelectActivity) open(search);
		assertEquals("Hyundai", text(select, R.id.brand_id));
		assertEquals("i20", text(select, R.id.car_id));
		assertTrue(select.findViewById(R.id.model_id).isEnabled());
	}
}
