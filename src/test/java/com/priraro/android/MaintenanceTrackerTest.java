/*
 * Tests the Tools screen and the car maintenance tracker: adding and deleting cars, the eight-page
 * input form, and the handler activity that stores the values and sets reminder alarms. Stored
 * values use the string keys "1" to "8", and reminder request codes are built as "256" + car id +
 * key, so car 1 and key 3 give 25613. reminders() reads those alarms back as whole days from now.
 * save() skips the form and hands a values map straight to the handler, so the last test can
 * choose exact inputs for each reminder case.
 */
package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The Tools screen and the Car Maintenance Tracker: cars, the eight values, their reminders. */
public class MaintenanceTrackerTest extends AppTest {
	/**
	 * 24 × 3600 × 1000 ms, declared long so the day arithmetic in reminders and the tests stays in
	 * long.
	 */
	static final long DAY = 86400000L;

	static Activity tools() {
		LauncherActivity home = startApp();
		clickTile(home, "Tools");
		return open(next(CMTFCELauncherActivity.class));
	}

	static ListView cars(Activity list) {
		return list.findViewById(R.id.select_list);
	}

	static void clickCar(Activity list, String name) {
		clickItem(cars(list), R.id.select_list_item, name, R.id.select_list_item);
	}

	@Test
	public void toolsButtonsOpenTheTrackerTheFuelListAndTheEmiCalculator() {
		Activity tools = tools();
		tools.findViewById(R.id.cmt_launcher_cmt).performClick();
		assertTrue(next(CarMaintainenceTrackerCarListActivity.class).getBooleanExtra("cmt", false));
		tools.findViewById(R.id.cmt_launcher_fce).performClick();
		assertEquals(null, next(CarMaintainenceTrackerCarListActivity.class).getExtras());
		tools.findViewById(R.id.cmt_launcher_emi).performClick();
		next(EMICalculatorActivity.class);
	}

	@Test
	public void carsAreAddedByPickOrNameAndDeletedWithTheirValues() {
		Activity tools = tools();
		tools.findViewById(R.id.cmt_launcher_cmt).performClick();
		Activity list = open(next(CarMaintainenceTrackerCarListActivity.class));
		list.findViewById(R.id.cmt_add_button).performClick();
		Activity add = open(next(CarMaintainenceTrackerAddCarActivity.class));
		add.findViewById(R.id.submit).performClick();
		assertEquals("Carname should be atleast 2 characters long.", ShadowToast.getTextOfLatestToast());
		pick(add, R.id.brand_id, "Maruti");
		pick(add, R.id.car_id, "Swift");
		add.findViewById(R.id.submit).performClick();
		assertEquals("Maruti Swift Added. Long Tap To Delete.", ShadowToast.getTextOfLatestToast());
		list = addTypedCar(open(next(CarMaintainenceTrackerCarListActivity.class)), "My Car");
		assertEquals(2 + 1, cars(list).getAdapter().getCount());
		// Passes the view from position 0 back in as convertView, checking that a reused view is
		// rebound to the second car's name.
		View recycled = cars(list).getAdapter().getView(1, cars(list).getAdapter().getView(0, null, cars(list)), cars(list));
		assertEquals("My Car", text(recycled, R.id.select_list_item));

		Car first = new CarDatabaseHelper(app()).getCars()[0];
		// Stores a value for the first car so that the delete below can be seen to clear that
		// car's tracker values as well.
		new CMTDatabaseOpenHelper(app(), Integer.parseInt(first.id)).insertValue("2", "100");
		// Overrides getMenuInfo to point at position 0, the first car, since no real long-press
		// supplies menu info.
		RoboMenuItem delete = new RoboMenuItem(R.id.delete_item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		};
		list.onContextItemSelected(delete);
		assertEquals(1, new CarDatabaseHelper(app()).getCars().length);
		assertEquals(0, new CMTDatabaseOpenHelper(app(), Integer.parseInt(first.id)).getValues().size());
		clickCar(list, "My Car");
		assertEquals("My Car", next(CarMaintainenceTrackerActivity.class).getStringExtra("name"));
	}

	/** Adds a car by its typed name, checking the length rule, and returns the car list showing it. */
	static Activity addTypedCar(Activity list, String name) {
		// Builds the add screen directly with cmt=true; the one-character prefix must be rejected
		// before the full name is accepted, so name needs at least one character.
		Intent i = new Intent(app(), CarMaintainenceTrackerAddCarActivity.class).putExtra("cmt", true);
		Activity addCar = Robolectric.buildActivity(CarMaintainenceTrackerAddCarActivity.class, i).setup().get();
		((EditText) addCar.findViewById(R.id.cmt_add_car_edit)).setText(name.substring(0, 1));
		addCar.findViewById(R.id.submit).performClick();
		assertEquals("Carname should be atleast 2 characters long.", ShadowToast.getTextOfLatestToast());
		((EditText) addCar.findViewById(R.id.cmt_add_car_edit)).setText(name);
		addCar.findViewById(R.id.submit).performClick();
		assertEquals(name + " Added. Long Tap To Delete.", ShadowToast.getTextOfLatestToast());
		return open(next(CarMaintainenceTrackerCarListActivity.class));
	}

	/**
	 * Sets the text of the EditText with the given id.
	 */
	static void type(Activity page, int id, String value) {
		((EditText) page.findViewById(id)).setText(value);
	}

	/**
	 * Clicks the view with the given id, unlike next(Class), which checks a started intent.
	 */
	static void next(Activity page, int id) {
		page.findViewById(id).performClick();
	}

	/** The tracker's reminder alarms: request code to days from now. */
	static Map<Integer, Long> reminders() {
		// Keeps only alarms aimed at CMTReminderActivity, keyed by their id extra (0 if absent).
		// The milliseconds until each alarm are rounded to whole days, so a test's elapsed time
		// does not shift the count; a later alarm with the same id replaces an earlier one.
		Map<Integer, Long> days = new TreeMap<>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(CMTReminderActivity.class.getName())) {
				days.put(i.getIntExtra("id", 0), Math.round((a.getTriggerAtMs() - System.currentTimeMillis()) / (double) DAY));
			}
		}
		return days;
	}

	/** Opens the tracker's pages for the car from its grid and fills all eight. */
	static Activity fillPages(Activity grid, String monthlyRun) {
		// Checks the form's guards along the way: back on the first page is refused, and page 1
		// and page 2 each refuse to advance while their field is empty.
		AdapterView<?> features = grid.findViewById(R.id.grid);
		features.getAdapter().getView(0, null, features).findViewById(R.id.cmt_menu_item_thumb).performClick();
		Activity page = open(next(CarMaintainenceTrackerInputActivity.class));
		next(page, R.id.previousView1);
		assertEquals("Can't go back", ShadowToast.getTextOfLatestToast());
		next(page, R.id.nextView1);
		assertEquals("Please enter a value for odometer reading", ShadowToast.getTextOfLatestToast());
		type(page, R.id.cmt_odometer_reading, "10000");
		next(page, R.id.nextView1);
		next(page, R.id.nextView2);
		assertEquals("Please enter a value for average monthly run", ShadowToast.getTextOfLatestToast());
		type(page, R.id.cmt_average_monthly_run_button, monthlyRun);
		next(page, R.id.nextView2);
		pickDate(page.findViewById(R.id.cmt_service_button), -10);
		type(page, R.id.cmt_servce_kms, "5000");
		((SeekBar) page.findViewById(R.id.cmt_service_seekbar)).setProgress(6);
		next(page, R.id.nextView3);
		type(page, R.id.cmt_wheel_alignment_button, "5000");
		next(page, R.id.nextView4);
		type(page, R.id.cmt_tyre_changes_button, "40000");
		next(page, R.id.nextView5);
		pickDate(page.findViewById(R.id.cmt_check_tyres_air_button), -3);
		((SeekBar) page.findViewById(R.id.cmt_check_tyre_air_seekbar)).setProgress(15);
		next(page, R.id.nextView6);
		pickDate(page.findViewById(R.id.cmt_pollution_certificate_renewal_button), -100);
		next(page, R.id.nextView7);
		pickDate(page.findViewById(R.id.cmt_insurance_renewal_button), -300);
		next(page, R.id.nextView8);
		return page;
	}

	static Activity trackerGrid() {
		// Adds "My Car" as the only car and opens its tracker grid.
		Activity tools = tools();
		tools.findViewById(R.id.cmt_launcher_cmt).performClick();
		Activity list = addTypedCar(open(next(CarMaintainenceTrackerCarListActivity.class)), "My Car");
		clickCar(list, "My Car");
		return open(next(CarMaintainenceTrackerActivity.class));
	}

	@Test
	public void eightPagesAreStoredWithOneReminderEachAndUpdatedOnTheSecondSave() {
		// Reminders are expected for keys 3 to 8. The expected 12 for key 6 fits the seekbar's 15
		// days less the 3 days back of its date, and the expected 65 for key 8 fits 365 less 300.
		Activity grid = trackerGrid();
		fillPages(grid, "1500");
		Activity handler = open(next(CarMaintainenceTrackerInputHandlerActivity.class));
		Intent back = shadowOf(handler).getNextStartedActivityForResult().intent;
		assertEquals(CarMaintainenceTrackerCarListActivity.class.getName(), back.getComponent().getClassName());
		int id = Integer.parseInt(new CarDatabaseHelper(app()).getCars()[0].id);
		HashMap<?, ?> stored = new CMTDatabaseOpenHelper(app(), id).getValues();
		assertEquals("10000", stored.get("2"));
		assertEquals("1500", stored.get("1"));
		assertEquals("5000", stored.get("4"));
		Map<Integer, Long> expected = new TreeMap<>();
		expected.put(Integer.parseInt("256" + id + "3"), 100L);
		expected.put(Integer.parseInt("256" + id + "4"), 100L);
		expected.put(Integer.parseInt("256" + id + "5"), 780L);
		expected.put(Integer.parseInt("256" + id + "6"), 12L);
		expected.put(Integer.parseInt("256" + id + "7"), 1L);
		expected.put(Integer.parseInt("256" + id + "8"), 65L);
		assertEquals(expected, reminders());

		// Reopening at screen 2 for this car loads the stored monthly run. Raising the run from
		// 1500 to 3000.5 roughly halves the kilometre-based reminders: 100 becomes 50 for keys 3
		// and 4, and 780 becomes 390 for key 5.
		Activity again = Robolectric.buildActivity(CarMaintainenceTrackerInputActivity.class,
				new Intent(app(), CarMaintainenceTrackerInputActivity.class).putExtra("screen", 2).putExtra("car_id", id)).setup().get();
		assertEquals("1500", ((EditText) again.findViewById(R.id.cmt_average_monthly_run_button)).getText().toString());
		type(again, R.id.cmt_average_monthly_run_button, "3000.5");
		for (int n = 2; n <= 8; n++) {
			next(again, getId("nextView" + n));
		}
		Intent save = next(CarMaintainenceTrackerInputHandlerActivity.class);
		assertTrue(save.getBooleanExtra("update", false));
		open(save);
		assertEquals("3000.5", new CMTDatabaseOpenHelper(app(), id).getValues().get("1"));
		expected.put(Integer.parseInt("256" + id + "4"), 50L);
		expected.put(Integer.parseInt("256" + id + "5"), 390L);
		expected.put(Integer.parseInt("256" + id + "3"), 50L);
		assertEquals(expected, reminders());

		// Car 5's service entry has kilometres and months but no date; stepping through pages 4 to
		// 8 and saving keeps months "6" in key "3".
		save(5, "1", "1500", "2", "10000", "3", "{\"kms\":\"5000\",\"months\":\"6\"}");
		Activity noDate = Robolectric.buildActivity(CarMaintainenceTrackerInputActivity.class,
				new Intent(app(), CarMaintainenceTrackerInputActivity.class).putExtra("screen", 4).putExtra("car_id", 5)).setup().get();
		for (int n = 4; n <= 8; n++) {
			next(noDate, getId("nextView" + n));
		}
		open(next(CarMaintainenceTrackerInputHandlerActivity.class));
		assertTrue(new CMTDatabaseOpenHelper(app(), 5).getValues().get("3").toString().contains("\"months\":\"6\""));
	}

	/**
	 * Looks up a view id by name at run time, so the loops can address nextView2 to nextView8;
	 * getIdentifier returns 0 for a name that does not exist.
	 */
	static int getId(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	@Test
	public void reminderPostsItsNotificationWhoseScreenSnoozesTheSameAlarm() {
		Activity grid = trackerGrid();
		fillPages(grid, "1500");
		open(next(CarMaintainenceTrackerInputHandlerActivity.class));
		int id = Integer.parseInt(new CarDatabaseHelper(app()).getCars()[0].id);
		int code = Integer.parseInt("256" + id + "4");
		Map<Integer, Intent> fired = new HashMap<>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			fired.put(shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0), shadowOf(a.operation).getSavedIntent());
		}
		assertTrue(open(fired.get(Integer.parseInt("256" + id + "3"))).isFinishing());
		Activity alarm = open(fired.get(code));
		assertTrue(alarm.isFinishing());
		Activity screen = notified(code);
		assertEquals("You have pending Car Wheel Alignment of My Car", text(screen, R.id.cmt_remnder_text));
		pickDate(screen.findViewById(R.id.cmt_reminder_snooze), 1);
		assertEquals(Long.valueOf(1), reminders().get(code));
		assertEquals(6, reminders().size());
		assertTrue(screen.isFinishing());

		// Once the car is deleted, the tyre reminder's text falls back to "your car".
		new CarDatabaseHelper(app()).deleteCar(id);
		int tyres = Integer.parseInt("256" + id + "5");
		assertTrue(open(fired.get(tyres)).isFinishing());
		assertEquals("You have pending Tyre Changes of your car", text(notified(tyres), R.id.cmt_remnder_text));
	}

	/** Opens the screen that the reminder notification with the given id opens. */
	static Activity notified(int code) {
		// The notification id equals the alarm's request code; opening its content intent gives
		// the reminder screen.
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(code);
		return open(shadowOf(n.contentIntent).getSavedIntent());
	}

	/**
	 * Takes alternating keys and values; an odd count of arguments throws on keyValues[i + 1].
	 * Returns the reminders present after the handler runs.
	 */
	static Map<Integer, Long> save(int car, String... keyValues) {
		HashMap<String, String> values = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			values.put(keyValues[i], keyValues[i + 1]);
		}
		open(new Intent(app(), CarMaintainenceTrackerInputHandlerActivity.class).putExtra("values", values).putExtra("car_id", car));
		return reminders();
	}

	@Test
	public void reminderDaysFollowEachFormulaBranch() {
		String now = String.valueOf(System.currentTimeMillis());
		String monthAgo = String.valueOf(System.currentTimeMillis() - 30 * DAY);
		Map<Integer, Long> days = save(1, "1", "500", "2", "1000", "3", "{\"last\":\"" + now + "\",\"kms\":\"5000\",\"months\":\"6\"}",
				"4", "5000", "5", "4999", "7", monthAgo);
		assertEquals(Long.valueOf(180), days.get(25613));
		assertEquals(Long.valueOf(300), days.get(25614));
		assertEquals(Long.valueOf(270), days.get(25615));
		assertEquals(Long.valueOf(60), days.get(25617));
		assertEquals(4, days.size());

		// A 100 km service interval with a 6-month period, and a monthly run of "0", both lead to
		// missing reminders, as does an insurance date of now.
		days = save(2, "1", "20", "2", "1000", "3", "{\"last\":\"" + now + "\",\"kms\":\"100\",\"months\":\"6\"}");
		assertEquals(null, days.get(25623));
		days = save(3, "1", "0", "2", "1000", "4", "5000", "8", now);
		assertEquals(null, days.get(25634));
		assertEquals(null, days.get(25638));
	}
}
