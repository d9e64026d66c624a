/*
 * Shows the option strings passed in the items extra, lets the user narrow them by typing, and
 * returns the tapped string as the selection extra with RESULT_OK. Text typed in the search box
 * goes to the adapter's filter. performFiltering does a case-insensitive substring match against
 * the full list on a worker thread, and publishResults swaps the adapter contents on the UI
 * thread. Tapping either a row's text or the row itself finishes the activity with that string.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelectionListActivityBacku extends CarExpertsActivity {

	/**
	 * Keeps its own copy of the full list for filtering and a filtered list that getView reads.
	 * The base ArrayAdapter's list is refilled from the filtered list on each publish, so the two
	 * stay in the same order.
	 */
	private class MySelectionAdapter extends ArrayAdapter<String> {

		private List<String> allModelItemsArray;
		private List<String> filteredModelItemsArray;
		private Activity context;
		private LayoutInflater inflator;
		private ModelFilter filter;
		
		public MySelectionAdapter(Activity context, List<String> list) {
			
			super(context, R.layout.select_list, list);
			this.context = context;
			allModelItemsArray = new ArrayList<String>();
			allModelItemsArray.addAll(list);
			filteredModelItemsArray = new ArrayList<String>();
			filteredModelItemsArray.addAll(allModelItemsArray);
			inflator = context.getLayoutInflater();
			// Creates the filter up front so that later getFilter calls reuse the same instance.
			getFilter();
			
			
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			if (rowView == null) {

				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.select_list_item, null);
			} 
			
			// The text view has its own click listener that reads the filtered list at this
			// position, so a tap on the text returns the same string the row shows.
			TextView text = (TextView) rowView.findViewById(R.id.select_list_item);
			text.setText(filteredModelItemsArray.get(position));
			text.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					Intent i = new Intent();
					i.putExtra("selection", filteredModelItemsArray.get(position));
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			});			
			return  rowView;
		}

		@Override
		public Filter getFilter() {
			
			if (filter == null) {
				
				filter  = new ModelFilter();
			}
			return filter;
		}

		private class ModelFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
			
				// NOTE: this function is invoked from a separate worker thread so
				// be careful invoking any interactive UI functions from here!
				Logger.e("Filtering results....on " + constraint);
				
				// The query is lower-cased once so that matching ignores case; for example, "AUD"
				// matches "Audi".
				constraint = constraint.toString().toLowerCase();

				FilterResults result = new FilterResults();

				if(constraint != null && constraint.toString().length() > 0) {
					
					ArrayList<String> filteredItems = new ArrayList<String>();

					for(int i = 0, l = allModelItemsArray.size(); i < l; i++) {
						
						String m = allModelItemsArray.get(i);
						
						if (m.toLowerCase().contains(constraint)) {
							
							filteredItems.add(m);
						}
					}
					result.count = filteredItems.size();
					result.values = filteredItems;
				}
				else {
					// An empty query returns the full list object itself, not a copy.
					synchronized(this) {
						result.values = allModelItemsArray;
						result.count = allModelItemsArray.size();
					}
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				
				Logger.e("Publishing result...on " + constraint);
				// NOTE: this function is *always* called from the UI thread.
				filteredModelItemsArray = (ArrayList<String>)results.values;

				notifyDataSetChanged();
				
				// The base list is cleared and refilled from the filtered result so that getItem
				// and getCount, which the item click listener uses, match what getView shows.
				clear();

				for(int i = 0, l = filteredModelItemsArray.size(); i < l; i++) {
					
					add(filteredModelItemsArray.get(i));
				}
				
				// Invalidating after the refill makes the list redraw with the new contents.
				notifyDataSetInvalidated();
			}
		}
	}

	String[] items;
	ListView list;
	EditText search;
	MySelectionAdapter adapter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_list);
		tracker.trackPageView("/selection_list");
		
		list = (ListView) findViewById(R.id.select_list);
		list.setFastScrollEnabled(true);
		list.setCacheColorHint(Color.TRANSPARENT);
		search = (EditText) findViewById(R.id.select_list_filter);
		
		// The caller must supply the items extra. A missing array throws when it is iterated
		// below.
		items = getIntent().getExtras().getStringArray("items");
		
		this.setTitle("Motor Advisor");
		setUpHeaderFooter();
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();
		
		// The array is copied into a List because ArrayAdapter takes a List; the adapter then
		// makes its own copies.
		Vector <String> itemsList = new Vector<String>();
		
		for( String item : items) {
			
			itemsList.add(item);
		}
		
		adapter = new MySelectionAdapter(SelectionListActivityBacku.this, itemsList);
		list.setAdapter(adapter);
		search.addTextChangedListener(new SelectionListTextWatcher());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent();
				// adapter.getItem reads the adapter's current filtered contents, so the position
				// maps to the visible row.
				i.putExtra("selection", adapter.getItem(position));
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}
	
	private class SelectionListTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

			// Filtering runs asynchronously. Each edit queues another pass, and the list updates
			// when the results are published.
			adapter.getFilter().filter(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		public void onTextChanged(CharSequence s, int start, int before, int count) { }
	}
}
