/*
 * Downloads three URLs one after another on a background thread, stores the responses in TinyDB,
 * then opens MainActivity and finishes the calling activity. From the first response it stores the
 * raw text as "response" and, as the "categories" list, the "folder" value of each entry in
 * response.Images. The second and third responses are stored as "slider_response" and
 * "icon_response". The progress bar moves to 33, 66 and 100 as each step completes. Any exception
 * is logged and ends the remaining steps, but onPostExecute still runs, so MainActivity opens
 * either way.
 */
package com.work.selfieunlimited;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Async extends AsyncTask<String,Integer,Void> {
	Context context;
	ProgressDialog PD;
	String response_str;
	ArrayList<String> categories;
	ProgressBar progressBar;
	 Activity activity;
	Async(Activity activity,ProgressBar progressBar){
		context=activity;
		this.activity = activity;
		this.progressBar = progressBar;
	}

	@Override
	protected Void doInBackground(String... url) {
		try{
			// url must hold at least three addresses: index 0 is the category JSON, 1 the slider
			// data and 2 the icon data. A shorter array throws inside the try, so the later steps
			// are skipped.
			HttpClient httpCl = new DefaultHttpClient();
			HttpGet h = new HttpGet(url[0]);
			HttpResponse response = httpCl.execute(h);
			response_str=EntityUtils.toString(response.getEntity());
			categories=new ArrayList<String>();
			Log.e("XXXXXXXXXXX",response_str);
			JSONArray ja=new JSONObject(response_str).getJSONObject("response").getJSONArray("Images");
			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				Log.e("IIIIIIIIIIIIIIIIIII",jo.getString("folder"));
				categories.add(jo.getString("folder"));
			}
			TinyDB tdb=new TinyDB(context);
			tdb.putListString("categories", categories);
			tdb.putString("response", response_str);
			
			// doInBackground runs off the UI thread, so each progress step is posted through
			// runOnUiThread.
			activity.runOnUiThread(new Runnable() {
	            public void run() {
	         	  progressBar.setProgress(33);
	               }
	        });
			response=httpCl.execute(new HttpGet(url[1]));
			tdb.putString("slider_response", EntityUtils.toString(response.getEntity()));
			  activity.runOnUiThread(new Runnable() {
		            public void run() {
		         	  progressBar.setProgress(66);
		               }
		        });
			  response=httpCl.execute(new HttpGet(url[2]));
				String icon_response=EntityUtils.toString(response.getEntity());
				Log.e("rrrrrrrrrr",icon_response);
				tdb.putString("icon_response", icon_response);
				  activity.runOnUiThread(new Runnable() {
			            public void run() {
			         	  progressBar.setProgress(100);
			               }
			        });
			
		}catch(Exception e){
			Log.e("Debug", "error: " + e.getMessage(), e);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		Intent it =new Intent(context,MainActivity.class);
		context.startActivity(it);
	activity.finish();
	}
	
	@Override
	protected void onPreExecute() {
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		progressBar.setProgress(values[0]);
	}
}
