package com.work.selfieunlimited;

import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import com.work.stubs.Host;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * TinyDB as Async fills it from the sample that stubs/ serves, but for a category ("Models") and a
 * sub-category ("Heroine") that the response lacks, and the app's main screen on it.
 */
class Fixtures {
	static final String FILES = "http://files.example/app/selfie/php/files/";

	static void fillTinyDb(Context context) {
		TinyDB db = new TinyDB(context);
		db.putListString("categories", new ArrayList<String>(Arrays.asList("Sports", "Home", "Singers", "Models", "Actors")));
		db.putString("response", "{\"response\":{\"Images\":[{\"folder\":\"Actors\"},{\"folder\":\"Singers\"},{\"folder\":\"Sports\"}],"
				+ "\"Actors\":[{\"folder\":\"Hero\"},{\"folder\":\"Heroine\"}],\"Hero\":[{\"file\":\"Hero One.png\"},{\"file\":\"hero2.png\"}],"
				+ "\"Singers\":[{\"file\":\"singer1.png\"},{\"file\":\"singer2.png\"}],"
				+ "\"Sports\":[{\"file\":\"player1.png\"}]}}");
		db.putString("slider_response", "{\"data\":[{\"title\":\"Welcome\",\"image\":\"http://files.example/app/selfie/php/slides/welcome.png\","
				+ "\"link\":\"https://www.example.com/welcome\"},{\"title\":\"Mumbai stars\",\"image\":\"http://files.example/app/selfie/php/slides/mumbai.png\","
				+ "\"link\":\"https://www.example.com/mumbai\"}]}");
		db.putString("icon_response", "{\"response\":{\"cate-icon\":[{\"file\":\"Actors.png\"},{\"file\":\"Models.png\"},"
				+ "{\"file\":\"Singers.png\"},{\"file\":\"Sports.png\"}]}}");
	}

	/**
	 * MainActivity on the filled TinyDB and the folders that SplashActivity makes, once its home
	 * list shows.
	 */
	static MainActivity startMain(Context context) throws InterruptedException {
		fillTinyDb(context);
		new File(Environment.getExternalStorageDirectory(), "My Selfies").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "SelfiewithCelebrity").mkdirs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		Host.waitFor(() -> list.getChildCount() > 0);
		return main;
	}
}
