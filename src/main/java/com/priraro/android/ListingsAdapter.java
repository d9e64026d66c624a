/*
 * Shows listing records in a list and lets typed text narrow them. Two vectors are kept:
 * initialListOfItems is the full set, and items is the set rows are drawn from. Filtering searches
 * the full set and replaces items with the matches. add appends to the full set and shows all of
 * it again. Rows are recycled, so every visual property is set again for each position.
 */
package com.priraro.android;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class ListingsAdapter extends BaseAdapter implements Filterable {
	
	public static final String SPONSORED = "sponsored";
	public static final String NAME = "name";
	public static final String ADDRESS = "address";
	public static final String CONTACT = "contact";
	public static final String PROMO = "promo";

	
	/**
	 * Appends to the full set, creating it on first use, then points items back at it, so any
	 * active filter is dropped. If the adapter was built with a vector, that same vector is the
	 * one appended to.
	 */
	public void add(Vector<Listing> newItems) {
		if(initialListOfItems != null)
			initialListOfItems.addAll(newItems);
		else {
			initialListOfItems = new Vector<Listing>();
			initialListOfItems.addAll(newItems);
		}
		items = initialListOfItems;
	}
	Vector<Listing> items;
	Vector<Listing> initialListOfItems ;
	Context mContext;

	public ListingsAdapter(Context context, Vector<Listing> items) {
		this.items = items;
		// Both fields start as the same vector, so the shown list is the full list until a filter
		// result replaces items.
		initialListOfItems = items;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return items != null? items.size(): 0;
	}

	@Override
	public Object getItem(int pos) {
		return items != null?items.get(pos) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A row is inflated only when no recycled view is passed in; otherwise the old row's views
		// are filled again.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listing_item, parent, false);
		}

		TextView name = (TextView) rowView.findViewById(R.id.listing_name);
		TextView address = (TextView) rowView.findViewById(R.id.listing_address);
		TextView contact = (TextView) rowView.findViewById(R.id.listing_contact);
		TextView promo = (TextView) rowView.findViewById(R.id.listing_promo);
		LinearLayout sponsored = (LinearLayout) rowView.findViewById(R.id.listing_sponsored);		

		if(items != null) {
			name.setAutoLinkMask(Linkify.ALL);
			name.setText(items.get(position).name);
			address.setAutoLinkMask(Linkify.ALL);
			address.setText(items.get(position).address);
			contact.setAutoLinkMask(Linkify.ALL);
			contact.setText(items.get(position).contact);
			// Visibility is set in both branches because a recycled row may still carry the
			// previous listing's state. The sponsored background below is reset the same way.
			if(items.get(position).promo != null) {
				promo.setText(items.get(position).promo);
				promo.setVisibility(View.VISIBLE);
			}
			else
				promo.setVisibility(View.GONE);

			if(items.get(position).sponsored) {
				Logger.e("Getting sponsored= true for" + items.get(position).name);
				sponsored.setBackgroundResource(R.drawable.sponsored);			
			}
			else  {
				sponsored.setBackgroundColor(Color.TRANSPARENT);			
				Logger.e("Getting sponsored= false for" + items.get(position).name);
			}
		}
		return rowView;
	}
	ListFilter filter;
	@Override
	public Filter getFilter() {
		// The filter is made on the first call and reused after that.
		if(filter == null)  {
			Logger.d("Filter is null...creating a new filter");
			filter = new ListFilter();
		}
		return filter;
	}



	private class ListFilter extends Filter {

		/**
		 * Created lazily in getFilter, before any filter result has replaced items, so both fields
		 * already name the same full list here.
		 */
		public ListFilter() {
			initialListOfItems = items;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraints) {
			Logger.d("performFiltering: Performing filter on " + constraints);

			FilterResults result = new FilterResults();

			// Null or empty text restores the full list. Otherwise each listing's name and address
			// are joined and searched without regard to case. Example: "main" matches a listing
			// "Auto Hub" at "12 Main Road", since the joined text lowercases to "auto hub 12 main
			// road".
			if(constraints != null && constraints.length() != 0) {
				Vector<Listing> temp = new Vector<Listing>();
				String searchText;
				//  In case initial list of items is not empty then search on it, else do noting.
				if(initialListOfItems != null) {
					// search for text given in constraint in initial list of items.
					for(int i=0;i< initialListOfItems.size(); i++) {
						searchText = initialListOfItems.get(i).name + " " + initialListOfItems.get(i).address;
						Logger.d("Seaching for " + constraints + " in " + searchText);
						if(searchText.toLowerCase().contains(constraints.toString().toLowerCase())) {
							Logger.d(constraints + " found in " + searchText);
							temp.add(initialListOfItems.get(i));
						}
					}

				} else {
					Logger.d("performFiltering: Initial list of items is empty");
				}

				result.count = temp.size();
				result.values = temp;
			} else {

				result.count = initialListOfItems.size();
				result.values = initialListOfItems;
				Logger.d("Result COunt= Initial size="+result.count);
			}

			return result;
		}

		/**
		 * True when target occurs in src with a space before it or after it.
		 */
		private boolean hasString(String src, String target) {
			if(src.contains(" " + target) || src.contains(" " + target + " ") || src.contains(target + " ")) {
				Logger.d("hasString: " + src + " has " + target);
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Both branches replace items with the result vector. A zero count invalidates the
			// data set; otherwise the list is told its data changed and redraws.
			if(results != null) {
				Logger.d("Publishing filter on " + constraint);
				if(results.count == 0) {
					Logger.d("publishResults: results.count==0");
					items = (Vector<Listing>) results.values;
					notifyDataSetInvalidated();
				}
				else {
					Logger.d("publishResults: result.count!=0");
					items = (Vector<Listing>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

}
