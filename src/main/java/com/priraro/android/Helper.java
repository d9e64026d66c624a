/*
 * Provides static helpers used across the app: network checks, blocking HTTP fetches, JSON array
 * parsing, building request URLs, share intents, URL encoding, device identifiers, rupee price
 * formatting and display size. getContent is the fetch path. getArrayFromJson turns any failure
 * into a one-item fallback array, so its callers never see an exception.
 */
package com.priraro.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper 
{
	CarComparison carA;
	Context mContext = null;
	
	public static boolean isDataConnectionAvailable(Context contxt)
	{
        ConnectivityManager cm = (ConnectivityManager) contxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, and that case is reported
        // as false.
        return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
                .isConnected() : false;           
    }
	
	public static String getContent(String url)
	
	{
		try {
			//Create the URL to the server.
			java.net.URL xmlUrl = new java.net.URL(url);

			//Open a connection to the server.
			URLConnection conn = xmlUrl.openConnection();

			//Set up to catch data from the stream
			conn.setDoInput(true);

			//Open the stream to the server.
			InputStream inStream = conn.getInputStream();

			//Attach the input stream to a buffered stream reader.
			BufferedReader btrRdr = 
				new BufferedReader(new InputStreamReader(inStream));

			//Store the input somewhere
			String temp,xml = "";
			// readLine drops line breaks, so a multi-line reply comes back joined into one line.
			// The loop blocks the calling thread until the stream ends.
			while((temp = btrRdr.readLine())!=null){
				xml += ""+temp;
			}
			btrRdr.close();
			return xml;
		}
		catch (Exception e)
		{
			// Failures are returned as text rather than thrown, so callers can tell them from a
			// body only by this prefix.
			return "Could Not Connect To Server."+e.toString();
		}
	}
	
	public static String[] getArrayFromJson(String url)
	{
		try
		{
			url = url.replace(' ', '+');
			String content = getContent(url);
			
			Logger.i("(Helper)Content: "+content);
			JSONArray jar = new JSONArray(content);
			String[] str = new String[jar.length()]; 
			for(int i=0;i<jar.length();i++){
				
				Logger.i("(Helper)Item: "+jar.getString(i));
				str[i] = jar.getString(i);
			}
			return str;
		}
		catch(Exception e)
		{}
		// This fallback is reached on any failure, including getContent's error text, which does
		// not parse as a JSON array.
		return new String[]{"No Options Available"};
	}
	
	public class ComparisonObjectSetter extends Thread
	{
		String url;
		public ComparisonObjectSetter(String u)
		{
			url = u;
		}
		
		@Override
		public void run()
		{
			String content = Helper.getContent(url);
			Logger.e(content);
			CarComparison c = new CarComparison();
			try{
				
				Logger.e((new JSONObject(content)).optString("name"));
			}
			catch(JSONException e)
			{
				Logger.e(e.toString());
			}
		}
	}
	
	public static void getCarComparisonObjectFromUrl(String url)
	{
		
	}
	
	public static String getUrlForSelectionScreen(String brand,String car,String model,String location)
	{
		// Null parts become empty, and empty parts are left out of the query. For example, brand
		// "X" and location "Y" with the rest null give
		// "getdetails.php?brand=X&location=Y&key=...".
		if(brand == null) brand = "";
		if(car == null) car = "";
		if(model == null) model = "";
		if(location == null) location = "";
		String url = "http://motorguide.example/automotorguidev2/" 	+ "getdetails.php?" + 
						((brand.equals("")) 	? "" : "brand=" + URLEncoder.encode(brand)) + 
						((car.equals("")) 		? "" : "&car=" 	+ URLEncoder.encode(car)) + 
						((model.equals("")) 	? "" : "&model=" 	+ URLEncoder.encode(model)) + 
						((location.equals("")) 	? "" : "&location=" 	+ URLEncoder.encode(location)) +
						"&key=" + Security.getKey(brand,car,model,location);
		Logger.i(url);
		return url;
	}

	public static String getUrlForGalleryScreen(String brand,String car,String model,String location)
	{
		// There is no null handling here, so pass "" to leave out a part.
		String url = "http://motorguide.example/automotorguidev2/" 	+ "getgallerydetails1.php?" + 
						((brand.equals("")) 	? "" : "brand=" + URLEncoder.encode(brand)) + 
						((car.equals("")) 		? "" : "&car=" 	+ URLEncoder.encode(car)) + 
						((model.equals("")) 	? "" : "&model=" 	+ URLEncoder.encode(model)) + 
						((location.equals("")) 	? "" : "&location=" 	+ URLEncoder.encode(location)) +
						"&key=" + Security.getKey(brand,car,model,location);
		Logger.i(url);
		return url;
	}
	
	public static void fshare(Context c,String name,String caption,String description,String link,String imageUrl) 
	{
		Intent i = new Intent(c,FacebookActivity.class);
		i.putExtra("link", link);
		i.putExtra("picture", imageUrl);
		i.putExtra("description", description);
		i.putExtra("caption", caption);
		i.putExtra("name", name);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static void share(Context c,String s)
	{
		Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, s);
        sendIntent.setType("text/plain");
        c.startActivity(Intent.createChooser(sendIntent, "Share with"));
	}
	
	public static String encode(String s)
	{
		try{
			// URLEncoder writes spaces as '+', which is rewritten to %20; a literal '+' is already
			// encoded as %2B and stays intact. If the encoding fails, the input is returned
			// unchanged.
			s = URLEncoder.encode(s,"ISO-8859-1").replace("+", "%20");
		}
		catch(UnsupportedEncodingException e)
		{}
		return s;
	}
	
	public static String getUniqueId(Context c)
	{
		TelephonyManager tManager = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		// When there is no telephony device ID, the method falls back to the value saved under
		// "uid" in the "uid" preferences file, and returns null if that is missing too.
		if (uid == null)
			{
				try {
						uid = c.getSharedPreferences("uid", Context.MODE_PRIVATE).getString("uid", null);
					} 	
				catch (Exception e)
					{
						uid = c.getSharedPreferences("uid", Context.MODE_PRIVATE).getString("uid", null);
					}
			}	
		return uid; 
	}

	public static String formatCurrency(String curr)
	{	int 	len = curr.length(),
				i = len - 3;
		StringBuffer buff = new StringBuffer(curr);
		if(i > 0) buff.insert(i, ',');
		while(i>2) {
			i -= 2;
			buff.insert(i, ',');
		}
		return "Rs. " + buff.toString();	
	}
	public static String formatCurrency(int curr)
	{
		return formatCurrency(String.valueOf(curr));
	}
	public static String formatPrice(String raw)
	{
		// Codes 0 and -1 to -4 and the text "null" map to fixed messages, and any other value is
		// formatted as rupees.
		if(raw==null) return "Not Available";
		if(raw.equals("-1")) return "Price on Request";
		if(raw.equals("0")) return "Not Available";
		if(raw.equals("null")) return "Not Available";
		if(raw.equals("-2")) return "Not disclosed by dealer";
		if(raw.equals("-3")) return "Updating Prices";
		if(raw.equals("-4")) return "Not Available With Dealer";
		return formatCurrency(raw);
	}
	public static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    // getSize is missing on older platform versions, where the NoSuchMethodError leads to
	    // getWidth and getHeight instead.
	    try {
	        display.getSize(point);
	    } catch (java.lang.NoSuchMethodError ignore) { // Older device
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}
}
