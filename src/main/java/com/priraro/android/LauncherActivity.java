/*
 * Entry screen of the app. On creation it announces the launch by broadcast, builds the layout and
 * menu, and may show an update prompt, first-run notes and a rating request. It then schedules
 * background alarms and fills a grid with feature tiles. The dialogs keep their flags in this
 * activity's private preferences, so their state lasts across launches. Each dialog call returns
 * at once without waiting for the user.
 */
package com.priraro.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

public class LauncherActivity extends CarExpertsActivity  {
	GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastLaunchAction();
        setContentView(R.layout.launcher_menu);
        tracker.trackPageView("/launcher");

        setTitle("Auto Guide");

        setUpHeaderFooter();

        // Set up the custom menu
		myMenu = new MenuHandler(this, getLayoutInflater());
		mMenu = myMenu.getCustomMenu();

		showUpdateAvailable();
		
		showNewInThisVersion();
		appRater();
		Logger.d("class value=" + getClass().toString());

		// Runs on every creation of this screen, so both alarms are set again each time it is
		// created.
		CarExpertsAlarmManager.setAlarm(getApplicationContext());
		//Setting an alarm for news fetch
		CarExpertsAlarmManager.setAlarmForNewsFetch(getApplicationContext());

		// findViewById only finds the grid after setContentView above has set the layout.
		grid=(GridView) findViewById(R.id.grid);
		grid.setAdapter(new LauncherMenuAdapter(this));
	}
    
	//Shows an update prompt when launched with the "updateavailable" extra set
    private void showUpdateAvailable(){
    	// Extras are null when the activity is started without any, so that is checked first. A
    	// missing "updateavailable" key reads as false and no dialog is shown. "Download Now"
    	// opens this package's store page through a market: URI.
    	if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("updateavailable")) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Update");
			alertDialog.setMessage(R.string.update_message);
			alertDialog.setPositiveButton("Download Now", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch(Exception e) {}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priraro.android")));
				}
			});

			alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch(Exception e) {}
				}
			});
			alertDialog.show();
        }
	}

    //Shows what is new in this version on the first launch
	private void showNewInThisVersion() {
		// The flag defaults to true when absent and is set false before the dialog appears. So the
		// notes show only once, even if the user leaves without pressing Ok.
		if(getPreferences(Context.MODE_PRIVATE).getBoolean("first_launch", true)) {
			getPreferences(Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Welcome");
			alertDialog.setMessage(R.string.new_in_this_version);
			alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch(Exception e) {}
				}
			});
			alertDialog.show();
		}
	}
    
	//Counts visits and asks the user to rate the app after enough of them
	private void appRater() {
		// Example: visits starts at 0 and is saved as 1, 2, 3 and 4 on the first four launches. On
		// the fifth launch 4 is read and the prompt appears. Rate and No, Thanks set remind_again
		// false, which skips all of this from then on. Remind Me Later resets visits to 0, so the
		// prompt returns on the fifth launch after that.
		boolean remindAgain = getPreferences(Context.MODE_PRIVATE).getBoolean("remind_again", true);
		if(remindAgain) {
			long visitsWithoutAsking = getPreferences(Context.MODE_PRIVATE).getLong("visits", 0);
			if(visitsWithoutAsking >= 4) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle( "Rate us" );
				alertDialog.setMessage("If you enjoy using Auto Guide, please take a moment to rate it.");
				alertDialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getPreferences(Context.MODE_PRIVATE).edit().putBoolean("remind_again", false).commit();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.autoguide.example/review.php")));
						try {
							dialog.dismiss();
						} catch(Exception e) {}
					}
				});
				alertDialog.setNeutralButton("Remind Me Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getPreferences(Context.MODE_PRIVATE).edit().putLong("visits", 0).commit();
						try {
							dialog.dismiss();
						} catch(Exception e) {}
					}
				});
				alertDialog.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getPreferences(Context.MODE_PRIVATE).edit().putBoolean("remind_again", false).commit();
						try {
							dialog.dismiss();
						} catch(Exception e) {}
					}
				});

				alertDialog.show();
			}
			// show() above does not block, so this count is saved before any button is tapped, and
			// a later Remind Me Later overwrites it with 0. If the dialog closes without a button,
			// the count keeps rising and the prompt shows on each launch.
			visitsWithoutAsking++;
			getPreferences(Context.MODE_PRIVATE).edit().putLong("visits", visitsWithoutAsking).commit();
		}
	}
	/**
	 * Sends an implicit broadcast with the launch action and no extras, on every creation of the
	 * activity.
	 */
	private void broadcastLaunchAction() {
		Intent i = new Intent();
		i.setAction("com.priraro.android.APP_LAUNCHED");
		sendBroadcast(i);
	}
    
    
}
