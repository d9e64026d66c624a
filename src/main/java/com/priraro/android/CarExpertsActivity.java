/*
 * Base activity that wires a shared header (back and home buttons, title), a footer bar of
 * navigation tiles and an optional pop-up menu held in mMenu, and reports to a Google Analytics
 * session. footer and mMenu are never assigned here, so they stay null, and the code that uses
 * them does nothing, until a subclass or caller sets them. setUpHeaderFooter must run after footer
 * is set for the footer listeners to attach. Footer taps and the menu key go through
 * FooterOnClickListener and toggleDetailedMenu, and the back key closes the footer and menu before
 * leaving. The analytics session opens in onCreate and queued hits are sent in onStop.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class CarExpertsActivity extends Activity {

	/*
	 * Header and footer elements of activity UI
	 */
	View header;
	ImageButton backButton;
	ImageButton homeButton;

	/**
	 * Assigned outside this class; setUpHeaderFooter, the footer toggles and onBackPressed skip
	 * their footer work while it is null.
	 */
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
	 * Handles both header buttons: back finishes this activity and home starts LauncherActivity.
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
				// CLEAR_TOP closes the activities above an existing LauncherActivity in the task,
				// so home returns to it instead of stacking another copy; NEW_TASK goes with
				// starting from the application context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);
				break;
			}
		}
	}

	/**
	 * Shared by the footer bar tiles and the matching footerMenu items, which is why each case
	 * lists both ids; the news tile has no menu counterpart.
	 */
	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i;
			switch (v.getId()) {
			case R.id.footerSearchCars:
			case R.id.footerMenuSearchCars:
				i = new Intent(getApplicationContext(), SelectActivity.class);

				startActivity(i);
				break;

			case R.id.footerCarGallery:
			case R.id.footerMenuCarGallery:
				i = new Intent(getApplicationContext(),
						SelectGalleryActivity.class);

				startActivity(i);
				break;

			case R.id.footerCarComparison:
			case R.id.footerMenuCarComparison:
				i = new Intent(getApplicationContext(),
						SelectCompareActivity.class);

				startActivity(i);
				break;

			// More does not navigate; it opens or closes the custom pop-up menu.
			case R.id.footerMore:
				toggleDetailedMenu();
				break;

			case R.id.footerTools:
			case R.id.footerMenuTools:
				i = new Intent(getApplicationContext(),
						CMTFCELauncherActivity.class);
				startActivity(i);
				break;

			case R.id.footerCarNews:
				i = new Intent(getApplicationContext(),
						NewsLauncherActivity.class);
				startActivity(i);
				break;
			}
		}
	}

	/**
	 * Shared tracker from getInstance; onCreate opens its session and onStop flushes it.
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

		// Queued hits are also sent automatically on this period, in addition to the flush in
		// onStop.
		tracker.setDispatchPeriod(10);
	}
	
	/**
	 * Looks up the heading view on every call, so it takes effect only once a layout containing
	 * heading_text is set; otherwise the title is silently skipped.
	 */
	protected void setTitle(String t)
	{
		title = (TextView)this.findViewById(R.id.heading_text);
		if(title!=null)
		title.setText(t);
	}

	/**
	 * Shows the footer only when it is GONE; VISIBLE and INVISIBLE both count as shown, so an
	 * INVISIBLE footer is faded out and made GONE. Each fade lasts 300 ms.
	 */
	public void toggleFooterMenu() {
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

	public void showFooterMenu() {

		if (footer != null) {
			// Ensure that menu is visible
			footer.setVisibility(Button.VISIBLE);
		}

	}

	/**
	 * Only a VISIBLE footer is hidden; an INVISIBLE one is left as it is.
	 */
	public void hideFooterMenu() {

		if (footer != null && footer.getVisibility() == Button.VISIBLE) {
			// Ensure that menu is hidden
			footer.setVisibility(Button.GONE);
		}

	}

	/**
	 * Walks the view tree depth first, setting the typeface on every TextView (Button extends
	 * TextView, so the cast holds) and recursing into nested groups; unlike setAppFont it has no
	 * null check on its arguments.
	 */
	public void setFont(ViewGroup group, Typeface font) {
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

	/**
	 * Looks up header from the current content view and wires its buttons; footer is not looked up
	 * here, so its tiles get listeners only if footer was assigned before this call. The
	 * comparison, gallery and search tiles are dereferenced unchecked and must exist in the footer
	 * layout, while news, tools and more may be absent.
	 */
	public void setUpHeaderFooter() {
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

	/**
	 * The flag is not read; each call only attaches fresh listeners to whichever header buttons
	 * exist.
	 */
	protected void setBackButtonVisible(boolean b) {
		if (homeButton != null)
			homeButton.setOnClickListener(new HeaderOnClickListener());

		if (backButton != null)
			backButton.setOnClickListener(new HeaderOnClickListener());
	}

	/**
	 * Last footer tile given the hover background by setActiveFooterMenu; no method here clears
	 * that highlight.
	 */
	RelativeLayout activeFooterItem;

	/**
	 * Maps a tile index to its view and gives it the hover background: 0 search, 1 comparison, 2
	 * gallery, 3 tools, 4 more, 5 news. For example, item 3 highlights footerTools if the layout
	 * has it. Values below -1 pass the guard but match no case, so the previously stored tile, if
	 * any, is highlighted again.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Call method to show menu
			toggleDetailedMenu();

			// If handling events, don't call the superclass, so
			// that the menu doesn't get displayed.
			result = true;
		} else {
			// If you did not handle it, let it be handled
			// by the superclass
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	/**
	 * One back press can do two things: a visible footer is hidden, and then either the showing
	 * pop-up menu is closed or, if none is showing, the default back handling runs.
	 */
	@Override
	public void onBackPressed() {

		if (footer != null && footer.getVisibility() == Button.VISIBLE) {
			footer.setVisibility(Button.GONE);
		}

		if (mMenu != null && mMenu.isShowing())
			mMenu.hide();
		else
			super.onBackPressed();
	}

	/**
	 * Static form of setFont that can be called without an instance; a null container or font
	 * makes it a no-op.
	 */
	public static final void setAppFont(ViewGroup mContainer, Typeface mFont) {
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

	/**
	 * Hides the menu if it is showing, otherwise shows it anchored to the window's content view.
	 */
	private void toggleDetailedMenu() {

		if (mMenu != null && mMenu.isShowing()) {
			mMenu.hide();
		} else {
			if (mMenu != null)
				mMenu.show(getWindow().getDecorView().findViewById(
						android.R.id.content));
		}
	}

	/**
	 * Hides with INVISIBLE rather than GONE, so the header keeps the button's space; the home_text
	 * label copies the button's resulting visibility. Does nothing if the home button was not
	 * found.
	 */
	protected void setHomeVisibile(boolean b) {
		if (homeButton != null) {
			if (!b)
				homeButton.setVisibility(View.INVISIBLE);
			else
				homeButton.setVisibility(View.VISIBLE);
			header.findViewById(R.id.home_text).setVisibility(homeButton.getVisibility());
		}
	}

	/**
	 * Hiding uses INVISIBLE, which keeps the button's space; no-op when backButton is null.
	 */
	protected void setBackVisibile(boolean b) {
		if (b && backButton != null)
			backButton.setVisibility(View.VISIBLE);
		else if (backButton != null)
			backButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * True only for VISIBLE; INVISIBLE, GONE or a button that was never found all give false.
	 */
	protected boolean getHomeVisibiley() {
		boolean b = false;
		if (homeButton != null) {
			switch (homeButton.getVisibility()) {
			case View.VISIBLE:
				b = true;
				break;
			default:
				b = false;
				break;
			}
		}
		return b;
	}

	protected boolean getBackVisibile() {
		boolean b = false;
		if (backButton != null) {
			switch (backButton.getVisibility()) {
			case View.VISIBLE:
				b = true;
				break;
			default:
				b = false;
				break;
			}
		}
		return b;
	}

	
	/**
	 * Uses GONE, so the header's space is released when hidden; no-op until setUpHeaderFooter has
	 * found the header.
	 */
	protected void setHeaderVisible(boolean v)
	{
		if(header!=null)
		{
			if(v)
				header.setVisibility(View.VISIBLE);
			else
				header.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True only when the header was found and is VISIBLE.
	 */
	protected boolean getHeaderVisible(){
		boolean b = false;
		if (header != null) {
			switch (header.getVisibility()) {
			case View.VISIBLE:
				b = true;
				break;
			default:
				b = false;
				break;
			}
		}
		return b;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Sends queued analytics hits before the activity stops.
	 */
	@Override
	protected void onStop() {
		tracker.dispatch();
		super.onStop();
	}
}
