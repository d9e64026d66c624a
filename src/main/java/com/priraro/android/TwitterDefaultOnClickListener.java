/*
 * Click listener that shows a prebuilt "Tweet" dialog with an editable field. The field is filled
 * with default promotional text or with the text the caller passes. Pressing Tweet starts
 * TwitterConnection with the text as the "text" extra when it is 1 to 139 characters long, and
 * otherwise shows a "Could not share" toast. Both buttons dismiss the dialog.
 */
package com.priraro.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.twitter.TwitterConnection;

public class TwitterDefaultOnClickListener implements View.OnClickListener {
	AlertDialog dialog;
	EditText edit;
	Context mContext;
	String text;

	public TwitterDefaultOnClickListener(Context context) {
		mContext = context;
		// The dialog and field are built once here, so text typed but not sent is still there when
		// the dialog opens again.
		edit = new EditText(mContext);

		edit.setText("Tried Car Experts India Android App. Check Out This Awesome App @priraro");
		// setting up the dialog with OK and Cancel functions
		dialog = new AlertDialog.Builder(mContext).setTitle("Tweet")
				.setView(edit).setPositiveButton("Tweet", new OKListener())
				.setNegativeButton("Cancel", new CancelListener()).create();
	}

	public TwitterDefaultOnClickListener(Context context, String initialText) {
		mContext = context;
		edit = new EditText(mContext);

		edit.setText(initialText);
		// setting up the dialog with OK and Cancel functions
		dialog = new AlertDialog.Builder(mContext).setTitle("Tweet")
				.setView(edit).setPositiveButton("Tweet", new OKListener())
				.setNegativeButton("Cancel", new CancelListener()).create();
	}

	@Override
	public void onClick(View v) {
		dialog.show();
	}

	// when user presses OK
	private class OKListener implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface d, int which) {
			Intent i = new Intent(mContext, TwitterConnection.class); // call
																		// connection
																		// activity
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an activity. The
			// length test accepts 1 to 139 characters, so exactly 140 is rejected.
			if (edit.getText().toString() != null
					&& edit.getText().toString().length() > 0
					&& edit.getText().toString().length() < 140) {
				i.putExtra("text", edit.getText().toString());
				mContext.startActivity(i);
				// Exceptions from dismiss are swallowed after the connection activity has already
				// been started.
				try{
					d.dismiss();
				}catch(Exception e){
					
				}
			}
			else {
				Toast.makeText(mContext, "Could not share", Toast.LENGTH_LONG)
						.show();
				try{
					d.dismiss();
				}catch(Exception e){
					
				}
			}
		}

	}

	// when user cancels
	private class CancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface d, int which) {
			try{
				d.dismiss();
			}catch(Exception e){
				
			}

		}

	}

}
