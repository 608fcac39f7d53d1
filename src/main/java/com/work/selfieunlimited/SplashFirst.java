/*
 * Decides at launch whether a location lookup is needed before handing off to SplashActivity.
 * onResume checks connectivity and the "ID" preferences. When online with neither code stored, it
 * starts Current_Contry; otherwise it opens SplashActivity right away. Current_Contry gets the
 * public IP with getPublicIPAddress on its worker thread, queries a geolocation service with it
 * and times the round trip. Its onPostExecute then stores any non-empty codes before opening
 * SplashActivity, which reads them from the same preferences in its onCreate.
 */
package com.work.selfieunlimited;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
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

/**
 * Entry splash with no layout of its own. When online with no stored location, it runs the lookup
 * and opens SplashActivity once it ends, saved or not. Otherwise it opens SplashActivity at once.
 * Either way it then finishes, so Back does not come here again.
 */
public class SplashFirst extends AppCompatActivity {
    ProgressBar progressBar;
    /**
     * startTime is set in doInBackground and elapsedTime in onPostExecute, giving the lookup's
     * duration in milliseconds.
     */
    long startTime, elapsedTime;

    private static final int SPLASH_DELAY = 3000;

    String country_code = "";
    String region_code = "";
    String Cont_data = "";
    /**
     * Starts as "yes" and becomes "No" once onPostExecute runs. It is only logged.
     */
    String flag="yes";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Offline launches go straight to SplashActivity, which shows its own offline notice.
        if (MyApplication.isConnectingToInternet(SplashFirst.this)) {

            SharedPreferences sp = getApplicationContext().getSharedPreferences("ID", Context.MODE_PRIVATE);

            String savedCountry = sp.getString("country_code", "");
            Log.e("country_code shared=", savedCountry);
            String savedRegion = sp.getString("region_code", "");
            Log.e("region_code", savedRegion);

            // Look up the location only when none has been stored yet
            if (savedCountry.isEmpty() && savedRegion.isEmpty()) {
                // This activity sets no layout, so nothing of its own is shown until onPostExecute
                // opens SplashActivity.
                Current_Contry giri = new Current_Contry();
                giri.execute();
            } else {
                // At least one code is already stored, so no lookup is done here.
                startActivity(new Intent(SplashFirst.this, SplashActivity.class));
                finish();

            }

        } else {
            startActivity(new Intent(SplashFirst.this, SplashActivity.class));
            finish();
        }
        // On a first run this logs "yes", because onPostExecute runs on the main thread only after
        // onResume returns.
        Log.e("flag====>",flag);
    }

    /**
     * Gets the public IP as text, or null. A worker thread does the request, and get() blocks the
     * caller until it is done, so this must not be called on the main thread. doInBackground is
     * its only caller in this class.
     */
    public String getPublicIPAddress(final Context context) {

        @SuppressLint("MissingPermission") final NetworkInfo info = ((ConnectivityManager) context.getSystemService
                (CONNECTIVITY_SERVICE)).getActiveNetworkInfo();


        RunnableFuture<String> futureRun = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {

                // Without a connected network this returns null, which doInBackground treats as
                // having no address.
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

                        // Only a 200 reply is read. Any other status returns an empty string, and
                        // lines are joined without separators.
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
            // Interruption or a failure inside call() falls through to the final return null.
            return futureRun.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }


    private class Current_Contry extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {


        }


        @Override
        protected String doInBackground(Void... params) {

            try {
                // Timing starts before the IP request, so elapsedTime covers both network calls.
                startTime = System.currentTimeMillis();
                Cont_data = "";
                String address = getPublicIPAddress(SplashFirst.this);
                // A missing address goes to the catch, leaving Cont_data empty for onPostExecute.
                if (address == null || address.isEmpty())
                    throw new IOException("no public address");

                String contApi = "http://api.ipstack.com/" + address + "?access_key=YOUR_IPSTACK_ACCESS_KEY&format=1";

                Log.e("Cont_Api=", "http://api.ipstack.com/" + address);
                HttpGet request = new HttpGet(contApi);
                HttpParams httpParameters = new BasicHttpParams();
                // The 10-second connect and socket timeouts bound the geolocation request.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse response = httpClient.execute(request);
                InputStream in = response.getEntity().getContent(); //Get the data in the entity
                int read;
                // One char per byte, appended to the Cont_data field, which was emptied above.
                while ((read = in.read()) != -1) {
                    Cont_data += (char) read;
                }
                in.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even after a failure, as whatever was read up to that point.
            Log.e("Contoury Details", Cont_data);
            return Cont_data;

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // flag changes even when the parsing below fails.
                flag="No";
                // For example, a start at 1000 ms and an end at 3400 ms logs 2400.
                elapsedTime = System.currentTimeMillis() - startTime;
                Log.e("Asyantask time ===>", elapsedTime + "");
                System.out.println("Total elapsed http request/response time in milliseconds: " + elapsedTime);

                // A parse failure or a missing country jumps to the catch, which skips the saving.
                JSONObject jsn = new JSONObject(s);

                // Only the preferences carry these codes on to SplashActivity. The fields here are
                // not passed along.
                country_code = jsn.getString("country_code");
                region_code = jsn.isNull("region_code") ? "" : jsn.getString("region_code");

                SharedPreferences sp = getApplicationContext().getSharedPreferences("ID", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Only non-empty codes are stored. Otherwise SplashActivity repeats the lookup.
                if (region_code != null && region_code.length() > 0) {
                    editor.putString("region_code", region_code);
                }

                if (country_code != null && country_code.length() > 0) {
                    editor.putString("country_code", country_code);
                }

                // apply updates the in-memory preferences at once, so SplashActivity, started just
                // below, can already read them.
                editor.apply();

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Saved or not, SplashActivity opens.
            Intent intent = new Intent(SplashFirst.this, SplashActivity.class);
            startActivity(intent);
            finish();


        }

    }


}
