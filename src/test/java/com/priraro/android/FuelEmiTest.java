/*
 * Checks the fuel and loan tools of the Tools screen end to end. Helpers open the Tools screen,
 * add a car in fuel mode and add fill-ups through the add screen, checking its missing-field
 * toasts in order. The tests then check fill-up listing and deletion, the summary figures worked
 * from two fill-ups, and the EMI calculator's input checks and results.
 */
package com.priraro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Fuel Cost Estimator's fill-ups and summary, and the EMI Calculator, from the Tools screen. */
public class FuelEmiTest extends AppTest {

	static Activity tools() {
		LauncherActivity home = startApp();
		clickTile(home, "Tools");
		return open(next(CMTFCELauncherActivity.class));
	}

	/** Adds a car in fuel mode and opens its fill-up list. */
	static FCEFillUpListActivity fillUps() {
		tools().findViewById(R.id.cmt_launcher_fce).performClick();
		Activity list = open(next(CarMaintainenceTrackerCarListActivity.class));
		list.findViewById(R.id.cmt_add_button).performClick();
		Activity add = open(next(CarMaintainenceTrackerAddCarActivity.class));
		((EditText) add.findViewById(R.id.cmt_add_car_edit)).setText("My Car");
		add.findViewById(R.id.submit).performClick();
		// Adding a car returns to a fresh car list, and clicking the car's row opens its fill-up
		// list.
		list = open(next(CarMaintainenceTrackerCarListActivity.class));
		clickItem(list.findViewById(R.id.select_list), R.id.select_list_item, "My Car", R.id.select_list_item);
		return (FCEFillUpListActivity) open(next(FCEFillUpListActivity.class));
	}

	/**
	 * The item click opens the entry dialog; the text is then set on the input and confirmed with
	 * the positive button.
	 */
	static void enter(FCEAddNewActivity add, View item, EditText input, String value) {
		item.performClick();
		input.setText(value);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void submitExpecting(FCEAddNewActivity add, String toast) {
		add.findViewById(R.id.submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Adds one fill-up through the add screen, checking its rules on the way, and returns the list. */
	static FCEFillUpListActivity addFillUp(FCEFillUpListActivity list, int daysAgo, String odo, String litres, String total) {
		list.findViewById(R.id.fce_fillup_add_new).performClick();
		FCEAddNewActivity add = (FCEAddNewActivity) open(next(FCEAddNewActivity.class));
		// Each early submit names the next missing field, in the order date, odometer, cost per
		// litre, then litres or total.
		submitExpecting(add, "Please enter a date.");
		pickDate(add.item1, -daysAgo);
		submitExpecting(add, "Please enter the odometer reading.");
		enter(add, add.item2, add.odoInput, odo);
		submitExpecting(add, "Please enter fuel's cost per litre .");
		enter(add, add.item4, add.costPerLitreInput, "100");
		submitExpecting(add, "Please enter the number of litres of fuel or the total cost to proceed.");
		if (litres != null) {
			enter(add, add.item3, add.noOfLitresInput, litres);
			// Litres fill in the total: 40 litres at 100 gives "4000.0", and the total entry is
			// then disabled.
			assertEquals(Float.parseFloat(litres) * 100 + "", add.totalCost.getText().toString());
			assertTrue(!add.item5.isEnabled());
		} else {
			enter(add, add.item5, add.totalCostInput, total);
			// A total fills in litres: 3500 at 100 gives "35.0".
			assertEquals(Float.parseFloat(total) / 100 + "", add.noLitres.getText().toString());
		}
		add.findViewById(R.id.submit).performClick();
		return (FCEFillUpListActivity) open(next(FCEFillUpListActivity.class));
	}

	@Test
	public void fillUpsAreAddedListedHighestOdometerFirstAndDeleted() {
		FCEFillUpListActivity list = addFillUp(fillUps(), 10, "10000", "40", null);
		list = addFillUp(list, 0, "10500", null, "3500");
		ListView rows = list.findViewById(R.id.fce_fillup_list);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 1's view is passed back in for row 0, checking that a reused view is refilled; row 0
		// is the 10500 km fill-up, entered second.
		View first = rows.getAdapter().getView(0, rows.getAdapter().getView(1, null, rows), rows);
		assertEquals("10500 Km", text(first, R.id.fce_fillup_item_odo));
		assertEquals("35 L", text(first, R.id.fce_fillup_item_litres));
		assertEquals("Rs 100 /L", text(first, R.id.fce_fillup_item_cost_per_litre));
		// The context menu delete is driven at position 0, after which the helper for car 1
		// reports one row.
		list.onContextItemSelected(new RoboMenuItem(R.id.delete_item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		assertEquals(1, new FCEDatabaseOpenHelper(app(), 1).getAll().length);

		list.findViewById(R.id.fce_fillup_add_new).performClick();
		FCEAddNewActivity add = (FCEAddNewActivity) open(next(FCEAddNewActivity.class));
		// Entering the total before the cost per litre still derives litres once the cost arrives:
		// 3500 / 100 = 35.0.
		enter(add, add.item5, add.totalCostInput, "3500");
		enter(add, add.item4, add.costPerLitreInput, "100");
		assertEquals("35.0", add.noLitres.getText().toString());
	}

	@Test
	public void summaryNeedsTwoFillUpsThenShowsTheNineFigures() {
		FCEFillUpListActivity list = addFillUp(fillUps(), 10, "10000", "40", null);
		// A fill-up stored for car 2 is ignored, as car 1's summary still asks for a second
		// fill-up.
		FCETableRow otherCar = new FCETableRow();
		otherCar.odometerReading = "30000";
		otherCar.litres = "10";
		otherCar.costPerLitre = "100";
		otherCar.totalCost = "1000";
		otherCar.date = String.valueOf(System.currentTimeMillis());
		new FCEDatabaseOpenHelper(app(), 2).insertRow(otherCar);
		list.findViewById(R.id.fce_fillup_summary).performClick();
		Activity none = open(next(FCESummaryActivity.class));
		assertEquals("You need atleast two fillups to get the summary.", ShadowToast.getTextOfLatestToast());
		// With one fill-up the summary screen toasts and finishes.
		assertTrue(none.isFinishing());

		list = addFillUp(list, 0, "10500", "35", null);
		list.findViewById(R.id.fce_fillup_summary).performClick();
		Activity summary = open(next(FCESummaryActivity.class));
		GridView grid = summary.findViewById(R.id.fce_summary_grid);
		// Take 40 L and 35 L at 100 from 10000 to 10500 km. That gives 500 km, 75 L, 7500 Rs and
		// mileage 500/75 = 6.67, with 15 per km and 250 km per fill-up. The day rate is 500/11 =
		// 45.45 over the 10 days between them, and 500/7500 = .07 km per rupee, printed without a
		// leading zero.
		String[] expected = { "Mileage 6.67 Km/L", "Total Cost 7500.00 Rs", "Total Kms 500.00 Km", "Total Litres 75.00 L", "Total Fillups 2 ",
				"Cost/Km 15.00 Rs/Km", "Kms/Fillup 250.00 Km", "Kms/Day 45.45 Km", "Kms/Rs .07 Km" };
		assertEquals(9, grid.getAdapter().getCount());
		View cell = null;
		for (int i = 0; i < 9; i++) {
			// Each cell view is passed back in for the next, so the grid's view reuse is checked
			// too.
			cell = grid.getAdapter().getView(i, cell, grid);
			assertEquals(expected[i], text(cell, R.id.fce_summary_heading) + " " + text(cell, R.id.fce_summary_main) + " " + text(cell, R.id.fce_summary_footer));
		}
	}

	static void calculateExpecting(Activity emi, String amount, String rate, String toast) {
		((EditText) emi.findViewById(R.id.emi_loan_amount)).setText(amount);
		((EditText) emi.findViewById(R.id.emi_loan_rate)).setText(rate);
		emi.findViewById(R.id.emi_calculate).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emiChecksItsInputsAndShowsInstalmentInterestAndTotal() {
		tools().findViewById(R.id.cmt_launcher_emi).performClick();
		Activity emi = open(next(EMICalculatorActivity.class));
		// The checks run in this order: empty fields, an amount of 4999, one above 1000000000, a
		// negative rate, a rate above 300, then a zero tenure.
		calculateExpecting(emi, "", "10", "All fields are compulsory. Please fill them before submitting.");
		calculateExpecting(emi, "4999", "10", "The amount should be more than Rs 5000");
		calculateExpecting(emi, "1000000001", "10", "The amount should not be more than Rs 1000000000");
		calculateExpecting(emi, "1000000", "-1", "The rate of interest cannot be negative");
		calculateExpecting(emi, "1000000", "300.5", "The rate of interest should not be more than 300.0%");
		calculateExpecting(emi, "1000000", "10", "The tenure should be more than 0 years");
		ShadowToast.reset();
		((SeekBar) emi.findViewById(R.id.tenureNewSeekbar)).setProgress(20);
		assertEquals("10.0 Years", text(emi, R.id.tenureMonthsNew));
		((EditText) emi.findViewById(R.id.emi_loan_rate)).setText("10");
		emi.findViewById(R.id.emi_calculate).performClick();
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		// 1000000 at 10% over 120 months gives 13215 a month; 13215 * 120 = 1585800 in all, so the
		// interest is 585800.
		assertEquals("Calculated Monthly Installments Is Rs 13215 Per Month \n\nTotal Interest Payble Is Rs 585800.0\n\nTotal Amount Payble is Rs 1585800.0",
				shadowOf(result).getMessage().toString());
		((EditText) emi.findViewById(R.id.emi_loan_rate)).setText("0");
		emi.findViewById(R.id.emi_calculate).performClick();
		// At 0% the instalment is the plain share: 1000000 / 120 = 8333.
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Calculated Monthly Installments Is Rs 8333 Per Month"));
	}
}
