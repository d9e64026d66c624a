/*
 * Runs a paged entry screen for car maintenance dates: a ViewAnimator flips between child views
 * with fades, moved by next and previous buttons that change currentScreen. Eight item buttons
 * each hold an index from 0 to 7, and a click passes it to showDialog. onCreateDialog then builds
 * a DatePickerDialog for that id, preset to the date captured in setUp. The picked date goes to a
 * MyDateSetListener with the same index, which clears saved and shows a toast. setUp must run
 * after setContentView because it finds every view by id.
 */
package com.priraro.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.util.Calendar;

public class CarMaintainenceTrackerInput extends CarExpertsActivity {
	ViewAnimator animator;
	Button nextButton, previousButton;
	
	TextView screenNumber;
	/**
	 * Index of the animator child being shown; starts at 0 and changes only through setScreen and
	 * the navigation listener.
	 */
	int currentScreen = 0;
	
	Button odometerReadingButton;
	Button averageMonthlyRunButton;
	Button serviceButton;
	Button wheelAlignmentButton;
	Button tyreChangesButton;
	Button checkTyresAirButton;
	Button pollutionCertificateRenewalButton;
	Button insuranceRenewalButton; 
	
	boolean saved=false;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
	/**
	 * Filled once in setUp from the current date, so every date dialog opens on the day the screen
	 * was created. monthOfYear is zero-based as Calendar.MONTH returns it (January is 0), which is
	 * the form DatePickerDialog takes.
	 */
	int monthOfYear, year, dayOfMonth;
	
	boolean[] inserted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker.trackPageView("/cmt_input");
		setTitle("Car Maintainance Tracker");
		setUpHeaderFooter();

		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();

		// Must come before setUp; otherwise findViewById finds none of these views and the casts
		// and listener calls there fail.
		setContentView(R.layout.cmt_input);
		setUp();
	}

	private void setUp(){
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog = new DatePickerDialog(this, null, year, monthOfYear, dayOfMonth);
		
		animator = (ViewAnimator) findViewById(R.id.animator);	
		// Fade in from alpha 0 to 1 and out from 1 to 0, each over 300 ms; the animator plays both
		// on every change of child.
		Animation showAnimation = new AlphaAnimation(0, 1);   
		showAnimation.setDuration(300);
		Animation hideAnimation = new AlphaAnimation(1, 0);   
		hideAnimation.setDuration(300); 		
		animator.setInAnimation(showAnimation);
		animator.setOutAnimation(hideAnimation);

		nextButton = (Button) findViewById(R.id.nextView); 
		nextButton.setOnClickListener(new NavigationListener());
		previousButton = (Button) findViewById(R.id.previousView);
		previousButton.setOnClickListener(new NavigationListener());
		
		odometerReadingButton = (Button) findViewById(R.id.cmt_odometer_reading);
		averageMonthlyRunButton = (Button) findViewById(R.id.cmt_average_monthly_run_button);
		serviceButton = (Button) findViewById(R.id.cmt_service_button);
		wheelAlignmentButton = (Button) findViewById(R.id.cmt_wheel_alignment_button);
		tyreChangesButton = (Button) findViewById(R.id.cmt_tyre_changes_button);
		checkTyresAirButton = (Button) findViewById(R.id.cmt_check_tyres_air_button); 
		pollutionCertificateRenewalButton = (Button) findViewById(R.id.cmt_pollution_certificate_renewal_button); 
		insuranceRenewalButton = (Button) findViewById(R.id.cmt_insurance_renewal_button); 
		
		// The index is also the dialog id, so it picks the matching case in onCreateDialog: the
		// service button passes 2, opens dialog 2 and gets MyDateSetListener(2).
		odometerReadingButton.setOnClickListener(new ButtonOnClickListener(0));
		averageMonthlyRunButton.setOnClickListener(new ButtonOnClickListener(1));
		serviceButton.setOnClickListener(new ButtonOnClickListener(2));
		wheelAlignmentButton.setOnClickListener(new ButtonOnClickListener(3));
		tyreChangesButton.setOnClickListener(new ButtonOnClickListener(4));
		checkTyresAirButton.setOnClickListener(new ButtonOnClickListener(5));
		pollutionCertificateRenewalButton.setOnClickListener(new ButtonOnClickListener(6));
		insuranceRenewalButton.setOnClickListener(new ButtonOnClickListener(7));
		
        // Hidden on the first screen; the first next press shows it, and it stays visible after
        // that.
        previousButton.setVisibility(View.INVISIBLE);
        screenNumber = (TextView) findViewById(R.id.screenNumber);
        inserted = new boolean[7];
	}

	/**
	 * Callers pass currentScreen already stepped by a prefix operator, so the assignment stores
	 * the same value again before the child is shown.
	 */
	private void setScreen(int which) {
		currentScreen = which;
		animator.setDisplayedChild(currentScreen);
	}

	private void insertOrUpdate(int screen){
	}
	
	
	/**
	 * Runs through the Activity's managed dialogs when showDialog is called with an id; the
	 * Activity keeps the returned dialog for that id and reuses it on later calls. Any id outside
	 * 0 to 7 returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog newDatePickerDialog = null;
		switch(id){
			case 0:
				// odometer reading
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(0), year, monthOfYear, dayOfMonth);
				break;
			case 1:
				// average monthly run
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(1), year, monthOfYear, dayOfMonth);
				break;
			case 2:
				// service
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(2), year, monthOfYear, dayOfMonth);
				break;
			case 3:
				// wheel alignment
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(3), year, monthOfYear, dayOfMonth);
				break;
			case 4:
				//tyre changes
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(4), year, monthOfYear, dayOfMonth);
				break;
			case 5:
				// check tyres air
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(5), year, monthOfYear, dayOfMonth);
				break;
			case 6:
				// pollution certificate renewal
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(6), year, monthOfYear, dayOfMonth);
				break;
		    case 7:
				// insurance renewal
				newDatePickerDialog = new DatePickerDialog(this,
						new MyDateSetListener(7), year, monthOfYear, dayOfMonth);
				break;
		}
		return newDatePickerDialog;
	}
	
	/**
	 * Holds a fixed index so each button opens its own dialog id.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		int screen = 0;
		public ButtonOnClickListener(int screen){
			this.screen = screen;
		}
		
		@Override
		public void onClick(View v) {
			showDialog(screen);
		}
	}
	
	private class MyDateSetListener implements DatePickerDialog.OnDateSetListener{
		int screen;
		public MyDateSetListener(int screen){
			this.screen = screen;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Set to false on every picked date, before the toast.
			saved=false;
			// Index 0 matches no case and takes the default branch, so the odometer date shows
			// "Unknown".
			switch(screen){
			case 1:
				Toast.makeText(getApplicationContext(), "1", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "2", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "3", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "4", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "5", Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "6", Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), "7", Toast.LENGTH_LONG).show();
				break;
				default:
					Toast.makeText(getApplicationContext(), "Unknown", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class NavigationListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Logs the child shown before this click changes it.
			Logger.i("CMTInput: NavigationListener: showing screen index= "+ animator.getDisplayedChild());

			switch (v.getId()) {
			case R.id.previousView:
				// The prefix decrement changes currentScreen before setScreen reads it, so going
				// back from 2 shows child 1. The first screen has no earlier one.
				if(currentScreen > 0)
					setScreen(--currentScreen);
				break;
			case R.id.nextView:
				// After a forward step there is always an earlier screen, so previous is made
				// visible on every next press.
				previousButton.setVisibility(View.VISIBLE);
				setScreen(++currentScreen);				
				break;
			}
		}
	}
	
}
