/*
 * Drives MainActivity's home screen through Robolectric, on the TinyDB contents and folders that
 * Fixtures sets up, with each test starting its own activity. Taps go through the home list, the
 * drawer and the folder list. Results are read back from the fragment in content_frame, the action
 * bar title, the started intents and the latest dialog. Host.waitFor runs the main looper between
 * steps so that posted work, such as fragment transactions and adapter layouts, has happened
 * before an assertion reads it.
 */
package com.work.selfieunlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.work.stubs.Host;
import com.work.widget.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes drawing produce real pixels, which the slider test reads back from
 * the page indicator's bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	/**
	 * The application context that Fixtures fills and that every activity here runs on, so a
	 * TinyDB built on it sees what the activity stores.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Idles the main looper once, because the condition is already true, so pending fragment
	 * transactions are committed; then it returns whatever fragment fills content_frame.
	 */
	private static Fragment shown(MainActivity main) throws InterruptedException {
		Host.waitFor(() -> true);
		return main.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Collects the star grid's adapter items, which are the image URLs as strings, in grid order.
	 */
	private static List<String> starUrls(MainActivity main) throws InterruptedException {
		GridView grid = (GridView) main.findViewById(R.id.star_grid);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			urls.add((String) grid.getAdapter().getItem(i));
		}
		return urls;
	}

	@Test
	public void homeListsTheSortedCategoriesWithTheirIconsAndTheSlider() throws Exception {
		MainActivity main = Fixtures.startMain(app);
		ListView list = (ListView) main.findViewById(R.id.home_list);

		assertEquals("Home", main.getSupportActionBar().getTitle());
		// Fixtures stores five categories, including Home, but the list must show four of them,
		// sorted by name, with Home left out.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.home_cat_name)).getText().toString());
		}
		assertEquals(Arrays.asList("Actors", "Models", "Singers", "Sports"), names);
		FragmentMain home = (FragmentMain) shown(main);
		// Icons follow the order of icon_response, so index 2 is Singers.png, and its path is the
		// files address plus cate-icon/.
		assertEquals(Fixtures.FILES + "cate-icon/Singers.png", home.loadCatIcons().get(2).getIconPath());
		assertEquals("Singers", home.loadCatIcons().get(2).getCatName());

		ViewPager slider = (ViewPager) main.findViewById(R.id.view_pager);
		assertEquals(2, slider.getAdapter().getCount());
		assertEquals("Mumbai stars", slider.getAdapter().getPageTitle(1));
		slider.setCurrentItem(1);
		CirclePageIndicator indicator = (CirclePageIndicator) main.findViewById(R.id.indicator);
		Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(drawn));
		// The dot radius r is 4 dp in pixels. The two dots have a diameter of 2r and sit 3r apart
		// centre to centre, so the pair spans 5r, is centred, and puts the first centre r in from
		// its left edge. With a 100-pixel indicator at density 1, first = (100 - 20) / 2 + 4 = 44,
		// and the second centre is at 56.
		float radius = 4 * main.getResources().getDisplayMetrics().density;
		float first = (indicator.getWidth() - 5 * radius) / 2 + radius;
		int y = indicator.getHeight() / 2;
		// Page 1 is current, so the first dot is left unfilled and the second is filled white.
		assertEquals(Color.TRANSPARENT, drawn.getPixel((int) first, y));
		assertEquals(Color.WHITE, drawn.getPixel((int) (first + 3 * radius), y));
		// Three seconds of main-looper time let the slider move on by itself; from the last page
		// it comes back to page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, slider.getCurrentItem());
	}

	@Test
	public void facebookButtonOpensTheAppWhenInstalledElseTheWebPage() throws Exception {
		MainActivity main = Fixtures.startMain(app);
		// The app for the page is not installed yet, so the click must open the web address.
		main.findViewById(R.id.fbRelativeLayout).performClick();
		assertEquals("https://www.facebook.com/examplepage", shadowOf(main).getNextStartedActivity().getDataString());

		// Once the app's package is installed, the same click must ask for a view intent on the
		// page ID. getNextStartedActivity takes each intent off the queue, so the read below sees
		// only the second click.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(main.getPackageManager()).installPackage(facebook);
		main.findViewById(R.id.fbRelativeLayout).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("fb://page/" + FragmentMain.FACEBOOK_PAGE_ID, view.getDataString());
	}

	@Test
	public void offlineHomeAsksForNetworkSettings() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network before the activity starts makes MainActivity see no
		// connection during its setup.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Fixtures.startMain(app);
		assertEquals("NETWORK SETTINGS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void categoryTapsOpenSubCategoriesStarsOrComingSoon() throws Exception {
		MainActivity main = Fixtures.startMain(app);
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// A sub-category path is stored in full before Singers is tapped; the expected Singers
		// URLs then show that this stored path is not used for a category whose entry lists files.
		new TinyDB(app).putString("full", "Actors/Hero");

		// The sorted rows are Actors 0, Models 1, Singers 2 and Sports 3. Singers lists pictures,
		// so tapping it opens the star grid.
		list.performItemClick(null, 2, 2);
		assertTrue(shown(main) instanceof FragmentStar);
		assertEquals("Singers", main.getSupportActionBar().getTitle());
		assertEquals(Arrays.asList(Fixtures.FILES + "Singers/singer1.png", Fixtures.FILES + "Singers/singer2.png"), starUrls(main));

		// Popping the back stack brings FragmentMain back with a newly created view, so home_list
		// is looked up again.
		main.getFragmentManager().popBackStackImmediate();
		list = (ListView) main.findViewById(R.id.home_list);
		// Models has no entry in response, so its tap shows the coming-soon dialog instead of
		// changing the fragment.
		list.performItemClick(null, 1, 1);
		Dialog comingSoon = ShadowDialog.getLatestDialog();
		assertTrue(comingSoon.isShowing());
		assertEquals("Images for this Celeb will be available soon !",
				((TextView) comingSoon.findViewById(R.id.upperTxt)).getText().toString());

		// Actors lists folders, so it opens FragmentHome, whose RecyclerView shows Hero and
		// Heroine once it has laid them out.
		list.performItemClick(null, 0, 0);
		assertTrue(shown(main) instanceof FragmentHome);
		assertEquals("Actors", main.getSupportActionBar().getTitle());
		RecyclerView folders = (RecyclerView) main.findViewById(R.id.quiz_list);
		Host.waitFor(() -> folders.getChildCount() == 2);
		assertEquals("Hero", ((TextView) folders.getChildAt(0)).getText().toString());
		assertEquals("Heroine", ((TextView) folders.getChildAt(1)).getText().toString());

		// Heroine is named under Actors but has no entry of its own, so it gets the dialog and the
		// screen stays on FragmentHome.
		folders.getChildAt(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shown(main) instanceof FragmentHome);

		// Hero has pictures. The tap stores its path in full and opens the star grid, whose URLs
		// join the files address, the path and each file name, with the space in Hero One.png
		// encoded as %20.
		folders.getChildAt(0).performClick();
		assertTrue(shown(main) instanceof FragmentStar);
		assertEquals("Actors/Hero", new TinyDB(app).getString("full"));
		assertEquals(Arrays.asList(Fixtures.FILES + "Actors/Hero/Hero%20One.png", Fixtures.FILES + "Actors/Hero/hero2.png"),
				starUrls(main));
	}

	@Test
	public void drawerOpensHomeAndMySelfies() throws Exception {
		MainActivity main = Fixtures.startMain(app);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView entries = (ListView) main.findViewById(R.id.left_drawer);

		// Opening without animation makes the drawer open at once, before the entry is tapped.
		drawer.openDrawer(GravityCompat.START, false);
		entries.performItemClick(null, 1, 1);
		assertTrue(shown(main) instanceof FragmentMySelfies);
		assertEquals("My Selfies", main.getSupportActionBar().getTitle());

		// an icon more than there are categories is left out
		TinyDB db = new TinyDB(app);
		// Zoo.png is put before the closing ]}} so it becomes the last element of the cate-icon
		// array. The Home entry below rebuilds FragmentMain, which reads this new value.
		db.putString("icon_response", db.getString("icon_response").replace("]}}", ",{\"file\":\"Zoo.png\"}]}}"));
		drawer.openDrawer(GravityCompat.START, false);
		entries.performItemClick(null, 0, 0);
		assertTrue(shown(main) instanceof FragmentMain);
		assertEquals("Home", main.getSupportActionBar().getTitle());
		assertEquals(4, ((ListView) main.findViewById(R.id.home_list)).getCount());
	}

	@Test
	public void destroyingTheActivityWithTheDrawerOpenOverACategory() throws Exception {
		// The controller is kept here, rather than going through Fixtures.startMain, so the test
		// can drive the later lifecycle steps itself.
		Fixtures.fillTinyDb(app);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Host.waitFor(() -> ((ListView) main.findViewById(R.id.home_list)).getChildCount() > 0);
		((ListView) main.findViewById(R.id.home_list)).performItemClick(null, 0, 0);
		assertTrue(shown(main) instanceof FragmentHome);

		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// Pausing, stopping, saving state and destroying while FragmentHome and the open drawer
		// are showing must run through without throwing, leaving the activity destroyed.
		controller.pause().stop().saveInstanceState(new Bundle()).destroy();
		assertTrue(main.isDestroyed());
	}
}
