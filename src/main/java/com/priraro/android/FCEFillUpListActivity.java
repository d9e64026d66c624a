/*
 * Lists one car's fill-ups, highest odometer reading first, through an adapter that loads every
 * row from FCEDatabaseOpenHelper once, in its constructor. onCreate must set mId before building
 * the adapter, because the adapter's constructor queries by it. A long press opens a context menu
 * whose delete item removes the row from the database and blanks its slot in the adapter. The two
 * buttons start the add-new and summary screens, passing the car id as an int extra even though it
 * arrives here as a string.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class FCEFillUpListActivity extends CarExpertsActivity {
	int mId;
	String title;
	Bundle data;
	ListView list;
	Button addNew, summary;
	FCEListAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fce_fillup_list);
		
		data = getIntent().getExtras();
		
		// Without extras there is no car id, so the screen closes and returns before any view is
		// wired.
		if(data == null) {
			Toast.makeText(getApplicationContext(), "Problem in data!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// Integer.parseInt throws NumberFormatException when car_id is missing or not numeric.
		mId = Integer.parseInt(data.getString("car_id"));
		title = data.getString("name");
		setTitle("Motor Guide Pro");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		setTitle(title);
		
		list = (ListView) findViewById(R.id.fce_fillup_list);
		addNew = (Button) findViewById(R.id.fce_fillup_add_new);
		summary = (Button) findViewById(R.id.fce_fillup_summary);
		
		addNew.setOnClickListener(new ButtonOnClickListener());
		summary.setOnClickListener(new ButtonOnClickListener());
		// A transparent cache color hint lets the list background show through while scrolling.
		list.setCacheColorHint(0);
		adapter = new FCEListAdapter();
		list.setAdapter(adapter);
		Logger.i("onCreate: Registering for context Menu");
		registerForContextMenu(list); 
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Logger.i("onCreateContextMenu: Creating menu");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cmt_car_list, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the list position, because getItemId returns the position, so it indexes the
		// adapter's rows array directly.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		Logger.i("onContextItemSelected: Called");
		switch (item.getItemId()) {
		case R.id.delete_item:
			Logger.i("Delete");
			FCEDatabaseOpenHelper dObj = new FCEDatabaseOpenHelper(FCEFillUpListActivity.this,mId);
			// getItem returns -1 for a slot that is already deleted; deleting id -1 matches
			// nothing, yet deleteRow still returns true.
			if (dObj.deleteRow((Integer)adapter.getItem((int)info.id))) {
				try {

					// The slot is nulled rather than removed, so positions stay aligned with the
					// array and the row is drawn as an empty view.
					adapter.delete((int)info.id);
					adapter.notifyDataSetChanged();
				}catch(Exception e){

					
				}
			}else {
				Toast.makeText(getApplicationContext(), "Could not delete", Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	public class FCEListAdapter extends BaseAdapter {

		FCETableRow[] rows;
		int carId;

		public FCEListAdapter() {
			FCEDatabaseOpenHelper mDb = new FCEDatabaseOpenHelper(FCEFillUpListActivity.this,mId);
			rows = mDb.getAll();
		}

		@Override
		public int getCount() {
			// Deleted slots are still counted, so the list length stays the same after a delete.
			return rows != null ? rows.length : 0;
		}



		public void delete(int i) {
			rows[i] = null;
		}

		@Override
		public Object getItem(int position) {
			// The null-slot check comes before the length check; a deleted or out-of-range slot
			// gives -1 instead of a row id.
			return rows != null && rows[position] != null && rows.length > position ? rows[position]._id : -1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {

			View row = convertView;

			// Every call builds a new view; convertView is not reused, so a recycled row view
			// never carries over a deleted slot's state.
			if(rows[position] == null) {
				
				row = new View(FCEFillUpListActivity.this);
			}
			else if (rows != null){
				
				LayoutInflater inflater = (LayoutInflater) FCEFillUpListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.fce_fillu_list_item, null);
				TextView date = (TextView) row.findViewById(R.id.fce_fillup_item_date);
				TextView litres = (TextView) row.findViewById(R.id.fce_fillup_item_litres);
				TextView costPerLitre = (TextView) row.findViewById(R.id.fce_fillup_item_cost_per_litre);
				RelativeLayout listItemLayout = (RelativeLayout) row.findViewById(R.id.fce_fillup_list_item_layout);
				TextView odoReading = (TextView) row.findViewById(R.id.fce_fillup_item_odo);

				if(rows != null && rows.length > position) {
					
					Calendar cal = Calendar.getInstance();
					// date holds epoch milliseconds as text; Long.valueOf throws if it is not a
					// number, and the text is shown as day/month/year without zero padding.
					cal.setTimeInMillis(Long.valueOf(rows[position].date));
					// Calendar.MONTH is zero-based
					date.setText(cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));
					litres.setText(rows[position].litres + " L");
					costPerLitre.setText("Rs " + rows[position].costPerLitre + " /L");
					odoReading.setText(rows[position].odometerReading + " Km");
					// Returning false leaves the long click unconsumed by this listener.
					listItemLayout.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							return false;
						}
					});

				}
			}
			return row;
		}
	}

	private class ButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.fce_fillup_add_new:
				intent = new Intent(getApplicationContext(), FCEAddNewActivity.class);
				// The car id goes out as an int, and FCESummaryActivity reads it with getInt.
				intent.putExtra("car_id", mId);
				intent.putExtra("name", title);
				startActivity(intent);
				break;

			case R.id.fce_fillup_summary:
				// This case has no break and falls into default, which only breaks.
				intent = new Intent(getApplicationContext(), FCESummaryActivity.class);
				intent.putExtra("car_id", mId);
				intent.putExtra("name", title);
				startActivity(intent);
			default:
				break;
			}
		}
	}
}
