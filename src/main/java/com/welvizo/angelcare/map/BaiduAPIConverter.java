/*
 * Calls two web services over HTTPS for a point given as integer coordinates scaled by 1e6, with x
 * as longitude and y as latitude. converter0to4 sends the point to Baidu's convert endpoint with
 * from=0 and to=4 and builds a Baidu GeoPoint from the reply. checkCounrty queries the Google
 * geocoding endpoint and reports whether any address component of the first result has short_name
 * "CN". Both block on network I/O and let IOException reach the caller.
 */
package com.welvizo.angelcare.map;

import com.baidu.mapapi.GeoPoint;
import com.google.analytics.tracking.android.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduAPIConverter {
	////Convert 0 to 4
	public static GeoPoint converter0to4(int x,int y) throws IOException{
		 	// Example: x = 116397000 becomes 116.397 in the query string.
		 	double _x = x/1e6;
		 	double _y = y/1e6;
	        String source = "https://api.map.baidu.com/ag/coord/convert?from=0&to=4&x="+_x+"&y="+_y;
	        URL url4;
			url4 = new URL(source);
			
	        URLConnection con = url4.openConnection(); 
	        // With output enabled, an empty body is written and closed before the reply is read.
	        con.setDoOutput(true);
		    OutputStream l_urlStream= con.getOutputStream();
		    OutputStreamWriter out= new OutputStreamWriter(l_urlStream,"utf-8");
	        out.flush();
	        out.close();
	        String sTotalString = "";
	        String sCurrentLine = "";
		    InputStream l_urlStream1 = con.getInputStream();
		    InputStreamReader inputStreamReader = new InputStreamReader(l_urlStream1);
		    BufferedReader l_reader = new BufferedReader(inputStreamReader);
			    
		    try {
			    // Non-empty lines are joined with no separator, so line breaks in the reply are
			    // dropped.
			    while((sCurrentLine = l_reader.readLine()) != null){
			    	if(!sCurrentLine.equals("")){
			    		sTotalString += sCurrentLine;
					   }
			    }
		    } finally {
		    	l_reader.close();
		    }
		    GeoPoint gp = null;
		    // Parses a flat object by hand. The first and last characters are dropped, and the
		    // rest must split on commas into exactly three key:value fields, the first holding 0;
		    // anything else yields null.
		    sTotalString = sTotalString.substring(1, sTotalString.length()-1);
		    String[] xy = sTotalString.split("\\,");
		    String resultoftype =null;
		    if(xy.length == 3){
		    	resultoftype = xy[0].split("\\:")[1];
		    	if(resultoftype.equals("0")){
		    		String x1 = xy[1].split("\\:")[1];
		    		String y1 = xy[2].split("\\:")[1];
		    		// Each coordinate value is a quoted Base64 string. The quotes are stripped,
		    		// and the text is decoded, parsed as a double and scaled back by 1e6 with
		    		// latitude first, so 39.9 becomes 39900000.
		    		x1 = x1.substring(1, x1.length()-1);
			    	y1 = y1.substring(1, y1.length()-1);
			    	String longitude = new String(Base64.decode(x1, Base64.DEFAULT));
			    	String latitude = new String(Base64.decode(y1, Base64.DEFAULT));
			    	double dLon = Double.parseDouble(longitude);
			    	double dLat = Double.parseDouble(latitude);
			    	gp = new GeoPoint((int)(dLat*1e6), (int)(dLon*1e6));
		    	}
		    	else
		    	gp = null;
		    }
		    else
		    	gp = null;
			return gp;
	}
	
	////////check jwd isChina
	public static Boolean checkCounrty(int x,int y) throws IOException{
		double _x = x/1e6;
	 	double _y = y/1e6;
		Log.e("https://maps.googleapis.com/maps/api/geocode/json?latlng="+_y+","+_x+"&sensor=true");
        URL url4;
		// Latitude comes first in latlng, so y is placed before x.
		url4 = new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng="+_y+","+_x+"&sensor=true");
		
        URLConnection con = url4.openConnection();  
        con.setDoOutput(true);
	    OutputStream l_urlStream= con.getOutputStream();
	    OutputStreamWriter out= new OutputStreamWriter(l_urlStream,"utf-8");
        out.flush();
        out.close();
	    String sCurrentLine; 
        String sTotalString;
        sCurrentLine = "";
        sTotalString = "";
	    InputStream l_urlStream1 = con.getInputStream();
	    BufferedReader l_reader = new BufferedReader(new InputStreamReader(l_urlStream1));
	    try {
		    while ((sCurrentLine = l_reader.readLine()) != null) {
		    	if(!sCurrentLine.equals("")){
		    		sTotalString += sCurrentLine;
			   }
		    }
	    } finally {
	    	l_reader.close();
	    }
	    // The body is parsed from its first "{". A missing brace, an empty results array or any
	    // JSON error is caught and returns false, while network failures above still throw
	    // IOException.
	    try {
			JSONObject jsonRespObj =   
			          new JSONObject(sTotalString.subSequence(sTotalString.indexOf("{"),
			                     (sTotalString.length())).toString());
			JSONArray jsonRespArr= jsonRespObj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
			for(int n = 0;n<jsonRespArr.length();n++){
				if(jsonRespArr.getJSONObject(n).getString("short_name").equals("CN"))
				return true;
			}
			
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
}
