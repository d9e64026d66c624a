/*
 * Builds the app's custom options menu and acts on what is chosen from it. The constructor
 * configures a CustomMenu with this object as its listener, then fills it with nine captioned icon
 * items, each tagged with one of the MENU_ITEM ids. When an item is chosen, MenuItemSelectedEvent
 * switches on that id. Depending on the id, it starts an info screen, opens a web page, returns to
 * the launcher or shows a release-notes dialog. The context given to the constructor is used for
 * each of these, so it must be able to start activities and show dialogs.
 */
package com.priraro.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuHandler implements CustomMenu.OnMenuItemSelectedListener {
	
	/**
	 * Ids given to the items in loadMenuItems and matched again in MenuItemSelectedEvent. They
	 * must stay distinct, since the switch goes by id alone.
	 */
	public static final int MENU_ITEM_ABOUT = 1;
	public static final int MENU_ITEM_CONTACT = 2;
	public static final int MENU_ITEM_TERMS = 3;
	public static final int MENU_ITEM_PRIVACY_POLICY = 4;
	public static final int MENU_ITEM_FACEBOOK = 5;
	public static final int MENU_ITEM_TWITTER = 6;
	public static final int MENU_ITEM_REVIEW = 7;
	public static final int MENU_ITEM_HOME = 8;
	public static final int MENU_ITEM_VERSION = 9;
	
	/**
	 * Passed to the menu as items per line for each orientation.
	 */
	public static final int ITEMS_PER_LINE_PORTRAIT = 3;
	public static final int ITEMS_PER_LINE_LANDSCAPE = 6;
	
	/**
	 * Used by the about, contact, terms and privacy cases. The other cases declare a local Intent
	 * i that hides this field.
	 */
	Intent i;
	
	public CustomMenu mMenu;
	public Context context;

	/**
	 * Hide-on-select and the per-line counts are set before loadMenuItems hands over the items.
	 */
	public MenuHandler(Context appContext, LayoutInflater inflater) {
		
		//keep a reference to the host activity
		context = appContext;
		
		//create a new custom menu and pass it the host activity and this object as the event listener
		mMenu = new CustomMenu(appContext, this,inflater);
		
		//set hide on select to true
		mMenu.setHideOnSelect(true);
		
		//set menu items per line in portrait orientation to 3
		mMenu.setItemsPerLineInPortraitOrientation(ITEMS_PER_LINE_PORTRAIT);

		//set menu items per line in landscape orientation to 6
		mMenu.setItemsPerLineInLandscapeOrientation(ITEMS_PER_LINE_LANDSCAPE);
				
		//finally load the menu
		loadMenuItems(appContext);
	}
	
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// An id with no case, such as 0, does nothing.
		switch(selection.getId()) {
		case MENU_ITEM_ABOUT: {
			i = new Intent(context, AboutUsActivity.class);
			context.startActivity(i);
			break;
		}
		case MENU_ITEM_CONTACT: {
			i = new Intent(context, ContactUsActivity.class);
			context.startActivity(i);
			break;
		}
		case MENU_ITEM_TERMS: {
			i = new Intent(context, TermsActivity.class);
			context.startActivity(i);
			break;
		}

		case MENU_ITEM_PRIVACY_POLICY: {
			i = new Intent(context, PrivacyPolicyActivity.class);
			context.startActivity(i);
			break;
		}
		case MENU_ITEM_FACEBOOK: {
			String url = "https://www.facebook.com/autoguide";
			// The Facebook, review and Twitter cases each open a URL with ACTION_VIEW and leave
			// the choice of app to the system.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
			break;
		}
		case MENU_ITEM_REVIEW: {
			String url = "http://www.autoguide.example/review.php";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
			break;
		}
		case MENU_ITEM_TWITTER: {
			String url = "https://twitter.com/AutoGuide/";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
			break;
		}
		case MENU_ITEM_HOME: {
			Intent i = new Intent(context, LauncherActivity.class);
			// CLEAR_TOP brings an existing launcher in the task to the front and finishes the
			// screens above it, instead of stacking a second launcher.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			break;
		}
		case MENU_ITEM_VERSION: {
			// A new plain dialog is built on each selection. Its content is a scroll view, so the
			// long release notes can be scrolled.
			Dialog d = new Dialog(context);
			d.setTitle("Releases");
			
			ScrollView scroll = new ScrollView(context);
			scroll.setBackgroundColor(Color.WHITE);
			

			TextView t = new TextView(context);
			t.setPadding(10, 10, 10, 10);
			// Html.fromHtml turns the markup into styled text, handling tags such as u, b and br.
			// The padding is 10 pixels on each side.
			t.setText(Html.fromHtml("<html><head><title></title></head><body>"
									+"<p>"
									+"<span style= \" color:#f0ffff;\"><u>v2.0.1 (Current Release)</u></span><br/><br/>"
									+"<span style=\"color:#f0ffff;\"><b>We bring you the World of Cars at your fingertip. Keeping current features intact , this version delivers everything that a car owner or a car buyer can ask for.</b></span>"
									+"</p>"
									+"<p>"
									+"<span style=\"color:#f0ffff;\">1. Car Comparison<br /> 2. Car Maintenance Tracker<br />3. Fuel Cost Estimation Tool<br />4. User Reviews On Cars<br />5. EMI Calculator<br />6.Top 10 Cars Rated by Users<br />Insurance Agents ,Car Accessory Dealers Listing and many more...</span>"
									+"</p>"
									+" <p>"
									+" <span style=\"color:#f0ffff;\"><u>v1.1.1&nbsp;</u></span>"
									+"</p>"
									+" <p>"
									+" <span style=\"color:#f0ffff;\"><b>A stable release with many bug fixes and features to improve usability.</b></span>"
									+"</p>"
									+" "
									+" <p>"
									+" <span style=\"color:#f0ffff;\">"
									+"1. Open the videos right in youtube app, letting you comment, like and rate videos right from the application.<br /> 2. Searching your city is now easier with filters and fast scroll.<br /> 3. ANRs have been taken care of.<br /> 4. Crashes have been fixed.<br /> 5. No more  \"No options available\" while searching."
									+"</span>"
									+"</p>"
									+" <p>"
									+" <span style=\"color:#f0ffff;\"><u>v1.1</u></span>"
									+"</p>"
									+" <p>"
									+" <span style=\"color:#f0ffff;\"><b>An important release with many new features and much more stable app experience for Car Lovers.</b></span>"
									+"</p>"
									+" "
									+" <p>"
									+" <span style=\"color:#f0ffff;\">"
									+"1. Important car news straight onto your fingertips<br /> 2. Image gallery with options to share.<br /> 3. Video gallery. "
									+"</span>"
									+"</p>"
									+" <p>"
									+" <span style=\"color:#f0ffff;\"><u>v1.0</u></span>"
									+"</p>"
									+" <p>"
									+" <span style=\"color:#f0ffff;\"><b>The maiden release.</b></span>"
									+"</p>"
									+" <p>"
									+" <span style=\"color:#f0ffff;\">"
									+"1. Search cars right from the app<br /> 2. Get technical specification, car features and price of cars<br /> 3. Get contact details of car dealers in your city."
									+"</span>"
									+"</p>"
									+" "
									+" </body> </html>"));
			// The text view goes inside the scroll view, and the scroll view becomes the dialog's
			// whole content.
			scroll.addView(t);
			d.setContentView(scroll);
			d.show();
			break;
		}
		}
	}
	
	/**
	 * Builds the item list in the order it is added and hands it to the menu. con is used only for
	 * the error alert.
	 */
	private void loadMenuItems(Context con) {	
		//build menu item list
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

		// Each item gets a caption, an icon resource and an id from the constants above. A new
		// CustomMenuItem is made each time, so no two entries share an object.
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Privacy policy");
		cmi.setImageResourceId(R.drawable.ic_privacy_policy);
		cmi.setId(MENU_ITEM_PRIVACY_POLICY);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("Contact us");
		cmi.setImageResourceId(R.drawable.ic_contact);
		cmi.setId(MENU_ITEM_CONTACT);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("Disclaimer");
		cmi.setImageResourceId(R.drawable.ic_disclaimer);
		cmi.setId(MENU_ITEM_TERMS);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("About us");
		cmi.setImageResourceId(R.drawable.ic_about_us);
		cmi.setId(MENU_ITEM_ABOUT);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("Follow us on Twitter");
		cmi.setImageResourceId(R.drawable.ic_menu_twitter);
		cmi.setId(MENU_ITEM_TWITTER);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("Like us on Facebook");
		cmi.setImageResourceId(R.drawable.ic_menu_facebook);
		cmi.setId(MENU_ITEM_FACEBOOK);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("Review our app");
		cmi.setImageResourceId(R.drawable.ic_menu_review);
		cmi.setId(MENU_ITEM_REVIEW);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("Home");
		cmi.setImageResourceId(R.drawable.ic_menu_home);
		cmi.setId(MENU_ITEM_HOME);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		// The \n splits this caption over two lines.
		cmi.setCaption("Versions &\nReleases");
		cmi.setImageResourceId(R.drawable.ic_menu_info_details);
		cmi.setId(MENU_ITEM_VERSION);
		menuItems.add(cmi);
		
		//add menu items to the menu unless it is showing
		if (!mMenu.isShowing()) {
			// Reached only while the menu is not showing. If setMenuItems throws, its message
			// appears in an alert titled "Menu Error!" instead of the exception leaving the
			// constructor.
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(con);
				alert.setTitle("Menu Error!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}
	}
	
	
	/**
	 * Returns the single CustomMenu created in the constructor.
	 */
	public CustomMenu getCustomMenu() {
		return mMenu;
	}

}
