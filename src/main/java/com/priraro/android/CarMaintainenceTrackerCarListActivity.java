/*
 * Shows the cars stored through CarDatabaseHelper and sends a tapped car to one of two screens,
 * depending on the cmt flag from the launching intent: the maintenance menu when true, the fill-up
 * list otherwise. With stored cars it builds a list with an "Add new car" footer; with none it
 * shows a single add button instead. Both add paths open the add-car screen with the same flag. A
 * long press opens a context menu whose delete removes the car from both databases and from the
 * adapter, falling back to the add-first-car screen when the list empties.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the cars added so far, with a button to add a new car. If no car has been added yet,
 * it shows a screen for adding the first car.
 */
public class CarMaintainenceTrackerCarListActivity extends CarExpertsActivity{

	/**
	 * Rows as read from the database at creation; after a delete, the adapter's own copy is the
	 * current list.
	 */
	Car[] cars;
	ListView list;
	@SuppressWarnings("unused")
	EditText search;
	CMTListAdapter adapter;
	/**
	 * Decides where a tapped car leads and is forwarded to the add-car screen; false unless the
	 * intent sets it.
	 */
	boolean cmt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cmt=false;
		tracker.trackPageView("/cmt_car_list");
		CarDatabaseHelper helper = new CarDatabaseHelper(this);
		cars = helper.getCars();
		if(cars!=null)
		for (Car car : cars) {
		Logger.e("Car "+car.carName+" has id="+car.id);	
		}
		
		// A null result and an empty one both lead to the add-first-car screen.
		if(cars!=null&&cars.length!=0){
			setContentView(R.layout.select_list);
			setTitle("Fuel Estimation Tool");
			setUpHeaderFooter();
			myMenu = new MenuHandler(this,getLayoutInflater());
			mMenu = myMenu.getCustomMenu();
			if(getIntent().getExtras()!=null){
				if(getIntent().getExtras().getBoolean("cmt")){
					setTitle("Car Maintainence Tracker");
				}
				else
					setTitle("Fuel Estimation Tool");
			}
			else
				setTitle("Fuel Estimation Tool");
			LayoutInflater inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent because it becomes a list footer. Footer views come after
			// all adapter rows, so row positions still match adapter indices.
			Button addNew = (Button) inflater.inflate(R.layout.submit_button, null);
			addNew.setText("Add new car");
			addNew.setBackgroundResource(R.drawable.submit);
			Bundle data = getIntent().getExtras();
			if(data!=null){
				// The title set here is the one that stays, since it repeats the cmt check with
				// false as the default.
				cmt = data.getBoolean("cmt", false);
				if(cmt){
					setTitle("Car Maintainence Tracker");
				}
				else{
					setTitle("Fuel Estimation Tool");
				}
				
			}
			Logger.d("CMT CarList: cmt= "+ cmt);
			addNew.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), CarMaintainenceTrackerAddCarActivity.class);
					i.putExtra("cmt",cmt);
					startActivity(i);
				}
			});
			list =(ListView) findViewById(R.id.select_list);
			list.addFooterView(addNew);
			list.setCacheColorHint(0);
			search =(EditText) findViewById(R.id.select_list_filter);
			search.setVisibility(View.GONE);
			adapter = new CMTListAdapter(cars);
			list.setAdapter(adapter);
			registerForContextMenu(list);
		}
		else
			showAddFirstCar();
	}

	/**
	 * Used when no car exists at start and again after the last car is deleted. It replaces the
	 * whole content view, so any earlier list is discarded.
	 */
	private void showAddFirstCar(){
		
		setContentView(R.layout.cmt_add_firstcar);
		setTitle("Fuel Estimation Tool");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this,getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getBoolean("cmt")){
				setTitle("Car Maintainence Tracker");
			}
			else
				setTitle("Fuel Estimation Tool");
		}
		else
			setTitle("Fuel Estimation Tool");
		Button add = (Button)findViewById(R.id.cmt_add_button);
		Bundle data = getIntent().getExtras();
		if(data!=null)
			cmt = data.getBoolean("cmt", false);
		if(cmt){
			setTitle("Car Maintainence Tracker");
		}
		else{
			setTitle("Fuel Estimation Tool");
		}
		Logger.d("CMT CarList: cmt= "+ cmt);
	add.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), CarMaintainenceTrackerAddCarActivity.class);
				Logger.d("CMT CarList: Sending CMT= "+cmt);
				i.putExtra("cmt", cmt);
				startActivity(i);
			}
		});
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cmt_car_list, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch(item.getItemId()){

		case R.id.delete_item:

			//Also delete entry from the database so that on restart it doesn't persist.
			CarDatabaseHelper helper = new CarDatabaseHelper(getApplicationContext());
			// Car ids are strings holding integers. The car is removed from the car table first,
			// then its maintenance data only if that succeeded, and the row leaves the adapter
			// only if both succeed.
			if(helper.deleteCar(Integer.parseInt(((Car)adapter.getItem(info.position)).id))){
				CMTDatabaseOpenHelper base = new CMTDatabaseOpenHelper(this,Integer.parseInt(((Car)adapter.getItem(info.position)).id));
				if(base.deleteCar()){
					Logger.e("Deleted entry from database...now notify data set changed... or change the adapter");
					try{
					adapter.delete(info.position);	
					}catch(Exception e){
						
					}
					
				}else
					Toast.makeText(getApplicationContext(), "Could not delete!",Toast.LENGTH_SHORT).show();
			}else
				Toast.makeText(getApplicationContext(), "Could not delete!",Toast.LENGTH_SHORT).show();
			// Once the last row is gone, the screen switches to the add-first-car view.
			if(adapter.getCount()==0)
				showAddFirstCar();
			break;
		}
		return super.onContextItemSelected(item);
	}

	//Adapter class to handle our list...
	public class CMTListAdapter extends BaseAdapter{
		/**
		 * Filled with a copy of the array's entries, so rows can be removed without touching cars.
		 */
		ArrayList<Car> items=new ArrayList<Car>();
		int carId;

		public CMTListAdapter(Car [] items) {
			
			for (Car temp : items) {
				this.items.add(temp);
			}
		}

		public int getCount() {
			return items!=null? items.size():0;
		}

		public void delete(int index){
			items.remove(index);
			notifyDataSetChanged();
		}
		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the item id; the database id is kept on the Car itself.
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		// A null entry shows as an empty view. Every other row is inflated anew, so convertView is
		// not reused.
		if(items!=null&&items.get(position)==null){
			rowView = new View(CarMaintainenceTrackerCarListActivity.this);
		}
		else if(items!=null){
			LayoutInflater inflater = (LayoutInflater) CarMaintainenceTrackerCarListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.select_list_item, null);
				TextView carName = (TextView) rowView.findViewById(R.id.select_list_item);
				carName.setText(items.get(position).carName);

				carName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The car id and name go out as string extras, which the maintenance menu
						// reads back and parses into an int.
						if(cmt){
							Intent i = new Intent(getApplicationContext(),
									CarMaintainenceTrackerActivity.class);
							i.putExtra("car_id", items.get(position).id);
							
							Logger
							.i("Sending ID= " + items.get(position).id);
							i.putExtra("name", items.get(position).carName);
							startActivity(i);
						}
						else
						{
							Intent i = new Intent(getApplicationContext(),
									FCEFillUpListActivity.class);
							i.putExtra("car_id", items.get(position).id);
							
							Logger
							.i("CMT Car List Activity:Sending ID= " + items.get(position).id);
							i.putExtra("name", items.get(position).carName);
							startActivity(i);
						}
					}
						
				
				});
				carName.setOnLongClickListener(new View.OnLongClickListener() {
					
					// Returning false leaves the long press unconsumed.
					public boolean onLongClick(View view) {
						return false;
					}
				});
		}
		return rowView;
		}
		}
	}
