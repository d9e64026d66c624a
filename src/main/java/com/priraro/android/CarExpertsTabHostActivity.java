/*
 * Tab-host base activity that wires a shared header (back and home buttons, title), a footer bar
 * and an optional pop-up menu held in mMenu, and runs a Google Analytics session opened in
 * onCreate and flushed in onStop. setUpHeaderFooter looks up both header and footer from the
 * content view, so it must run after the layout is set. The header button visibility helpers then
 * rely on it having found those buttons. A footer tap only shows a toast naming the tile, except
 * More, which also toggles the menu that the menu and back keys control.
 */
package com.priraro.android;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class CarExpertsTabHostActivity extends TabActivity {

	/*
	 * Header and footer elements of activity UI
	 */
	View header;
	ImageButton backButton;
	ImageButton homeButton;

	View footer;
	public RelativeLayout footerSearchCars;
	public RelativeLayout footerCarGallery;
	public RelativeLayout footerCarComparison;
	public RelativeLayout footerMore;

	/*
	 * Header Title
	 */
	TextView title;

	/*
	 * Optional footer menu elements
	 */
	public RelativeLayout footerCarNews;

	public RelativeLayout footerTools;

	/**
	 * Back finishes this activity; home starts LauncherActivity as a plain new activity with no
	 * intent flags.
	 */
	private class HeaderOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i;
			switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;

			case R.id.home_button:

				i = new Intent(getApplicationContext(), LauncherActivity.class);
				startActivity(i);
				break;
			}
		}
	}

	/**
	 * Each case covers a footer tile and its matching footerMenu item; the news tile has no menu
	 * counterpart.
	 */
	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.footerSearchCars:
			case R.id.footerMenuSearchCars:
				Toast.makeText(getApplicationContext(), "Car Search",
						Toast.LENGTH_LONG).show();
				break;

			case R.id.footerCarGallery:
			case R.id.footerMenuCarGallery:

				Toast.makeText(getApplicationContext(), "Car Gallery",
						Toast.LENGTH_LONG).show();
				break;

			case R.id.footerCarComparison:
			case R.id.footerMenuCarComparison:

				Toast.makeText(getApplicationContext(), "Car Comparison",
						Toast.LENGTH_LONG).show();
				break;

			// The only tile that does more than show a toast: it opens or closes the pop-up menu.
			case R.id.footerMore:

				Toast.makeText(getApplicationContext(), "More",
						Toast.LENGTH_LONG).show();

				toggleDetailedMenu();
				break;

			case R.id.footerTools:
			case R.id.footerMenuTools:
				Toast.makeText(getApplicationContext(), "Car tools",
						Toast.LENGTH_LONG).show();

				break;

			case R.id.footerCarNews:
				Toast.makeText(getApplicationContext(), "Car News",
						Toast.LENGTH_LONG).show();

				break;
			}
		}
	}

	/**
	 * Shared tracker from getInstance, opened in onCreate and flushed in onStop.
	 */
	public GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Google analytics code
		 */

		tracker.startNewSession("UA-00000000-0", this);

		// Queued hits are also sent on this period, in addition to the flush in onStop.
		tracker.setDispatchPeriod(10);

	}

	/**
	 * Looks up heading_text on every call; before a layout containing it is set, the title is
	 * skipped.
	 */
	protected void setTitle(String t) {
		title = (TextView) this.findViewById(R.id.heading_text);
		if (title != null)
			title.setText(t);
	}

	// Method to handle footer visibility
	public void toggleFooterMenu() {

		// Only a GONE footer is shown; VISIBLE and INVISIBLE both take the hide branch, which
		// fades out over 300 ms and ends GONE.
		if (footer != null) {
			// Fade in animation for displaying the footer menu
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnimation.setDuration(300);

			// Fade out animation for hiding the footer menu
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(300);

			if (footer.getVisibility() != Button.VISIBLE
					&& footer.getVisibility() != Button.INVISIBLE) {
				Logger.e("Footer Menu: Menu invisible... making it visible");
				footer.setVisibility(Button.VISIBLE);
				footer.startAnimation(fadeInAnimation);
			} else {
				Logger.e("Footer Menu: Menu visible... making it invisible");
				footer.startAnimation(fadeOutAnimation);
				footer.setVisibility(Button.GONE);
			}
		} else {
			Logger.e("Footer Menu: Menu is null");
		}

	}

	// method to show footer
	public void showFooterMenu() {

		if (footer != null) {
			// Ensure that menu is visible
			footer.setVisibility(Button.VISIBLE);
		}

	}

	// method to hide footer
	public void hideFooterMenu() {

		// An INVISIBLE footer is left as it is.
		if (footer != null && footer.getVisibility() == Button.VISIBLE) {
			// Ensure that menu is hidden
			footer.setVisibility(Button.GONE);
		}

	}

	// Method to make font of all buttons and text views according to app
	public void setFont(ViewGroup group, Typeface font) {
		// Depth-first walk; Button extends TextView, so the cast holds for both, and nested groups
		// are recursed into.
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof Button)
				((TextView) v).setTypeface(font);
			else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}

	public void setUpHeaderFooter() {
		// Both views are looked up from the current content view, so the layout must already be
		// set. The comparison, gallery and search tiles are dereferenced unchecked and must exist
		// in footerView, while news, tools and more are optional.
		footer = this.findViewById(R.id.footerView);
		header = this.findViewById(R.id.header);

		if (footer != null) {
			/*
			 * Assign listeners to footer buttons
			 */
			footerCarComparison = (RelativeLayout) footer
					.findViewById(R.id.footerCarComparison);
			footerCarComparison.setOnClickListener(new FooterOnClickListener());

			footerCarGallery = (RelativeLayout) footer
					.findViewById(R.id.footerCarGallery);
			footerCarGallery.setOnClickListener(new FooterOnClickListener());

			footerCarNews = (RelativeLayout) footer
					.findViewById(R.id.footerCarNews);
			if (footerCarNews != null)
				footerCarNews.setOnClickListener(new FooterOnClickListener());

			footerTools = (RelativeLayout) footer
					.findViewById(R.id.footerTools);
			if (footerTools != null)
				footerTools.setOnClickListener(new FooterOnClickListener());

			footerMore = (RelativeLayout) footer.findViewById(R.id.footerMore);
			if (footerMore != null)
				footerMore.setOnClickListener(new FooterOnClickListener());

			footerSearchCars = (RelativeLayout) footer
					.findViewById(R.id.footerSearchCars);
			footerSearchCars
					.setOnClickListener(new FooterOnClickListener());

		}

		if (header != null) {
			homeButton = (ImageButton) header.findViewById(R.id.home_button);
			if (homeButton != null)
				homeButton.setOnClickListener(new HeaderOnClickListener());

			backButton = (ImageButton) header.findViewById(R.id.back_button);
			if (backButton != null)
				backButton.setOnClickListener(new HeaderOnClickListener());
		}

	}

	// Method to re-attach listeners to the header buttons
	protected void setBackButtonVisible(boolean b) {
		// The flag is not read; only fresh listeners are attached.
		if (homeButton != null)
			homeButton.setOnClickListener(new HeaderOnClickListener());

		if (backButton != null)
			backButton.setOnClickListener(new HeaderOnClickListener());
	}

	/**
	 * Last tile given the hover background; no method here clears earlier highlights.
	 */
	RelativeLayout activeFooterItem;

	/**
	 * Index map: 0 search, 1 comparison, 2 gallery, 3 tools, 4 more, 5 news; for example, 1
	 * highlights footerCarComparison. Values below -1 pass the guard but match no case, so the
	 * stored tile, if any, is highlighted again.
	 */
	protected void setActiveFooterMenu(int item) {
		// Footer menu hovering code
		if (item != -1 && item < 6) {
			switch (item) {
			case 0:
				activeFooterItem = (RelativeLayout) this
						.findViewById(R.id.footerSearchCars);
				break;
			case 1:
				activeFooterItem = (RelativeLayout) this
						.findViewById(R.id.footerCarComparison);
				break;
			case 2:
				activeFooterItem = (RelativeLayout) this
						.findViewById(R.id.footerCarGallery);
				break;
			case 3:
				activeFooterItem = (RelativeLayout) this
						.findViewById(R.id.footerTools);
				break;
			case 4:
				activeFooterItem = (RelativeLayout) this
						.findViewById(R.id.footerMore);
				break;
			case 5:
				activeFooterItem = (RelativeLayout) this
						.findViewById(R.id.footerCarNews);
				break;

			}
			if (activeFooterItem != null)
				activeFooterItem.setBackgroundResource(R.drawable.menu_bg_hover);
		}
	}

	// Method to handle menu visibility
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the menu key stops the framework's own menu handling; every other key
		// keeps its default behaviour.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleDetailedMenu();
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	// Method to handle back button press
	@Override
	public void onBackPressed() {

		// A visible footer is hidden first; the same press then either closes the showing pop-up
		// menu or falls through to the default back handling.
		if (footer != null && footer.getVisibility() == Button.VISIBLE) {
			footer.setVisibility(Button.GONE);
		}

		if (mMenu != null && mMenu.isShowing())
			mMenu.hide();
		else
			super.onBackPressed();
	}

	// Method to set font of entire activity
	public static final void setAppFont(ViewGroup mContainer, Typeface mFont) {
		// A null container or font makes the call a no-op; being static, it can be used without an
		// instance.
		if (mContainer == null || mFont == null)
			return;

		final int mCount = mContainer.getChildCount();

		// Loop through all of the children.
		for (int i = 0; i < mCount; ++i) {
			final View mChild = mContainer.getChildAt(i);
			if (mChild instanceof TextView || mChild instanceof Button) {
				// Set the font if it is a TextView.
				((TextView) mChild).setTypeface(mFont);
			} else if (mChild instanceof ViewGroup) {
				// Recursively attempt another ViewGroup.
				setAppFont((ViewGroup) mChild, mFont);
			}
		}
	}

	/**
	 * Not read by any method in this class.
	 */
	public MenuHandler myMenu;
	/**
	 * Pop-up menu toggled by the menu key and the More tile and closed by back; those actions do
	 * nothing while it is null.
	 */
	public CustomMenu mMenu;

	private void toggleDetailedMenu() {

		if (mMenu != null && mMenu.isShowing()) {
			mMenu.hide();
		} else if (mMenu != null) {
			// Anchored to the window's content view.
			mMenu.show(getWindow().getDecorView()
					.findViewById(android.R.id.content));
		}
	}

	/**
	 * Requires setUpHeaderFooter to have found the header and the home button, since neither is
	 * null-checked. Hiding uses INVISIBLE so the space stays, and home_text copies the button's
	 * resulting visibility.
	 */
	protected void setHomeVisibile(boolean b) {
		if (!b)
			homeButton.setVisibility(View.INVISIBLE);
		else
			homeButton.setVisibility(View.VISIBLE);
		header.findViewById(R.id.home_text).setVisibility(homeButton.getVisibility());
	}

	/**
	 * Requires backButton to have been found; hiding uses INVISIBLE, which keeps its space.
	 */
	protected void setBackVisibile(boolean b) {
		if (b)
			backButton.setVisibility(View.VISIBLE);
		else
			backButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * True only when VISIBLE, while INVISIBLE or GONE give false; the home button must already
	 * have been found.
	 */
	protected boolean getHomeVisibiley() {
		boolean b = false;
		switch (homeButton.getVisibility()) {
		case View.VISIBLE:
			b = true;
			break;
		default:
			b = false;
			break;
		}
		return b;
	}

	/**
	 * Same rule for the back button, which must already have been found.
	 */
	protected boolean getBackVisibile() {
		boolean b = false;
		switch (backButton.getVisibility()) {
		case View.VISIBLE:
			b = true;
			break;
		default:
			b = false;
			break;
		}
		return b;
	}

	@Override
	protected void onStop() {
		// Sends queued analytics hits before the activity stops.
		tracker.dispatch();
		super.onStop();
	}
}
