/*
 * Runs the start-up chain against StubServers. SplashFirst looks up the location and stores it,
 * SplashActivity loads the three responses through Async into TinyDB, and MainActivity follows.
 * Each test starts one activity and then follows the next one the app starts. It checks that the
 * first activity finishes, what was stored and what the screen offers, both online and offline.
 */
package com.work.selfieunlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.stubs.Host;
import com.work.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The SharedPreferences file ID, in private mode, where the country and region codes are kept;
	 * a missing key reads as empty in these tests.
	 */
	private SharedPreferences location() {
		return app.getSharedPreferences("ID", 0);
	}

	@Test
	public void onlineSplashFirstStoresTheLocationThenOpensSplash() throws Exception {
		// StubServers answers both the address lookup and the location query, and SplashFirst
		// stores the codes that the query returns.
		StubServers.start();
		SplashFirst first = Robolectric.buildActivity(SplashFirst.class).setup().get();
		// Waits until the app has queued an activity start; peek leaves the intent on the queue
		// for the read below.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		assertEquals("IN", location().getString("country_code", ""));
		assertEquals("MH", location().getString("region_code", ""));
		assertEquals(SplashActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void splashFirstOpensSplashEvenWhenTheLookupFails() throws Exception {
		StubServers.start();
		// connected, but not available for the public address lookup
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
		SplashFirst first = Robolectric.buildActivity(SplashFirst.class).setup().get();
		// Host.startNext fails unless the next activity started is SplashActivity, so a failed
		// lookup must still hand on to it.
		Host.startNext(SplashActivity.class);

		assertTrue(first.isFinishing());
		// Nothing was stored, so the default empty code comes back.
		assertEquals("", location().getString("country_code", ""));
	}

	@Test
	public void offlineSplashFirstOpensSplashWhichOffersTheDataSettings() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashFirst first = Robolectric.buildActivity(SplashFirst.class).setup().get();
		SplashActivity splash = Host.startNext(SplashActivity.class);
		assertTrue(first.isFinishing());

		String storage = Environment.getExternalStorageDirectory().getPath();
		// SplashActivity creates both folders even without a network.
		assertTrue(new File(storage, "SelfiewithCelebrity").isDirectory());
		assertTrue(new File(storage, "My Selfies").isDirectory());
		// The progress bar is hidden, and a snackbar offers the data settings instead of starting
		// a download.
		assertEquals(View.GONE, splash.findViewById(R.id.progressBar1).getVisibility());
		View snackbar = splash.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals("Please check your Internet", ((TextView) snackbar).getText().toString());
		splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", settings.getComponent().getClassName());
	}

	@Test
	public void asyncStoresTheThreeResponsesStepsToTheEndAndOpensMain() throws Exception {
		StubServers.start();
		// US and CA are stored before SplashActivity starts, so the slider request carries them.
		// StubServers.slides then returns only the rows for that place or for *, so Hollywood
		// nights appears and Mumbai stars does not.
		location().edit().putString("country_code", "US").putString("region_code", "CA").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = Host.startNext(MainActivity.class);

		TinyDB db = new TinyDB(app);
		// The categories are the sample's top folders in name order, with cate-icon left out by
		// StubServers.sorted.
		assertEquals(Arrays.asList("Actors", "Singers", "Sports"), db.getListString("categories"));
		assertTrue(db.getString("response").contains("\"Hero\":[{\"file\":\"Hero One.png\"}"));
		assertTrue(db.getString("slider_response").contains("Hollywood nights"));
		assertTrue(!db.getString("slider_response").contains("Mumbai stars"));
		assertTrue(db.getString("icon_response").contains("Singers.png"));
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar1)).getProgress());
		assertTrue(splash.isFinishing());
		// The three categories make three home rows.
		Host.waitFor(() -> ((android.widget.ListView) main.findViewById(R.id.home_list)).getChildCount() == 3);
	}

	@Test
	public void asyncOpensMainEvenWhenTheDownloadFails() throws Exception {
		StubServers.start();
		// The activity is only built, not set up, so its own start-up does not run; Async is
		// driven directly with a separate ProgressBar.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		ProgressBar bar = new ProgressBar(splash);
		// StubServers answers missing.php with 404 for each of the three URLs.
		new Async(splash, bar).execute("http://selfie-api.example/app/selfie/missing.php",
				"http://selfie-api.example/app/selfie/missing.php", "http://selfie-api.example/app/selfie/missing.php");
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Nothing is stored and the bar never advances, but MainActivity still starts.
		assertTrue(new TinyDB(app).getListString("categories").isEmpty());
		assertEquals(0, bar.getProgress());
	}
}
