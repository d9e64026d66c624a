package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/**
 * Runs the app under Robolectric against the stand-in content server, with the real TabHost so
 * that tab screens start their tab activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.RealTabHost.class, AppTest.RealTabSpec.class, AppTest.RealTabActivity.class, AppTest.TabChildren.class })
public abstract class AppTest {
	static ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class TabChildren {
		@RealObject
		LocalActivityManager real;
		final Map<String, Activity> started = new HashMap<>();

		@Implementation
		public Window startActivity(String id, Intent intent) {
			Activity child = started.get(id);
			if (child == null) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(classOf(intent), intent);
				shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				ReflectionHelpers.setField(c.get(), "mEmbeddedID", id);
				child = c.setup().get();
				started.put(id, child);
			}
			return child.getWindow();
		}

		@Implementation
		public Activity getActivity(String id) {
			return started.get(id);
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets worker threads and the main looper run until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the app as the launcher does and returns the home screen it opens. */
	static LauncherActivity startApp() {
		shadowOf(app()).clearNextStartedActivities();
		Robolectric.buildActivity(PreLauncherActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return (LauncherActivity) open(next(LauncherActivity.class));
	}

	/** The next activity started from anywhere in the app, which must be of the given class. */
	static Intent next(Class<?> expected) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the layout-less controller that was started and the screen it starts for a result. */
	static Activity throughController(Class<? extends Activity> controller) {
		return open(shadowOf(open(next(controller))).getNextStartedActivityForResult().intent);
	}

	static Activity open(Intent intent) {
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	/** Clicks the tile whose caption is given on the home screen. */
	static void clickTile(LauncherActivity home, String caption) {
		clickItem(home.findViewById(R.id.grid), R.id.launcher_menu_item_desc, caption, R.id.launcher_menu_item_thumb);
	}

	/** Builds the adapter's rows and clicks the view of the row whose text view reads the caption. */
	static void clickItem(android.widget.AdapterView<?> list, int textId, String caption, int clickId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = row.findViewById(textId);
			if (t != null && t.getText().toString().equals(caption)) {
				row.findViewById(clickId).performClick();
				return;
			}
		}
		fail("no item " + caption);
	}

	/** Clicks a button that fetches a pick list, waits for the list and picks the given entry. */
	static void pick(Activity caller, int button, String entry) {
		while (shadowOf(caller).getNextStartedActivityForResult() != null) {
		}
		shadowOf(app()).clearNextStartedActivities();
		caller.findViewById(button).performClick();
		waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		Activity list = open(request.intent);
		ListView rows = list.findViewById(R.id.select_list);
		View row = null;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (entry.equals(rows.getAdapter().getItem(i))) {
				row = rows.getAdapter().getView(i, null, rows);
			}
		}
		assertNotNull("no entry " + entry, row);
		row.findViewById(R.id.select_list_item).performClick();
		shadowOf(caller).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(app()).clearNextStartedActivities();
	}

	/** Opens a date picker with the given view and confirms the date that many days from today. */
	static void pickDate(View opener, int days) {
		opener.performClick();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, days);
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
