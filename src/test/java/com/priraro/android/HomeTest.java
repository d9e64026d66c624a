/*
 * Exercises the home screen: the dialogs shown at start-up, the launch broadcast and alarms, the
 * popup menu opened by the menu key, the info screens and the come-back reminder. homeDialog
 * builds a whole new LauncherActivity on each call, so each call counts as one app start. The
 * start count carries over from call to call within a test, which is why the first test's asserted
 * dialogs depend on exactly how many calls came before. showMenu opens the menu popup and choose
 * clicks an item in it, and the menu test and the info-screen test check where each item or header
 * button leads.
 */
package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's dialogs and alarms, the options menu, the info screens and the reminder. */
public class HomeTest extends AppTest {

	/**
	 * Resets the dialog record first, so a null result means this start showed no dialog rather
	 * than one left over from an earlier start; setup runs create, start and resume, which makes
	 * one full launch.
	 */
	static AlertDialog homeDialog(Intent intent) {
		ShadowDialog.reset();
		Robolectric.buildActivity(LauncherActivity.class, intent).setup();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Passes null through, so a test can compare a missing dialog's title directly.
	 */
	static String title(AlertDialog d) {
		return d == null ? null : shadowOf(d).getTitle().toString();
	}

	@Test
	public void welcomeOnceRateUsOnTheFifthStartUpdateOnRequestBroadcastAndAlarms() {
		assertEquals("Welcome", title(homeDialog(null)));
		for (int i = 2; i <= 4; i++) {
			assertNull(homeDialog(null));
		}
		AlertDialog rate = homeDialog(null);
		assertEquals("Rate us", title(rate));
		// The neutral button puts the request off, so the next Rate us comes five starts later.
		rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		for (int i = 1; i <= 4; i++) {
			assertNull(homeDialog(null));
		}
		rate = homeDialog(null);
		assertEquals("Rate us", title(rate));
		// Clears activities started earlier, so the next started activity is the one the positive
		// button opens.
		shadowOf(app()).clearNextStartedActivities();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://www.autoguide.example/review.php", shadowOf(app()).getNextStartedActivity().getDataString());
		for (int i = 1; i <= 6; i++) {
			assertNull(homeDialog(null));
		}

		// The updateavailable extra makes this start show the Update dialog.
		AlertDialog update = homeDialog(new Intent(app(), LauncherActivity.class).putExtra("updateavailable", true));
		assertEquals("Update", title(update));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.priraro.android", shadowOf(app()).getNextStartedActivity().getDataString());

		long launches = shadowOf(app()).getBroadcastIntents().stream().filter(i -> "com.priraro.android.APP_LAUNCHED".equals(i.getAction())).count();
		// 17 launch broadcasts means one per start: 1 + 3 + 1 + 4 + 1 + 6 + 1.
		assertEquals(17, launches);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, alarms.getScheduledAlarms().size());
		// 360 hours is 15 days: 360 × 3600 × 1000 = 1,296,000,000 ms; both alarms are checked
		// against this with a one-minute tolerance, because the clock moves during the test.
		long fifteenDays = 360L * 3600 * 1000;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertEquals(fifteenDays, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60000);
		}
	}

	@Test
	public void noThanksNeverAsksAgain() {
		for (int i = 1; i <= 4; i++) {
			homeDialog(null);
		}
		homeDialog(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		for (int i = 1; i <= 6; i++) {
			assertNull(homeDialog(null));
		}
	}

	/**
	 * Sends a menu key-down straight to the activity, asserts that the newest popup window is
	 * showing, and returns the table that holds the menu cells.
	 */
	static TableLayout showMenu(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(R.id.custom_menu_table);
	}

	/**
	 * Reopens the menu on every call, searches the rows and cells for an exact caption match,
	 * clicks it and asserts that the popup closes; if no cell matches, it fails with the missing
	 * caption.
	 */
	static void choose(Activity screen, String caption) {
		TableLayout table = showMenu(screen);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (text(row.getChildAt(c), R.id.custom_menu_item_caption).equals(caption)) {
					row.getChildAt(c).performClick();
					assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + caption);
	}

	@Test
	public void menuKeyShowsNineItemsThreeALineAndEachItemDoesItsJob() {
		LauncherActivity home = startApp();
		TableLayout table = showMenu(home);
		assertEquals(3, table.getChildCount());
		TableRow first = (TableRow) table.getChildAt(0);
		assertEquals(3, first.getChildCount());
		assertEquals("Privacy policy", text(first.getChildAt(0), R.id.custom_menu_item_caption));
		assertNotNull(((ImageView) first.getChildAt(0).findViewById(R.id.custom_menu_item_icon)).getDrawable());
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
		showMenu(home);
		home.onBackPressed();
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
		assertFalse(home.isFinishing());

		String[] screens = { "Privacy policy", "Contact us", "Disclaimer", "About us" };
		// Index-matched with screens: each caption opens the activity at the same position.
		Class<?>[] classes = { PrivacyPolicyActivity.class, ContactUsActivity.class, TermsActivity.class, AboutUsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			choose(home, screens[i]);
			next(classes[i]);
		}
		String[] pages = { "Follow us on Twitter", "Like us on Facebook", "Review our app" };
		// Each of these captions should start an ACTION_VIEW intent for the address at the same
		// index.
		String[] urls = { "https://twitter.com/AutoGuide/", "https://www.facebook.com/autoguide", "http://www.autoguide.example/review.php" };
		for (int i = 0; i < pages.length; i++) {
			choose(home, pages[i]);
			Intent view = shadowOf(app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}
		choose(home, "Home");
		// The Home item restarts the launcher with FLAG_ACTIVITY_CLEAR_TOP, tested with a bit
		// mask.
		assertTrue((next(LauncherActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The caption contains a line break, and choose needs an exact match.
		choose(home, "Versions &\nReleases");
		Dialog releases = ShadowDialog.getLatestDialog();
		assertTrue(releases.isShowing());
		assertEquals("Releases", shadowOf(releases).getTitle().toString());
	}

	@Test
	public void infoScreensShowTheirTextAndHeaderButtonsWork() {
		String[][] expected = { { "Privacy Policy", "Your privacy is important to us" }, { "Disclaimer", "doesn\u2019t work for you" },
				{ "About Us", "compare two cars" }, { "Contact Us", "feedback@autoportal.example" } };
		Class<?>[] classes = { PrivacyPolicyActivity.class, TermsActivity.class, AboutUsActivity.class, ContactUsActivity.class };
		for (int i = 0; i < classes.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) classes[i]).setup().get();
			assertEquals(expected[i][0], text(screen, R.id.aboutHeader));
			assertTrue(text(screen, R.id.aboutText).contains(expected[i][1]));
			// Clears activities started earlier, so next finds the intent started by the home
			// button.
			shadowOf(app()).clearNextStartedActivities();
			screen.findViewById(R.id.home_button).performClick();
			assertTrue((next(LauncherActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			// The back button finishes the info screen.
			screen.findViewById(R.id.back_button).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void comeBackReminderPostsANotificationThatOpensTheApp() {
		startApp();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		Intent fired = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			Intent i = shadowOf(alarm.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(ReminderActivity.class.getName())) {
				fired = i;
			}
		}
		Activity reminder = open(fired);
		assertTrue(reminder.isFinishing());
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(98911);
		assertEquals("Auto Advisor", n.tickerText.toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PreLauncherActivity.class.getName(), tap.getComponent().getClassName());
	}
}
