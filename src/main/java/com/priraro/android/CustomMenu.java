/*
 * Lays the item list out as a table of rows inside a popup shown at the bottom of the anchor's
 * window, starting a new row every few items according to orientation. Clicking an item calls the
 * listener and, unless hide-on-select is off, dismisses the popup. The list can be replaced only
 * while the popup is not showing. hide drops the popup, so the next show rebuilds it from the
 * current list.
 */
package com.priraro.android;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup grid of menu items over the anchor given to show, with a set number of items per line
 * for each orientation.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context mContext;
	private OnMenuItemSelectedListener mListener;
	private LayoutInflater mInflater;
	private ArrayList<CustomMenuItem> mItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopup;
	private boolean mHideOnSelect = true;
	private int mItemsPerLinePortrait = 3;
	private int mItemsPerLineLandscape = 6;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		mContext = context;
		mListener = listener;
		mInflater = inflater;
	}

	public void setHideOnSelect(boolean hide) {
		mHideOnSelect = hide;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineLandscape = count;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show up at the next show.
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (isShowing()) {
			throw new Exception("Menu list may not be modified while menu is displayed.");
		}
		mItems = items;
	}

	public boolean isShowing() {
		return mPopup != null && mPopup.isShowing();
	}

	public synchronized void show(View anchor) {
		if (isShowing() || mItems.isEmpty()) {
			return;
		}
		View layout = mInflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The orientation is read at each show, so a rotation takes effect the next time the menu
		// opens.
		int perLine = landscape ? mItemsPerLineLandscape : mItemsPerLinePortrait;
		TableRow row = null;
		for (int i = 0; i < mItems.size(); i++) {
			// With 7 items at 3 per line, rows start at items 0, 3 and 6, giving rows of 3, 3 and
			// 1.
			if (i % perLine == 0) {
				row = new TableRow(mContext);
				table.addView(row);
			}
			final CustomMenuItem item = mItems.get(i);
			View itemView = mInflater.inflate(R.layout.custom_menu_item, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.MenuItemSelectedEvent(item);
					if (mHideOnSelect) {
						hide();
					}
				}
			});
			row.addView(itemView);
		}
		// Not focusable, so the popup does not take focus from the screen underneath.
		mPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		if (mPopup != null) {
			mPopup.dismiss();
			// Clearing the reference makes isShowing false, letting setMenuItems and show run
			// again.
			mPopup = null;
		}
	}
}
