/*
 * Checks the My Selfies screen and its full-screen viewer on two small JPEGs written into the My
 * Selfies folder before each test, with the second already copied into SelfiewithCelebrity. Each
 * test opens the viewer through the drawer and the selfie grid with openFullScreen. It then reads
 * the ViewPager pages, the toolbar, and the save and share buttons. Host.waitFor runs the main
 * looper until the grid, the pager or the decoded images appear, since these load after the taps.
 */
package com.work.selfieunlimited;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.work.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Native graphics mode gives real JPEG encoding and decoding, so the saved selfies are pictures
 * the viewer can load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySelfiesTest {
	private MainActivity main;
	/**
	 * Selfie_1 and Selfie_2 in My Selfies, in the order the viewer is expected to list them.
	 */
	private File[] selfies;
	/**
	 * SelfiewithCelebrity, the folder that save copies a selfie into.
	 */
	private File copies;

	/** Two selfies saved, the second one already copied into SelfiewithCelebrity. */
	@Before
	public void saveTwoSelfies() throws Exception {
		// startMain also creates the two folders that the files below are written into.
		main = Fixtures.startMain(RuntimeEnvironment.getApplication());
		File folder = new File(Environment.getExternalStorageDirectory(), "My Selfies");
		copies = new File(Environment.getExternalStorageDirectory(), "SelfiewithCelebrity");
		selfies = new File[] {new File(folder, "Selfie_1.jpg"), new File(folder, "Selfie_2.jpg")};
		for (File selfie : selfies) {
			FileOutputStream out = new FileOutputStream(selfie);
			// A 40 by 30 bitmap is saved as JPEG, so each file is a picture that decodes.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		// Copying Selfie_2 makes it count as already saved, which the save test relies on.
		Files.copy(selfies[1].toPath(), new File(copies, "Selfie_2.jpg").toPath());
	}

	/**
	 * Opens My Selfies as drawer entry 1, taps the grid item at position, and returns the
	 * FragmentFullScreen that now fills content_frame. Callers pass 0 or 1, because the grid must
	 * hold exactly two selfies.
	 */
	private FragmentFullScreen openFullScreen(int position) throws Exception {
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		Host.waitFor(() -> main.findViewById(R.id.selfie_grid) != null);
		GridView grid = (GridView) main.findViewById(R.id.selfie_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, position, position);
		Host.waitFor(() -> main.findViewById(R.id.pager) != null);
		return (FragmentFullScreen) main.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void tapOnASelfieShowsAllFullScreenFromThatOne() throws Exception {
		// Three bytes overwrite Selfie_1 so it no longer decodes, while Selfie_2 stays a picture.
		Files.write(selfies[0].toPath(), new byte[] {1, 2, 3});
		FragmentFullScreen fullScreen = openFullScreen(1);
		// The viewer gets all the selfies in folder order, not only the tapped one, and starts at
		// the tapped position.
		assertArrayEquals(new String[] {selfies[0].getPath(), selfies[1].getPath()},
				fullScreen.getArguments().getStringArray("images"));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.my_awesome_toolbar).getVisibility());
		// the first selfie is no picture
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
	}

	private static ImageView image(View page) {
		return (ImageView) page.findViewById(R.id.image);
	}

	/**
	 * Finds the page whose left edge equals the pager's scroll offset, which is the page in view,
	 * since child order need not follow page order. With 720-pixel pages, page 1 sits at left 720
	 * while scrollX is 720. It throws when no page lines up.
	 */
	private static ImageView onScreen(ViewPager pager) throws InterruptedException {
		Host.waitFor(() -> true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return image(pager.getChildAt(i));
			}
		}
		throw new AssertionError("no page on screen");
	}

	@Test
	public void pagesAreStretchedInLandscapeAndFittedInPortrait() throws Exception {
		// Qualifiers set before opening make the viewer start in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		openFullScreen(1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Both pages are laid out as neighbours, so both must be stretched once their images have
		// loaded.
		Host.waitFor(() -> image(pager.getChildAt(0)).getDrawable() != null && image(pager.getChildAt(1)).getDrawable() != null);
		assertEquals(ImageView.ScaleType.FIT_XY, image(pager.getChildAt(0)).getScaleType());
		assertEquals(ImageView.ScaleType.FIT_XY, image(pager.getChildAt(1)).getScaleType());

		RuntimeEnvironment.setQualifiers("+port");
		// onConfigurationChanged is called directly, so the same pager and pages stay and must
		// refit in place.
		main.onConfigurationChanged(main.getResources().getConfiguration());
		assertEquals(ImageView.ScaleType.FIT_CENTER, onScreen(pager).getScaleType());
		// Without smooth scrolling the scroll offset jumps at once, so onScreen finds page 0.
		pager.setCurrentItem(0, false);
		assertEquals(ImageView.ScaleType.FIT_CENTER, onScreen(pager).getScaleType());
	}

	@Test
	public void saveIsOfferedOnlyForSelfiesNotYetCopiedAndCopiesAndScans() throws Exception {
		// Position 1 is Selfie_2, which is already in SelfiewithCelebrity, so the save button
		// starts hidden.
		openFullScreen(1);
		View save = main.findViewById(R.id.btnSave);
		assertEquals(View.GONE, save.getVisibility());

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
		assertEquals(View.VISIBLE, save.getVisibility());
		// Saving copies Selfie_1 byte for byte under the same name, hands the copy's path to the
		// media scanner, and hides the button again.
		save.performClick();
		File copy = new File(copies, "Selfie_1.jpg");
		assertArrayEquals(Files.readAllBytes(selfies[0].toPath()), Files.readAllBytes(copy.toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
		assertEquals(View.GONE, save.getVisibility());
	}

	@Test
	public void shareSendsTheSelfieOnScreenToTheAppOrSaysItIsMissing() throws Exception {
		// Only one of the two share targets is installed, so one button must send the selfie and
		// the other must report its app missing.
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(main.getPackageManager()).installPackage(whatsapp);
		// Opening at 0 and then moving to 1 checks that sharing follows the page in view, not the
		// tapped one.
		openFullScreen(0);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);

		main.findViewById(R.id.btnWhatsapp).performClick();
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.whatsapp", send.getPackage());
		// The stream is a file URI to Selfie_2, the page on screen.
		assertEquals(Uri.fromFile(selfies[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));

		main.findViewById(R.id.btnTwitter).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
	}
}
