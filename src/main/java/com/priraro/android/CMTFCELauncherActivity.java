/*
 * Shows three tool buttons and, from one shared click listener that dispatches on the view id,
 * opens the matching screen.
 */
package com.priraro.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class CMTFCELauncherActivity extends CarExpertsActivity implements View.OnClickListener

{
	Button CMT;
	Button FCE;
	Button EMI;
	int carId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmt_fce_launcher);
		tracker.trackPageView("/cmt_fce_launcher");
			setTitle("Tools");
			setUpHeaderFooter();
			myMenu=new MenuHandler(this, getLayoutInflater());;
			mMenu=myMenu.getCustomMenu();
			setHomeVisibile(false);
		
		
		CMT=(Button)findViewById(R.id.cmt_launcher_cmt);
		FCE=(Button)findViewById(R.id.cmt_launcher_fce);
		EMI=(Button)findViewById(R.id.cmt_launcher_emi);
		
		CMT.setOnClickListener(this);
		FCE.setOnClickListener(this);
		EMI.setOnClickListener(this);
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cmt and fce buttons open the same car list activity; only this path adds the "cmt"
		// extra set to true, which is what tells them apart.
		case R.id.cmt_launcher_cmt:
		{
		Intent i=new Intent(getApplicationContext(),CarMaintainenceTrackerCarListActivity.class);
		i.putExtra("cmt", true);
		startActivity(i);
		break;
		}
		case R.id.cmt_launcher_fce:
		{
			Intent i=new Intent(getApplicationContext(), CarMaintainenceTrackerCarListActivity.class);
			startActivity(i);
			break;
		}
		case R.id.cmt_launcher_emi:
		{
			// EMI opens the calculator directly, with no car chosen first.
			Intent i=new Intent(getApplicationContext(), EMICalculatorActivity.class);
			startActivity(i);
			break;
		}
		default:
			break;
		}

		
	}
}
