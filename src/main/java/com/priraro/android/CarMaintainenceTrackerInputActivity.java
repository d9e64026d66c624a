/*
 * Runs an eight-step form that collects one car's maintenance data: odometer, average monthly run,
 * service interval and last service, wheel alignment, tyre change, tyre air check, pollution
 * certificate and insurance renewal. A single activity swaps layouts through setScreen. Each
 * step's answer lives in a String field that outlives the swap, so earlier answers reappear when
 * the user moves between steps. onCreate picks the car and the first step from the intent, fills
 * those fields from the stored entries and redraws. Next and Previous listeners copy the visible
 * widgets into the fields before changing step, and date buttons open pickers whose listener
 * stores the chosen day as epoch millis. The last Next builds a key/value map and starts the input
 * handler activity with it, the car id and an update flag.
 */
package com.priraro.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Uses tracker, myMenu, mMenu and setUpHeaderFooter, which are not declared here and so come from
 * CarExpertsActivity.
 */
public class CarMaintainenceTrackerInputActivity extends CarExpertsActivity {
	/**
	 * Navigation buttons of the layout on screen; setScreen looks them up again on every step, so
	 * they point at the buttons of the layout shown last.
	 */
	Button previous;
	Button next;
	/**
	 * Car whose data is edited, with -1 meaning no car. A car_id extra that is absent reads as 0,
	 * so onCreate stops only on an explicit -1; with no extras at all the value stays -1.
	 */
	int mId = -1;
	
	/**
	 * Widget fields for each step, looked up when that step is drawn. After a layout change they
	 * still point at the old views, which PreviousOnClickListener step 2 relies on.
	 */
	EditText odoMeterReadingEdit;
	EditText averageMonthlyRunEdit;
	SeekBar serviceSeekbar;
	TextView serviceSeekbarValue;
	EditText serviceKmsEdit;
	Button serviceButtonForDate;
	EditText wheelAlignmentKmsEdit;
	EditText tyreChangeKmsEdit;
	SeekBar tyreAirSeekbar;
	TextView tyreAirSeekbarValue;
	Button tyreAirButtonForDate;
	Button pollutionButtonForDate;
	Button insuranceButtonForDate;
	
	DatePickerDialog serviceDatePicker;
	/**
	 * Day/month/year text with a 1-based month, shown on the date button when step 3 is drawn; the
	 * tyre air, pollution and insurance text fields below work the same way for steps 6, 7 and 8.
	 */
	String serviceTempStringForDate;
	
	
	DatePickerDialog tyreAirDatePicker;
	String tyreAirTempStringForDate;
	
	
	DatePickerDialog pollutionDatePicker;
	String pollutionTempStringForDate;
	
	
	DatePickerDialog insuranceDatePicker;
	String insuranceTempStringForDate;
	
	
	/**
	 * Working copy of every answer as text, shared by all steps: readFromDb fills it, the
	 * listeners update it and submit reads it. The four date fields hold epoch milliseconds as
	 * decimal strings, and serviceMonths and tyreCheckAirDays hold seekbar progress.
	 */
	String odoMeterReading;
	String averageMonthlyRun;
	String serviceKms;
	String serviceMonths;
	String serviceLastService;
	String wheelAlignmentKm;
	String tyreChangeKms;
	String tyreCheckAirDays;
	String tyreLastAirCheck;
	String pollutionLast;
	String insuranceLastDate;
	
	
	
	/**
	 * Today's date, captured once in setUp, with a 0-based month as Calendar uses it;
	 * onCreateDialog opens every picker on it rather than on the stored date.
	 */
	int year;
	int monthOfYear;
	int dayOfMonth;
	Calendar calendar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any dialog exists, since onCreateDialog reads year, monthOfYear and
		// dayOfMonth.
		setUp();
		
		
		tracker.trackPageView("/cmt_input_activity");
		
		setTitle("Car Experts India");
		setUpHeaderFooter();
		
		
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		
		// The extras choose the first step and the car; a missing screen key reads as 0 and means
		// step 1.
		if (getIntent().getExtras() != null) {
			int screen = getIntent().getExtras().getInt("screen");
			if (screen == 0)
				setScreen(1);
			else {
				// A step outside 1 to 8 matches no case in setScreen, so no layout is set and the
				// null-button toasts appear.
				setScreen(screen);
				startingScreen = screen;
			}
			
			mId = getIntent().getExtras().getInt("car_id");
			Logger.d("CMTInput: car id received= " + mId);
			// finish followed by return keeps readFromDb and the second setScreen from running for
			// an invalid car.
			if (mId==-1) {
				Toast.makeText(getApplicationContext(), "Unable to start ! Please try again", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		else {
			setScreen(1);
		}
		
		// The first setScreen drew the step before any values were loaded; drawing startingScreen
		// again after readFromDb copies the stored values into fresh widgets.
		readFromDb();
		setScreen(startingScreen);
	}
	/**
	 * Records today's date for the pickers' initial selection; called once, from onCreate.
	 */
	protected void setUp() {

		calendar = Calendar.getInstance(); 
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		
		
	}
	/**
	 * Stored values keyed by the CMTDatabaseOpenHelper constants; readFromDb replaces this map.
	 */
	HashMap<String, String> entries = new HashMap<String, String>();
	/**
	 * Step drawn after loading; stays 1 unless the intent names a nonzero step.
	 */
	int startingScreen = 1;
	/**
	 * Loads the car's stored entries into the working fields and derives the date button texts. A
	 * non-empty result sets update, which submit forwards as an extra.
	 */
	protected void readFromDb() {
		
		
		Logger.d("CMT Input: read from DB : car id=" + mId);
		CMTDatabaseOpenHelper cmtDbOpenHelper = new CMTDatabaseOpenHelper(getApplicationContext(), mId);
		entries = cmtDbOpenHelper.getValues();
		
		if (entries.size() > 0)
			update = true;
		
		
		// One calendar serves all four dates; each conversion sets its millis first, so nothing
		// carries over from the previous entry.
		Calendar cal = GregorianCalendar.getInstance();
		
		// The service and tyre air entries hold JSON (kms, last, months; days, last_check), and
		// the pollution and insurance entries hold millis.
		odoMeterReading = entries.get(CMTDatabaseOpenHelper.ODOMETER);
		Logger.d("Odometer reading= " + odoMeterReading);
		averageMonthlyRun = entries.get(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN);
		Logger.d("Average monthly run= " + averageMonthlyRun);
		
		String temp = entries.get(CMTDatabaseOpenHelper.SERVICE);
		// A missing or malformed entry throws and is silently skipped. Fields assigned before the
		// throw keep their values, so an absent last date still keeps kms and months.
		try {
			JSONObject json = new JSONObject(temp);
			serviceKms = json.optString("kms");
			serviceLastService = json.optString("last");
			serviceMonths = json.optString("months");
			
			// optString returns an empty string for a missing key, so parseLong throws and
			// serviceTempStringForDate stays null; step 3 then keeps the button's layout text.
			// Millis on the 5th of month index 3 give "5/4/" followed by the year.
			cal.setTimeInMillis(Long.parseLong(serviceLastService));		
			serviceTempStringForDate=cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
		}
		catch (Exception e) {
		}
		Logger.d("service kms= " + serviceKms);
		Logger.d("service last service= " + serviceLastService);
		Logger.d("service months= " + serviceMonths);
		
		
		wheelAlignmentKm = entries.get(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT);
		Logger.d("wheel alignment= " + wheelAlignmentKm);
		
		tyreChangeKms = entries.get(CMTDatabaseOpenHelper.TIRES_CHANGE);
		Logger.d("Tyre change km= " + tyreChangeKms);
		
		// Same shape as the service entry: days and last_check are kept even when the date text
		// cannot be derived.
		temp = entries.get(CMTDatabaseOpenHelper.CHEC_TYRE_AIR);
		try {
			JSONObject json = new JSONObject(temp);
			tyreCheckAirDays = json.optString("days");
			tyreLastAirCheck = json.optString("last_check");
			cal.setTimeInMillis(Long.parseLong(tyreLastAirCheck));
			
			tyreAirTempStringForDate=cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
		}
		catch (Exception e) {
		}
		Logger.d("tyre air days= " + tyreCheckAirDays);
		Logger.d("Tyre air last check= " + tyreLastAirCheck);
		
		// A missing entry gives null, parseLong throws, and pollutionLast stays null, so submit
		// leaves this key out.
		pollutionLast = entries.get(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL);
		try {
			cal.setTimeInMillis(Long.parseLong(pollutionLast));
			
			pollutionTempStringForDate=cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);		
		}
		catch (Exception e) {
			
		}
		Logger.d("pollution last= " + pollutionLast);
		
		insuranceLastDate = entries.get(CMTDatabaseOpenHelper.INSURANCE_RENEWAL);
		try {
			cal.setTimeInMillis(Long.parseLong(insuranceLastDate));
			
			insuranceTempStringForDate=cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
		
		}
		catch (Exception e) {
		}
		Logger.d("insurance last= " + insuranceLastDate);
		Log.e(TAG, "insurance last= " + insuranceLastDate);
	}
	/**
	 * Replaces the whole view with the layout of the given step, finds its widgets, fills them
	 * from the working fields and attaches listeners tagged with the step number. setContentView
	 * discards the old views, so text that no listener has copied into a field is lost.
	 */
	private void setScreen(int screen) {
		
		switch(screen) {
			case 1:
				setContentView(R.layout.cmt_input_odo_1);
				previous = (Button) findViewById(R.id.previousView1);
				next   = (Button) findViewById(R.id.nextView1);
				
				odoMeterReadingEdit = (EditText) findViewById(R.id.cmt_odometer_reading);
				// A null field leaves whatever text the layout declares.
				if (odoMeterReadingEdit != null && odoMeterReading != null) {
					odoMeterReadingEdit.setText(odoMeterReading);
				}
				
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(1));
					next.setOnClickListener(new NextOnClickListener(1));
				}
			break;
			case 2:
				setContentView(R.layout.cmt_input_avg_monthly_run_2);
				previous = (Button) findViewById(R.id.previousView2);
				next   = (Button) findViewById(R.id.nextView2);
				
				
				averageMonthlyRunEdit = (EditText) findViewById(R.id.cmt_average_monthly_run_button);
				if (averageMonthlyRunEdit != null && averageMonthlyRun != null) {
					averageMonthlyRunEdit.setText(averageMonthlyRun);
				}
				
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(2));
					next.setOnClickListener(new NextOnClickListener(2));
				}
				break;
			case 3:
				setContentView(R.layout.cmt_input_service_3);
				previous = (Button) findViewById(R.id.previousView3);
				next   = (Button) findViewById(R.id.nextView3);
				
				serviceButtonForDate = (Button) findViewById(R.id.cmt_service_button);
				// With no stored or picked date, the button keeps its layout text.
				if(serviceButtonForDate != null && serviceTempStringForDate != null)
					serviceButtonForDate.setText(serviceTempStringForDate);
				
				serviceKmsEdit = (EditText) findViewById(R.id.cmt_servce_kms);
				if (serviceKmsEdit != null && serviceKms != null) {
					serviceKmsEdit.setText(serviceKms);
				}
				
				serviceSeekbar = (SeekBar) findViewById(R.id.cmt_service_seekbar);
				// Stored months arrive as text; an empty or non-numeric value throws and is
				// logged, leaving the seekbar's layout progress.
				if (serviceSeekbar != null && serviceMonths != null) {
					try {
						serviceSeekbar.setProgress(Integer.valueOf(serviceMonths));
					}
					catch (Exception e) {
						Logger.e("Invalid value " + serviceMonths + " of service months"); 
					}
				}
				
				
				// The label is filled by hand because setProgress ran before the listener was
				// attached, so no change callback fired.
				serviceSeekbarValue = (TextView) findViewById(R.id.cmt_service_seekbarValue);
				if (serviceSeekbarValue != null && serviceSeekbar != null) {
					serviceSeekbarValue.setText(String.valueOf(serviceSeekbar.getProgress()));
				}
				
				if (serviceSeekbar != null) {
					// Keeps the label in step with the thumb while dragging; the progress itself
					// reaches serviceMonths only when Next or Previous is pressed.
					serviceSeekbar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener() {
						        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						        	if (serviceSeekbarValue != null) {
						        		serviceSeekbarValue.setText(String.valueOf(progress));
						        	}
						        }

						        public void onStartTrackingTouch(SeekBar seekBar) {
						        }

						        public void onStopTrackingTouch(SeekBar seekBar) {
						        }
	
	        					});
				}
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(3));
					next.setOnClickListener(new NextOnClickListener(3));
				}
				
				// Opens dialog id 3, whose listener writes serviceLastService and this button's
				// text.
				if (serviceButtonForDate != null)
					serviceButtonForDate.setOnClickListener(new DateChooserOnClickListener(3));
				
			break;
			case 4:
				setContentView(R.layout.cmt_input_wheel_alignment_4);
				previous = (Button) findViewById(R.id.previousView4);
				next   = (Button) findViewById(R.id.nextView4);
				
				wheelAlignmentKmsEdit = (EditText) findViewById(R.id.cmt_wheel_alignment_button);
				if (wheelAlignmentKmsEdit != null && wheelAlignmentKm != null) {
					wheelAlignmentKmsEdit.setText(wheelAlignmentKm);
				}
				
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(4));
					next.setOnClickListener(new NextOnClickListener(4));
				}
			break;
			case 5:
				setContentView(R.layout.cmt_input_tyre_change_5);
				previous = (Button) findViewById(R.id.previousView5);
				next   = (Button) findViewById(R.id.nextView5);
				tyreChangeKmsEdit = (EditText) findViewById(R.id.cmt_tyre_changes_button);
				if (tyreChangeKmsEdit != null)
					tyreChangeKmsEdit.setText(tyreChangeKms);
				
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(5));
					next.setOnClickListener(new NextOnClickListener(5));
				}
			break;
			case 6:
				setContentView(R.layout.cmt_input_tyre_air_6);
				previous = (Button) findViewById(R.id.previousView6);
				next   = (Button) findViewById(R.id.nextView6);
				
				tyreAirButtonForDate = (Button) findViewById(R.id.cmt_check_tyres_air_button);
				if(tyreAirButtonForDate != null && tyreAirTempStringForDate != null)
					tyreAirButtonForDate.setText(tyreAirTempStringForDate);
				
				tyreAirSeekbar = (SeekBar) findViewById(R.id.cmt_check_tyre_air_seekbar);
				// Unlike step 3, a parse failure here is dropped without logging.
				if (tyreAirSeekbar != null && tyreCheckAirDays != null) {
					try {
						tyreAirSeekbar.setProgress(Integer.parseInt(tyreCheckAirDays));
					}
					catch (Exception e) {}
				}
				
				tyreAirSeekbarValue = (TextView) findViewById(R.id.cmt_tyre_air_seekbarValue);
				if (tyreAirSeekbarValue != null) {
					tyreAirSeekbarValue.setText(String.valueOf(tyreAirSeekbar.getProgress()));
				}
				
				if (tyreAirSeekbar != null) {
					tyreAirSeekbar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener() {
						        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						        	if (tyreAirSeekbarValue != null) {
						        		tyreAirSeekbarValue.setText(String.valueOf(progress));
						        	}
						        }

						        public void onStartTrackingTouch(SeekBar seekBar) {
						        }

						        public void onStopTrackingTouch(SeekBar seekBar) {
						        }
	
	        					});
				}
				
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(6));
					next.setOnClickListener(new NextOnClickListener(6));
				}
				if (tyreAirButtonForDate != null)
					tyreAirButtonForDate.setOnClickListener(new DateChooserOnClickListener(6));
				
			break;
			case 7:
				setContentView(R.layout.cmt_input_pollution_7);
				previous = (Button) findViewById(R.id.previousView7);
				next   = (Button) findViewById(R.id.nextView7);
				pollutionButtonForDate = (Button) findViewById(R.id.cmt_pollution_certificate_renewal_button);
				if(pollutionButtonForDate != null && pollutionTempStringForDate != null)
					pollutionButtonForDate.setText(pollutionTempStringForDate);
				
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(7));
					next.setOnClickListener(new NextOnClickListener(7));
				}
				if (pollutionButtonForDate != null)
					pollutionButtonForDate.setOnClickListener(new DateChooserOnClickListener(7));
			break;
			case 8:
				setContentView(R.layout.cmt_input_insurance_8);
				previous = (Button) findViewById(R.id.previousView8);
				next   = (Button) findViewById(R.id.nextView8);
				
				insuranceButtonForDate = (Button) findViewById(R.id.cmt_insurance_renewal_button);
				if(insuranceButtonForDate != null && insuranceTempStringForDate != null)
					insuranceButtonForDate.setText(insuranceTempStringForDate);
				
				if (previous != null && next != null) {
					previous.setOnClickListener(new PreviousOnClickListener(8));
					next.setOnClickListener(new NextOnClickListener(8));
				}
				if (insuranceButtonForDate != null)
					insuranceButtonForDate.setOnClickListener(new DateChooserOnClickListener(8));
			break;
			default:
			break;
			
		}
		
		// These toasts appear when a layout lacks the expected buttons. After an unknown step the
		// fields still hold the previous layout's buttons, so they appear only if no buttons were
		// ever found.
		if (next == null)
			Toast.makeText(getApplicationContext(), "next is null for screen " + screen, Toast.LENGTH_LONG).show();
		if (previous == null)
			Toast.makeText(getApplicationContext(), "prevous is null for screen " + screen, Toast.LENGTH_LONG).show();
		
		// Runs after each setContentView, so it works on the newly inflated layout.
		setUpHeaderFooter();
	}
	
	/**
	 * Builds the date picker for an id passed to showDialog: ids 0 to 8 each get a picker opened
	 * on today with a listener tagged with that id, and any other id returns null. With this
	 * managed-dialog API the platform calls this once per id and reuses the dialog, so reopening a
	 * picker shows the last date chosen in it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    DatePickerDialog dialog = null;
	    switch (id) {
    		case 0:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(0), year, monthOfYear, dayOfMonth);
    		break;
    		case 1:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(1), year, monthOfYear, dayOfMonth);
    		break;
    		case 2:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(2), year, monthOfYear, dayOfMonth);
    		break;
    		case 3:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(3), year, monthOfYear, dayOfMonth);
    		break;
    		case 4:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(4), year, monthOfYear, dayOfMonth);
    		break;
    		case 5:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(5), year, monthOfYear, dayOfMonth);
    		break;
    		case 6:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(6), year, monthOfYear, dayOfMonth);
    		break;
    		case 7:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(7), year, monthOfYear, dayOfMonth);
    		break;
    		case 8:
    			dialog = new DatePickerDialog(this, new MyDateSetListener(8), year, monthOfYear, dayOfMonth);
    		break;
	    }
	    
	    return dialog;
	}
	/**
	 * Writes a picked date into one step's fields. Steps 3, 6, 7 and 8 update the button text, the
	 * display string and the stored millis; other numbers only toast the number, since date
	 * buttons are created only for those four steps.
	 */
	private class MyDateSetListener implements DatePickerDialog.OnDateSetListener {
		int screen;
		public MyDateSetListener(int screenNumber) {
			screen = screenNumber;
		}
		
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			switch (screen) {
				case 1:
					Toast.makeText(getApplicationContext(), "1", Toast.LENGTH_LONG).show();
					
				break;
				case 2:
					Toast.makeText(getApplicationContext(), "2", Toast.LENGTH_LONG).show();
					
				break;
				case 3:
					// month is 0-based, hence month+1: picking the 9th of month index 0 gives
					// "9/1/" followed by the year.
					serviceButtonForDate.setText(dayOfMonth + "/"+ (month+1) +"/" + year);
					serviceTempStringForDate = dayOfMonth + "/"+ (month+1) +"/" + year;
					
					// Starts from now and replaces only the day, month and year, so the stored
					// millis keep the current time of day; readFromDb still turns them back into
					// the same day/month/year text.
					Calendar cal = GregorianCalendar.getInstance();
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.YEAR, year);
					
					Logger.e("Time for service = " + cal.getTimeInMillis());
					serviceLastService = String.valueOf(cal.getTimeInMillis());
				break;
				case 4:
					Toast.makeText(getApplicationContext(), "4", Toast.LENGTH_LONG).show();
					
				break;
				case 5:
					Toast.makeText(getApplicationContext(), "5", Toast.LENGTH_LONG).show();

				break;
				case 6:
					tyreAirButtonForDate.setText(dayOfMonth + "/"+ (month+1) +"/" + year);
					tyreAirTempStringForDate = dayOfMonth + "/"+ (month+1) +"/" + year;
					
					cal = GregorianCalendar.getInstance();
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.YEAR, year);
					
					Logger.e("Time for air check = " + cal.getTimeInMillis());
					tyreLastAirCheck= String.valueOf(cal.getTimeInMillis());

				break;
				case 7:
					pollutionButtonForDate.setText(dayOfMonth + "/"+ (month+1) +"/" + year);
					pollutionTempStringForDate = dayOfMonth + "/"+ (month+1) +"/" + year;
					
					cal = GregorianCalendar.getInstance();
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.YEAR, year);
					
					Logger.e("Time for pollution = " + cal.getTimeInMillis());
					pollutionLast = String.valueOf(cal.getTimeInMillis());
				break;
				case 8:
					insuranceButtonForDate.setText(dayOfMonth + "/"+ (month+1) +"/" + year);
					insuranceTempStringForDate = dayOfMonth + "/"+ (month+1) +"/" + year;
					
					cal = GregorianCalendar.getInstance();
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.YEAR, year);
					
					Logger.e("Time for insurace = " + cal.getTimeInMillis());
					
					Log.e(TAG, "TIme set= " + cal.getTimeInMillis());
					insuranceLastDate= String.valueOf(cal.getTimeInMillis());

				break;
				default:
					Toast.makeText(getApplicationContext(), "Unknown", Toast.LENGTH_LONG).show();
				break;
				
			}
		}
	}
	/**
	 * Opens the managed date dialog whose id equals the step number; onCreateDialog builds it.
	 */
	private class DateChooserOnClickListener implements View.OnClickListener {
		private int id;
		public DateChooserOnClickListener(int screenId) {
			id = screenId;
		}
		public void onClick(View v) {
			showDialog(id);
		
		}
	}
	/**
	 * Log tag for the insurance date traces.
	 */
	private String TAG = "Insurance";
	/**
	 * Moves from step id to the next step after copying that step's input into its field. Steps 1
	 * and 2 stay put and toast on empty input; steps 3 to 6 accept any text, even empty; step 8
	 * submits instead of moving.
	 */
	private class NextOnClickListener implements View.OnClickListener {
		int id;
		public NextOnClickListener(int screenId) {
			id  = screenId;
		}
		public void onClick(View v) {
			Logger.d("ID= " + id);
			switch (id) {
				case 1:
					if (odoMeterReadingEdit != null && odoMeterReadingEdit.getText().toString().length() > 0) {
						odoMeterReading = odoMeterReadingEdit.getText().toString();
						Logger.i("Settng the value of odometer as " + odoMeterReading);
						// The value is saved before setScreen because the new layout discards this
						// box.
						setScreen(2);
					}
					else {
						Logger.i("Odometer reading not available");
						Toast.makeText(getApplicationContext(), "Please enter a value for odometer reading", Toast.LENGTH_LONG).show();
					}
					Logger.d("Odometer reading= " + odoMeterReading);
					
				break;
				case 2:
					if (averageMonthlyRunEdit != null && averageMonthlyRunEdit.getText().toString() != null && averageMonthlyRunEdit.getText().toString().length() > 0) {
						averageMonthlyRun = averageMonthlyRunEdit.getText().toString();
						Logger.i("Settng the value of average monthly run as " + averageMonthlyRun);
						setScreen(3);
					}
					else {
						Logger.i("average monthly run reading not available");
						Toast.makeText(getApplicationContext(), "Please enter a value for average monthly run", Toast.LENGTH_LONG).show();
					}
					Logger.d("Average monthly run= " + averageMonthlyRun);
				break;
				case 3:
					
					// serviceLastService is not read here; only the date picker listener sets it.
					if (serviceKmsEdit != null) {
						serviceKms = serviceKmsEdit.getText().toString();
					}
					
					if (serviceSeekbar != null) {
						serviceMonths = String.valueOf(serviceSeekbar.getProgress());
					}
					
					setScreen(4);
					
					Logger.d("service kms= " + serviceKms);
					Logger.d("service last service= " + serviceLastService);
					Logger.d("service months= " + serviceMonths);
							
				break;
				case 4:
					if (wheelAlignmentKmsEdit != null) {
						wheelAlignmentKm = wheelAlignmentKmsEdit.getText().toString();
					}
					setScreen(5);
					Logger.d("wheel alignment= " + wheelAlignmentKm);
				break;
				case 5:
					if (tyreChangeKmsEdit != null) {
						tyreChangeKms = tyreChangeKmsEdit.getText().toString();
					}
					setScreen(6);
					Logger.d("Tyre change km= " + tyreChangeKms);
				break;
				case 6:
					
					if (tyreAirSeekbar != null) {
						tyreCheckAirDays = String.valueOf(tyreAirSeekbar.getProgress());
					}
					
					setScreen(7);
					Logger.d("tyre air days= " + tyreCheckAirDays);
					Logger.d("Tyre air last check= " + tyreLastAirCheck);
				break;
				// Step 7 has only a date button, whose value the picker listener has already
				// stored.
				case 7:
					setScreen(8);
					Logger.d("pollution last= " + pollutionLast);
				break;
				case 8:
					Logger.d("insurance last= " + insuranceLastDate);
					
					Log.e(TAG, "Submitting the insurace date as =" + insuranceLastDate);
					submit();
				break;
			}
				
		}
	}
	// Collects the entered values and hands them to the input handler screen
	private void submit() {
		new CMTDatabaseOpenHelper(getApplicationContext(), mId);
		
		
		Logger.d("Odometer reading= " + odoMeterReading);
		
		// Uses the same CMTDatabaseOpenHelper keys that readFromDb reads.
		HashMap<String, String> valuesToSend = new HashMap<String, String>();
		
		// A nonzero screen extra can start past steps 1 and 2, skipping their Next checks, so both
		// values are checked again. If one is empty, submit returns to that step with a toast and
		// sends nothing.
		if (odoMeterReading != null && odoMeterReading.length() != 0)
			valuesToSend.put(CMTDatabaseOpenHelper.ODOMETER, odoMeterReading); 
		else {
			setScreen(1);
			Toast.makeText(getApplicationContext(), "Invalid value of odometer reading. Please enter correct value.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Logger.d("Average monthly run= " + averageMonthlyRun);
		
		if (averageMonthlyRun != null && averageMonthlyRun.length() != 0)
			valuesToSend.put(CMTDatabaseOpenHelper.AVERAGE_MONTHLY_RUN, averageMonthlyRun);
		else {
			setScreen(2);
			Toast.makeText(getApplicationContext(), "Invalid value of odometer reading. Please enter correct value.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Logger.d("service kms= " + serviceKms);
		Logger.d("service last service= " + serviceLastService);
		Logger.d("service months= " + serviceMonths);
		
		// The service entry is sent whenever submit passes the mandatory checks, as a JSON string
		// with only its non-empty parts. With nothing entered it is "{}"; kms "10000", months "6"
		// and no date give an object with kms and months but no last.
		JSONObject serviceJSon = new JSONObject();
		try {
			if (serviceKms != null && serviceKms.length() > 0) {
				serviceJSon.put("kms", serviceKms);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		try {
			if (serviceLastService != null && serviceLastService.length() > 0) {
				serviceJSon.put("last", serviceLastService);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		try {
			if (serviceMonths != null && serviceMonths.length() > 0) {
				serviceJSon.put("months", serviceMonths);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		valuesToSend.put(CMTDatabaseOpenHelper.SERVICE, serviceJSon.toString());
		
		
		Logger.d("wheel alignment= " + wheelAlignmentKm);
		
		// Plain entries go in only when non-empty, so a blank field leaves its key out instead of
		// sending an empty string.
		if (wheelAlignmentKm != null && wheelAlignmentKm.length() > 0)
			valuesToSend.put(CMTDatabaseOpenHelper.WHEEL_ALIGNMENT, wheelAlignmentKm);
		

		Logger.d("Tyre change km= " + tyreChangeKms);
		if (tyreChangeKms != null && tyreChangeKms.length() > 0)
			valuesToSend.put(CMTDatabaseOpenHelper.TIRES_CHANGE, tyreChangeKms);
		
		Logger.d("tyre air days= " + tyreCheckAirDays);
		Logger.d("Tyre air last check= " + tyreLastAirCheck);
		
		JSONObject tyreAirJSon = new JSONObject();
		try {
			if (tyreCheckAirDays != null && tyreCheckAirDays.length() > 0) {
				tyreAirJSon.put("days", tyreCheckAirDays);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		try {
			if (tyreLastAirCheck != null && tyreLastAirCheck.length() > 0) {
				tyreAirJSon.put("last_check", tyreLastAirCheck);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		// Like the service entry, the tyre air entry is always in the map, possibly as "{}".
		valuesToSend.put(CMTDatabaseOpenHelper.CHEC_TYRE_AIR, tyreAirJSon.toString());
		

		Logger.d("pollution last= " + pollutionLast);
		
		if (pollutionLast != null && pollutionLast.length() > 0)
			valuesToSend.put(CMTDatabaseOpenHelper.POLLUTION_CERTIFICATION_RENEWAL, pollutionLast);
		
		Logger.d("insurance last= " + insuranceLastDate);
		if (insuranceLastDate != null && insuranceLastDate.length() > 0) {
			valuesToSend.put(CMTDatabaseOpenHelper.INSURANCE_RENEWAL, insuranceLastDate);
			
			Log.e(TAG, "putting value of insurance as " + insuranceLastDate + " before sending it to next screen");
		}
		else {
			Log.e(TAG, "insurance value null or less than 0");
			
		}
		
		Logger.d("CMT Input: car id=" + mId);
		// The whole HashMap travels as one Serializable extra, along with the update flag and the
		// car id.
		Intent intent = new Intent(getApplicationContext(), CarMaintainenceTrackerInputHandlerActivity.class);
		intent.putExtra("update", update);
		intent.putExtra("values", valuesToSend);
		intent.putExtra("car_id", mId);
		startActivity(intent);
	}
	/**
	 * Set to true when readFromDb finds stored entries for this car; nothing here sets it back to
	 * false.
	 */
	boolean update = false;
	/**
	 * Moves back one step after saving the current step's input, without the empty checks that
	 * Next applies. Step 1 has no earlier step and only shows a toast.
	 */
	private class PreviousOnClickListener implements View.OnClickListener {
		int id;
		public PreviousOnClickListener(int screenId) {
			id = screenId;
		}
		public void onClick(View v) {
			switch(id) {
				case 1:
					Toast.makeText(getApplicationContext(), "Can't go back", Toast.LENGTH_LONG).show();
				break;
				case 2:
					// setScreen(1) does not reassign averageMonthlyRunEdit, so the lines below
					// still read the step 2 box that was just replaced. Its text is kept only when
					// non-empty, so clearing the box and going back keeps the older value.
					setScreen(1);
					if (averageMonthlyRunEdit != null && averageMonthlyRunEdit.getText().toString() != null && averageMonthlyRunEdit.getText().toString().length() > 0) {
						averageMonthlyRun = averageMonthlyRunEdit.getText().toString();
						Logger.i("Settng the value of average monthly run as " + averageMonthlyRun);
						
					}
					else {
						Logger.i("average monthly run reading not available");
					}
					Logger.d("Average monthly run= " + averageMonthlyRun);
					
				break;
				case 3:
					
					// Values are copied before setScreen(2) replaces these widgets, so returning
					// to step 3 shows them again.
					if (serviceKmsEdit != null) {
						serviceKms = serviceKmsEdit.getText().toString();
					}
					
					if (serviceSeekbar != null) {
						serviceMonths = String.valueOf(serviceSeekbar.getProgress());
					}
					
					setScreen(2);
					
					Logger.d("service kms= " + serviceKms);
					Logger.d("service last service= " + serviceLastService);
					Logger.d("service months= " + serviceMonths);
					
				break;
				case 4:
					if (wheelAlignmentKmsEdit != null) {
						wheelAlignmentKm = wheelAlignmentKmsEdit.getText().toString();
					}
					setScreen(3);
					Logger.d("wheel alignment= " + wheelAlignmentKm);
					
				break;
				case 5:
					if (tyreChangeKmsEdit != null) {
						tyreChangeKms = tyreChangeKmsEdit.getText().toString();
					}
					setScreen(4);
					Logger.d("Tyre change km= " + tyreChangeKms);
					
				break;
				case 6:
					// The seekbar progress is saved, and the tyre air date is already held in
					// tyreLastAirCheck by the picker listener.
					if (tyreAirSeekbar != null) {
						tyreCheckAirDays = String.valueOf(tyreAirSeekbar.getProgress());
					}
					setScreen(5);
					Logger.d("tyre air days= " + tyreCheckAirDays);
					Logger.d("Tyre air last check= " + tyreLastAirCheck);
					
				break;
				case 7:
					setScreen(6);
					Logger.d("pollution last= " + pollutionLast);
					
				break;
				case 8:
					Logger.d("insurance last= " + insuranceLastDate);
		
					setScreen(7);
				break;
			}
		}
	}
}
