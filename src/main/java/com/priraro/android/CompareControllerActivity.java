/*
 * Has no layout and acts as a relay. It checks six brand, car and model extras, builds a
 * URL-encoded comparison query from them, and starts MyCarComparisonActivity with that URL and the
 * same six extras. When that activity returns, this one finishes, so going back skips past it.
 */
package com.priraro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CompareControllerActivity extends Activity {

	String brandA,brandB,carA,carB,modelA,modelB;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the intent carries extras; with none, getExtras returns null and the getString
		// calls below throw.
		Bundle data=getIntent().getExtras();
		brandA=data.getString("brandA");
		brandB=data.getString("brandB");
		carA=data.getString("carA");
		carB=data.getString("carB");
		modelA=data.getString("modelA");
		modelB=data.getString("modelB");
		
		// If any one of the six values is missing, the activity shows a toast and closes without
		// launching anything.
		if(brandA==null || brandB==null || carA==null || carB==null || modelA==null || modelB==null)
		{
			Toast.makeText(this.getApplicationContext(), "Problem in data. Please try again later", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		String url="";
		try {
			// Each value is UTF-8 form-encoded, so "Verito G6" is sent as "Verito+G6".
			url="http://service.example/appv2/carcomparisondetails.php?brand1="+
			URLEncoder.encode(brandA, "UTF-8")+"&brand2="+
			URLEncoder.encode(brandB,"UTF-8")+"&car1="+URLEncoder.encode(carA, "UTF-8")+"&car2="+
			URLEncoder.encode(carB,"UTF-8")+"&model1="+URLEncoder.encode(modelA,"UTF-8")+"&model2="+
			URLEncoder.encode(modelB,"UTF-8");
			Logger.e(url);
			
			Intent next=new Intent(getApplicationContext(), MyCarComparisonActivity.class);
			next.putExtra("url", url);
			next.putExtra("brandA", data.getString("brandA"));
			next.putExtra("brandB", data.getString("brandB"));
			next.putExtra("carA", data.getString("carA"));
			next.putExtra("carB", data.getString("carB"));
			next.putExtra("modelA", data.getString("modelA"));
			next.putExtra("modelB", data.getString("modelB"));
			// onActivityResult does not check this request code.
			startActivityForResult(next, 123213);
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset on every Java platform, so this branch is not expected
			// to run; if it did, the activity would stay open with no content.
			Toast.makeText(this.getApplicationContext(), "Problem in data. Please try again later", Toast.LENGTH_LONG).show();
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Finishes on any result code, including a cancelled comparison.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
