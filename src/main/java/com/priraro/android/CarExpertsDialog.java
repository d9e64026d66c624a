/*
 * Dialog that shows the given title both as its window title and in its layout's dialog_title
 * view, with setMessage filling the dialog_text body.
 */
package com.priraro.android;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class CarExpertsDialog extends Dialog {

	TextView dialogText;
	TextView dialogTitle;

	public CarExpertsDialog(Context context,String title) {
		super(context);
		super.setTitle(title);
		super.setContentView(R.layout.dialog);
		dialogTitle = (TextView) super.findViewById(R.id.dialog_title);
		dialogText = (TextView) super.findViewById(R.id.dialog_text);
		
		dialogTitle.setText(title);
	}

	public void setMessage(String s)
	{
	dialogText.setText(s);
	}

}
