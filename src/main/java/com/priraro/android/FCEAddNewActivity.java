/*
 * Records one fuel fill-up for a car passed in through the intent extras car_id and name. onCreate
 * inflates five tappable tiles for date, odometer reading, litres, cost per litre and total cost.
 * Tapping a tile opens the dialog whose id is that tile's constant, and confirming it writes the
 * value into the tile. Litres and total cost are linked through cost per litre: once it is known,
 * entering one fills in the other and disables that tile. Submitting runs validate(), stores the
 * tiles' text and the picked date as an FCETableRow through FCEDatabaseOpenHelper, and opens the
 * fill-up list for the same car.
 */
package com.priraro.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FCEAddNewActivity extends CarExpertsActivity {

	TableLayout layout1;
	TableLayout layout2;
	
	/**
	 * Tile kinds; the same values serve as dialog ids for showDialog and onCreateDialog, and they
	 * select which field getViewItem fills.
	 */
	private final int DATE = 1;
	private final int ODO = 2;
	private final int NO_LITRES = 3;
	private final int COST_PER_LITRE = 4;
	private final int TOTAL_COST = 5;
	
	DatePickerDialog dateDialog;
	/**
	 * Chosen date as epoch milliseconds in string form; it is set only by the date picker and
	 * written to the database row on submit.
	 */
	String dateValue = new String();

	TableRow row1;
	TableRow row2;
	
	/**
	 * The five tiles, in the order date, odometer, litres, cost per litre, total cost; the click
	 * listener identifies a tile by comparing its reference with these.
	 */
	View item1;
	View item2;
	View item3;
	View item4;
	View item5;
	
	/**
	 * Inputs shown inside the entry dialogs; each is created once and reused, so it keeps the last
	 * typed value.
	 */
	EditText dateInput;
	EditText odoInput;
	EditText noOfLitresInput;
	EditText costPerLitreInput;
	EditText totalCostInput;
	
	/**
	 * Main text views inside the tiles, assigned by getViewItem; they hold the displayed values
	 * that validate() checks and submit saves.
	 */
	TextView date;
	TextView odo;
	TextView noLitres;
	TextView costPerLitre;
	TextView totalCost;
	
	Button submit;
	
	String carName;
	/**
	 * Car id and name from the launching intent; both are sent on to the fill-up list after
	 * saving.
	 */
	int mId;
	
	boolean disabledOnce = false;
	
	private DatePickerDialog.OnDateSetListener datePickerListener =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, int selectedYear,
	                    int selectedMonth, int selectedDay) {

	                // The picker's month is zero-based, so 1 is added for display: month 0 shows
	                // as 1.
	                date.setText(new StringBuilder().append(selectedDay)
	                        .append("-").append(selectedMonth + 1).append("-").append(selectedYear).append(" "));
	                
	                // Convert the selected date to millis for storing in the database.
	                Calendar cal = GregorianCalendar.getInstance();
	                // The calendar starts at the current instant and only day, month and year are
	                // replaced, so the stored millis keep the current time of day.
	                cal.set(Calendar.DATE, selectedDay);
	                cal.set(Calendar.MONTH, selectedMonth);
	                cal.set(Calendar.YEAR, selectedYear);
	                
	                Logger.e("Time = "+cal.getTimeInMillis());
	                dateValue = String.valueOf(cal.getTimeInMillis());
	            }
	        };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fce_add_new);
		tracker.trackPageView("/fce_add_new");
	
		this.setUpHeaderFooter();
		
		myMenu = new MenuHandler(this,this.getLayoutInflater());
        mMenu = myMenu.getCustomMenu();
        
        row1 = (TableRow)this.findViewById(R.id.fce_row1);
        row2 = (TableRow)this.findViewById(R.id.fce_row2);
        
        // Each call inflates a tile and also assigns that tile's main text view to date, odo,
        // noLitres, costPerLitre or totalCost. These calls must run before any dialog or
        // validate() reads those fields.
        item1 = getViewItem(DATE);
        item2 = getViewItem(ODO);
        item4 = getViewItem(COST_PER_LITRE);
        item5 = getViewItem(TOTAL_COST);
        item3 = getViewItem(NO_LITRES);
	       
        TableRow.LayoutParams param1 = new TableRow.LayoutParams();
        TableRow.LayoutParams param2 = new TableRow.LayoutParams();
        TableRow.LayoutParams param3 = new TableRow.LayoutParams();
        TableRow.LayoutParams param4 = new TableRow.LayoutParams();
        TableRow.LayoutParams param5 = new TableRow.LayoutParams();
        
        // Row one holds date, odometer and cost per litre, aligned right, centre and left; row two
        // holds litres aligned right and total cost aligned left.
        param1.gravity = Gravity.RIGHT;
        param2.gravity = Gravity.CENTER_HORIZONTAL;
        param3.gravity = Gravity.LEFT;
        param4.gravity = Gravity.RIGHT;
        param5.gravity = Gravity.LEFT;
        
        
        item1.setLayoutParams(param1);
        item2.setLayoutParams(param2);
        item3.setLayoutParams(param4);
        item4.setLayoutParams(param3);
        item5.setLayoutParams(param5);
        
        row1.addView(item1);
        row1.addView(item2);
        row1.addView(item4);
        
        row2.addView(item3);
        row2.addView(item5);
        
        // Each input accepts decimal numbers and is attached to its dialog in onCreateDialog.
        dateInput = new EditText(this);
        dateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        odoInput = new EditText(this);
        odoInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        noOfLitresInput = new EditText(this);
        noOfLitresInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        costPerLitreInput = new EditText(this);
        costPerLitreInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        totalCostInput = new EditText(this);
        totalCostInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        
        
        Bundle data = getIntent().getExtras();
        // Without extras a toast is shown and finish() is requested, but onCreate does not return,
        // so the rest of the setup still runs.
        if (data != null) {
            mId = data.getInt("car_id");
            carName = data.getString("name");
            setTitle(carName);
        } else {
        	Toast.makeText(getApplicationContext(), "Invalid Request! Please try again ", Toast.LENGTH_SHORT).show();
        	this.finish();
        }
        
        submit = (Button)this.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v) {
				if(validate()){
				
					// A helper is built for the current car id on each save; the row stores the
					// tiles' displayed text and the picked date in milliseconds.
					FCEDatabaseOpenHelper helper = new FCEDatabaseOpenHelper(getApplicationContext(), mId);
					FCETableRow row = new FCETableRow();
					
					row.costPerLitre =(costPerLitre.getText().toString());
					row.date =(dateValue);
					row.litres = (noLitres.getText().toString());
					row.odometerReading = (odo.getText().toString());
					row.totalCost = (totalCost.getText().toString());
					
					helper.insertRow(row);
					
					Logger.i("Inserted data into db. Now sending back to the activity");
					
					// After inserting, the fill-up list for the same car is started with its id
					// and name.
					Intent intent = new Intent(getApplicationContext(), FCEFillUpListActivity.class);
					intent.putExtra("car_id", String.valueOf(mId));
					intent.putExtra("name", carName);
					startActivity(intent);
				}
				
			}
        });
	}
	
	
	private void setNoOfLitres(){
		float noOfLitresFloat = 0;
		float costPerLitreFloat = 0;
		float totalCostFloat = 0;
		
		if(noLitres.getText().length() > 0){
			noOfLitresFloat = Float.parseFloat(noLitres.getText().toString());
		}
		
		if(costPerLitre.getText().length() > 0){
			costPerLitreFloat = Float.parseFloat(costPerLitre.getText().toString());
		}
		
		if(totalCost.getText().length() > 0){
			totalCostFloat = Float.parseFloat(totalCost.getText().toString());
		}
		
		
		if(costPerLitreFloat > 0 ){
			totalCost.setText(String.valueOf(noOfLitresFloat * costPerLitreFloat));
		}else if(totalCostFloat > 0){
			costPerLitre.setText(String.valueOf(totalCostFloat/noOfLitresFloat ));
		}
		
	}
	
	
	private boolean validate(){
		// Checks run in order and stop at the first failure with a toast: date, odometer, cost per
		// litre, then at least one of litres or total cost, since disableAndCompute can derive the
		// other.
		boolean valid = false;
		
		if(date.getText().toString().length() <= 0){
			Toast.makeText(getApplicationContext(), "Please enter a date.", Toast.LENGTH_SHORT).show();
		} else if(odo.getText().toString().length() <= 0){
			Toast.makeText(getApplicationContext(), "Please enter the odometer reading.", Toast.LENGTH_SHORT).show();
		}else if(costPerLitre.getText().toString().length() <= 0){
			Toast.makeText(getApplicationContext(), "Please enter fuel's cost per litre .", Toast.LENGTH_SHORT).show();
		}else if(noLitres.getText().toString().length() <= 0 && totalCost.getText().toString().length() <= 0 ){
			Toast.makeText(getApplicationContext(), "Please enter the number of litres of fuel or the total cost to proceed.", Toast.LENGTH_SHORT).show();
		}else{
			valid = true;
		}
		
		return valid;
	}
	
	
	private View getViewItem(int item){
		// Inflated with no parent, so the tile takes its TableRow layout parameters from onCreate
		// afterwards.
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.fce_add_new_item, null);
		
		
		TextView topText = null;
		TextView mainText = null;
		TextView footerText = null;
		
		
		if(view!=null){
			topText = (TextView)view.findViewById(R.id.fce_add_new_item_top_text);
			mainText = (TextView)view.findViewById(R.id.fce_add_new_item_main_text);
			footerText = (TextView)view.findViewById(R.id.fce_add_new_item_footer_text);
			// Every tile gets the same click behaviour; FCEInputItemOnClickListener tells the
			// tiles apart by reference.
			view.setOnClickListener(new FCEInputItemOnClickListener());
		}
				
		// Sets the caption and unit text for the kind and keeps a reference to its main text view;
		// an unknown kind returns the tile without captions.
		switch(item){
		case DATE :
			if(topText != null){
				topText.setText("Date");
			}
			if(footerText != null){
				footerText.setText("");
			}
			if(mainText != null){
				date = mainText;
			}
			break;
		case ODO :
			if(topText !=null){
				topText.setText("Odo. Reading");
			}
			if(footerText != null){
				footerText.setText(Html.fromHtml("kms"));
			}
			if(mainText != null){
				odo = mainText;
			}
			break;
		case NO_LITRES :
			if(topText !=null){
				topText.setText("No. of Litres");
			}
			if(footerText != null){
				footerText.setText("L");
			}
			noLitres = mainText;
			break;
		case COST_PER_LITRE :
			if(topText !=null){
				topText.setText("Cost/Litre");
			}
			if(footerText != null){
				footerText.setText("Rs/L");
			}
			costPerLitre = mainText;
			break;
		case TOTAL_COST :
			if(topText !=null){
				topText.setText("Total Cost");
			}
			if(footerText != null){
				footerText.setText("Rs");
			}
			totalCost = mainText;
			break;
		}
		
		return view;
	}
	
	/**
	 * Called through showDialog with a tile constant; the activity creates each dialog once and
	 * reuses it on later shows.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {

		final Dialog dialog;
		
		String message = null;
		String title = null;
		
		switch (id) {
		
		case DATE : 
			
			final Calendar cal = Calendar.getInstance();
			
			// The date dialog is returned directly and opens on today's date; the chosen date
			// arrives in datePickerListener.
			dateDialog = new DatePickerDialog(this, datePickerListener,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
        	return dateDialog;
		case ODO : 
			message = "Please enter odometer reading";
			title = "Odo. Reading";
			break;
		case NO_LITRES :
			message = "Please enter total no of litres";
			title = "No of Litres";
			break;
		case COST_PER_LITRE :
			message = "Please enter cost per litre";
			title = "Cost per Litre";
			break;
		case TOTAL_COST :
			message = "Please enter total cost";
			title = "Total Cost";
			break;
		}

		// Other kinds get an alert with a numeric input, and its OK button copies the typed value
		// into the tile.
		dialog =  new AlertDialog.Builder(this)
		.setMessage(message)               		
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch(id){
					
					case DATE:
						date.setText(dateInput.getText().toString());
						break;
					case ODO:
						odo.setText(odoInput.getText().toString());
						break;
					case NO_LITRES:
						// Litres and total cost are copied only when something was typed, so an
						// empty OK leaves the tile unchanged; cost per litre is copied and
						// recomputed even when empty.
						if(noOfLitresInput.getText().toString().length() > 0){
							noLitres.setText(noOfLitresInput.getText().toString());
							disableAndCompute(NO_LITRES);
						}
						break;
					case COST_PER_LITRE:
						
		                costPerLitre.setText(costPerLitreInput.getText().toString());
						disableAndCompute(COST_PER_LITRE);
						break;
					case TOTAL_COST:
						if(totalCostInput.getText().toString().length() > 0){
							totalCost.setText(totalCostInput.getText().toString());
							disableAndCompute(TOTAL_COST);
						}
						break;
				}
				
				try{
					dialog.dismiss();
				}catch(Exception exc){
					
				}
			}
		}).
		
		setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	
            	try {
					dialog.dismiss();
				} catch (Exception exc) {
				}
            }
        }).setTitle(title).create();


		
		// The input view is attached after create(); this still takes effect because the dialog
		// has not been shown yet.
		switch(id){
			case DATE:
				((AlertDialog)dialog).setView(dateInput);
				break;
			case ODO:
				((AlertDialog)dialog).setView(odoInput);
				break;
			case NO_LITRES:
				((AlertDialog)dialog).setView(noOfLitresInput);
				break;
			case COST_PER_LITRE:
				((AlertDialog)dialog).setView(costPerLitreInput);
				break;
			case TOTAL_COST:
				((AlertDialog)dialog).setView(totalCostInput);
				break;
		}

		return dialog;
	}
	
	
	/**
	 * Maps a clicked tile to the dialog for its kind; clicks on any other view are ignored.
	 */
	private class FCEInputItemOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			if(v == item1){
				showDialog(DATE);
			}else if (v == item2){
				showDialog(ODO);
			}else if (v == item3){
				showDialog(NO_LITRES);
			}else if(v == item4){
				showDialog(COST_PER_LITRE);
			}else if(v == item5){
				showDialog(TOTAL_COST);
			}
		}
	}
	
	
	/**
	 * Derives litres or total cost from cost per litre and disables the derived tile. A disabled
	 * tile receives no clicks, so its value cannot be typed over, and nothing in this class
	 * enables a tile again.
	 */
	private void disableAndCompute(int id){
		switch(id){
		case NO_LITRES:
			try{
				// Total cost is litres times cost per litre, e.g. 20 L at 95.5 gives 1910.0; if
				// cost per litre is still empty, the parse throws, the error is only logged and
				// nothing changes.
				float totalCostFloat = Float.parseFloat(noLitres.getText().toString()) * Float.parseFloat(costPerLitre.getText().toString());
				totalCost.setText(String.valueOf(totalCostFloat));
				item5.setEnabled(false);
			}catch(Exception exc)
			{
				Logger.e(exc.toString());
			}
			
			break;
		case COST_PER_LITRE :
			// Total cost is derived from litres once litres is entered; otherwise litres is
			// derived from an entered total cost.
			if(item3.isEnabled() && noLitres.getText().toString().length() > 0){
				try{
					float totalCostFloat = Float.parseFloat(noLitres.getText().toString()) * Float.parseFloat(costPerLitre.getText().toString());
					totalCost.setText(String.valueOf(totalCostFloat));
					item5.setEnabled(false);
				}catch(Exception exc)
				{
					Logger.e(exc.toString());
				}
				
			}else if(item5.isEnabled()){
				
				try{
					// Reached when litres is empty or its tile was already disabled; with an empty
					// total cost the parse throws and only a log entry results.
					float litres = Float.parseFloat(totalCost.getText().toString()) / Float.parseFloat(costPerLitre.getText().toString());
					noLitres.setText(String.valueOf(litres));
					item3.setEnabled(false);
				}catch(Exception exc)
				{
					Logger.e(exc.toString());
				}
			}

			break;
		case TOTAL_COST :
			try{
				// Litres is total cost divided by cost per litre, e.g. 1910 at 95.5 gives 20.0,
				// and the litres tile is then disabled.
				float litres = Float.parseFloat(totalCost.getText().toString()) / Float.parseFloat(costPerLitre.getText().toString());
				noLitres.setText(String.valueOf(litres));
				item3.setEnabled(false);
			}catch(Exception exc){
				Logger.e(exc.toString());
			}
			
			break;
		// Date and odometer have nothing to derive.
		case DATE:
			break;
		case ODO :
			break;
		}
	}
	
}
