// The app's start here: serves the replacement servers, launches SplashFirst in Robolectric, lets
// the location lookup, SplashActivity and the download run into MainActivity, and prints what its
// home screen shows. Run by the README's start command.
package com.work.stubs;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.work.selfieunlimited.MainActivity;
import com.work.selfieunlimited.R;
import com.work.selfieunlimited.SplashActivity;
import com.work.selfieunlimited.SplashFirst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServers.start();
		Robolectric.buildActivity(SplashFirst.class).setup();
		Host.startNext(SplashActivity.class);
		MainActivity main = Host.startNext(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.home_list);
		Host.waitFor(() -> list.getChildCount() > 0);

		System.out.println("== " + main.getSupportActionBar().getTitle() + " ==");
		System.out.println("Categories:");
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.home_cat_name)).getText());
		}
		System.out.println("Slides:");
		ViewPager slider = (ViewPager) main.findViewById(R.id.view_pager);
		for (int i = 0; i < slider.getAdapter().getCount(); i++) {
			System.out.println("  " + slider.getAdapter().getPageTitle(i));
		}
	}
}
