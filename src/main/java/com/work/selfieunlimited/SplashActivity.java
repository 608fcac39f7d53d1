/*
 * Shows the main splash screen, makes sure a location lookup has been done, creates two picture
 * folders on external storage and, when online, starts the Async loader with three API URLs, one
 * of which carries the country and region codes. onCreate reads the codes from the "ID"
 * preferences into the two fields, and onResume builds the slider URL from those fields. When no
 * code is stored, onResume also starts BgCurrent_Contry. That task finds the public IP with
 * getPublicIPAddress, asks a geolocation service about that address, and writes the codes back to
 * the fields and the preferences. SplashFirst uses the same preference file and keys, so codes it
 * has saved keep this lookup from running.
 */
package com.work.selfieunlimited;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity  {


    public static final String EMAIL_ID = "eMailId";

    /**
     * Looked up in onResume after the layout is set, and also used as the anchor view for the
     * offline Snackbar.
     */
    ProgressBar progressBar;
 /**
  * Raw response body of the geolocation request, built up by BgCurrent_Contry on its worker thread
  * and handed to onPostExecute.
  */
 String Cont_data="";
    String Cont_Api = "http://freegeoip.net/json/";

    /**
     * Loaded from preferences in onCreate and replaced when a lookup finishes. An empty string
     * means the code is unknown.
     */
    String country_code = "";
    String region_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two codes read here fill the fields that onResume puts into the slider URL.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("ID", Context.MODE_PRIVATE);

        country_code = sp.getString("country_code", "");
        Log.e("country_code shared=", country_code);
        region_code = sp.getString("region_code", "");
        Log.e("region_code", region_code);

        // Ads are set up once per creation, not on every resume.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    protected void onResume() {

        // Sticky immersive mode hides the status and navigation bars. A swipe shows them briefly,
        // and they hide again on their own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        super.onResume();
        // The layout is set in onResume, so it is inflated again on each return to this screen,
        // and progressBar is looked up again after it.
        setContentView(R.layout.splash_screen1);


        SharedPreferences sp = getApplicationContext().getSharedPreferences("ID", Context.MODE_PRIVATE);

        String savedCountry = sp.getString("country_code", "");
        String savedRegion = sp.getString("region_code", "");

        // Look up the location only when none has been stored yet
        if (savedCountry.isEmpty() && savedRegion.isEmpty()) {
            // The task's result is not awaited. The Async request below is built from the field
            // values already in place, so codes from this lookup only reach the URL on a later
            // resume.
            BgCurrent_Contry giri = new BgCurrent_Contry();
            giri.execute();
        }


        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The "flag" entry in TinyDB is reset to 0 every time the screen resumes.
        TinyDB saveFlag=new TinyDB(getApplicationContext());
        saveFlag.putInt("flag",0);
        // Both folders sit under the external storage root, and each is made only when absent, so
        // repeated resumes leave existing folders as they are.
        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(path, "SelfiewithCelebrity");
        if (!dir.exists())
            dir.mkdirs();

        File dir2 = new File(path, "My Selfies");
        if (!dir2.exists())
            dir2.mkdirs();
        // When offline, an indefinite Snackbar with a Setting action is shown and no API request
        // starts.
        if (!MyApplication.isConnectingToInternet(SplashActivity.this)) {

            Snackbar.make(progressBar, "Please check your Internet", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Setting", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent1 = new Intent();
                            // Opens the system data usage screen by its explicit component name
                            // rather than by an intent action.
                            intent1.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                            startActivity(intent1);
                        }
                    }).show();
            // The spinner is hidden because nothing will load while offline.
            progressBar.setVisibility(View.GONE);
        } else {


            // Empty codes give "?country=&region=" in the slider URL. The codes are joined in as
            // they are, with no URL encoding.
            new Async(SplashActivity.this, progressBar).execute("http://selfie-api.example/app/selfie/res-api2.php",
                    "http://selfie-api.example/app/selfie/res-slider.php" + "?country=" + country_code + "&region=" + region_code, "http://selfie-api.example/app/selfie/res-cate-api.php");

            Log.e("api-->", "http://selfie-api.example/app/selfie/res-slider.php" + "?country=" + country_code + "&region=" + region_code);
        }


    }



    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of finishing this activity, so the task stays in
        // the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


        /**
         * Returns the device's public IP as text from an IP echo service. It returns null when no
         * network is connected, when the request throws, or when the wait is interrupted, and an
         * empty string when the reply is not 200. The request runs on a new thread inside a
         * FutureTask, and get() blocks the caller until it ends, so the call is synchronous. In
         * this class it is only called from doInBackground.
         */
        public String getPublicIPAddress(final Context context) {

            // Network state is read on the calling thread, and the Callable captures it.
            @SuppressLint("MissingPermission") final NetworkInfo info = ((ConnectivityManager) context.getSystemService
                    (CONNECTIVITY_SERVICE)).getActiveNetworkInfo();


            RunnableFuture<String> futureRun = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() throws Exception {

                    if (info != null && info.isAvailable() && info.isConnected()) {

                        StringBuilder result = new StringBuilder();

                        try {
                            URL url = new URL("http://checkip.amazonaws.com/");
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                            urlConnection.setRequestProperty("User-Agent", "Android-device");
                            urlConnection.setReadTimeout(15 * 1000);
                            urlConnection.setConnectTimeout(15 * 1000);
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setRequestProperty("Content-type", "application/json");

                            urlConnection.connect();

                            int responseCode = urlConnection.getResponseCode();

                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                                String line;
                                while ((line = reader.readLine()) != null) {
                                    result.append(line);
                                }
                            }

                            urlConnection.disconnect();
                            return result.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;

                        }
                    }

                    return null;
                }
            });

            new Thread(futureRun).start();
            try {
                // Blocks until call() returns. With the 15-second connect and read timeouts above,
                // a stalled request ends in an exception, and call() turns it into null.
                return futureRun.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return null;
        }


    /**
     * doInBackground fetches the raw JSON on a worker thread, and onPostExecute parses it on the
     * main thread and saves the codes. A failure at any step leaves the preferences unchanged.
     */
    private class BgCurrent_Contry extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {


        }


        @Override
        protected String doInBackground(Void... params) {

            try {
                // Emptied first so that a failed request returns an empty body, which
                // onPostExecute then fails to parse.
                Cont_data = "";
                String address = getPublicIPAddress(SplashActivity.this);
                // A null or empty address skips the request through the catch below, so Cont_data
                // stays empty.
                if (address == null || address.isEmpty())
                    throw new IOException("no public address");

                // The address is joined into the path exactly as getPublicIPAddress returned it.
                String contApi = "http://api.ipstack.com/" + address + "?access_key=YOUR_IPSTACK_ACCESS_KEY&format=1";

                Log.e("Cont_Api=", "http://api.ipstack.com/" + address);
                HttpGet request = new HttpGet(contApi);
                HttpParams httpParameters = new BasicHttpParams();
                // The 10-second connect and socket timeouts make a silent server end in an
                // exception, either here or in the read loop.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse response = httpClient.execute(request);
                InputStream in = response.getEntity().getContent(); //Get the data in the entity
                int read;
                // Each byte becomes one char with the same value, 0 to 255. It is appended to the
                // Cont_data field, which was emptied above.
                while ((read = in.read()) != -1) {
                    Cont_data += (char) read;
                }
                in.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The body is logged and returned even after a failure. It is then whatever was read
            // before the exception, possibly partial or empty.
            Log.e("Contoury Details", Cont_data);
            return Cont_data;

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // An empty or non-JSON body, or a missing country, throws here and nothing is saved.
                // A missing or null region counts as empty.
                JSONObject jsn = new JSONObject(s);

                // The fields are set before saving, so a later onResume builds the slider URL with
                // these codes.
                country_code = jsn.getString("country_code");
                region_code = jsn.isNull("region_code") ? "" : jsn.getString("region_code");

                SharedPreferences sp = getApplicationContext().getSharedPreferences("ID", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Each code is written only when it is non-empty, so an empty region leaves any
                // stored region as it was.
                if (region_code != null && region_code.length() > 0) {
                    editor.putString("region_code", region_code);
                }

                if (country_code != null && country_code.length() > 0) {
                    editor.putString("country_code", country_code);
                }

                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();

            } catch (Exception e) {
                e.printStackTrace();

            }


        }

    }

}
