/*
 * Inserts one fixed car row into the local cars database each time the screen is created. It then
 * shows a ViewAnimator whose children are stepped through one by one with the Next button, using
 * fade transitions.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ViewAnimator;

public class CarSavingsToolActivity extends Activity {

	Button next;
	ViewAnimator animator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_savings_tool);
		
		ContentValues values=new ContentValues();
		values.put(CarsDatabaseHelper.CARNAME, "Mahindra Verito G6 Diesel");
		values.put(CarsDatabaseHelper.REMOTE_DB_VERSION, 1);
		values.put(CarsDatabaseHelper.MID, 800);
		values.put(CarsDatabaseHelper.TYPE, 1);
		
		CarsDatabaseHelper helper=new CarsDatabaseHelper(this);
		// No existence check is made, and _id autoincrements, so each creation adds another
		// identical row.
		helper.addValues(values);

		next = (Button) findViewById(R.id.next);

		animator = (ViewAnimator) findViewById(R.id.animator);
		// The new child fades in over 500 ms while the old one fades out in 150 ms.
		Animation fin = new AlphaAnimation(0.0f, 1.0f);
		fin.setDuration(500);

		Animation fout = new AlphaAnimation(1.0f, 0.0f);
		fout.setDuration(150);

		animator.setInAnimation(fin);
		animator.setOutAnimation(fout);

		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Display the next child (it fades in)
				animator.showNext();
			}
		});		
	}
}
