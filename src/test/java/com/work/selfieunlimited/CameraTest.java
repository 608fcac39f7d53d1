/*
 * Robolectric tests that walk the app as a user does: home list, then a category grid, then the
 * front camera. They check the camera screens, and the preview screen after a capture. Servers are
 * started through StubServers, and camera behaviour comes from the ShadowDeviceCamera shadow. Two
 * cameras are registered, with each one's facing set to its id. Every test starts on the front
 * camera screen that setup reaches, and reads the open camera through Utils.camera.
 */
package com.work.selfieunlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.work.stubs.Host;
import com.work.stubs.ShadowDeviceCamera;
import com.work.stubs.StubServers;
import com.work.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDeviceCamera.class)
public class CameraTest {
	private MainActivity main;

	private Fragment shown() throws InterruptedException {
		Host.waitFor(() -> true);
		// This is the fragment filling content_frame, the screen the user now sees.
		return main.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Picks the first picture of Singers, as a user does, and waits for the front camera. */
	@Before
	public void openFrontCamera() throws Exception {
		StubServers.start();
		// Facing equals the id, so with CameraInfo's constants id 0 faces back and id 1 faces
		// front.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		main = Fixtures.startMain(RuntimeEnvironment.getApplication());
		((ListView) main.findViewById(R.id.home_list)).performItemClick(null, 2, 2);
		shown();
		((GridView) main.findViewById(R.id.star_grid)).performItemClick(null, 0, 0);
		// The star picture is loaded before the camera screen replaces the grid, so setup waits
		// for that screen.
		Host.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentFrontCamera);
	}

	/**
	 * Reads the centre pixel of the overlay bitmap above the preview, to see how the star is
	 * tinted.
	 */
	private static int overlayCentre(FragmentFrontCamera front) {
		Bitmap overlay = ((BitmapDrawable) ((ImageView) front.getView().findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		return overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2);
	}

	@Test
	public void frontCameraShowsTheStarWhoseBrightnessFollowsTheSeekBar() throws Exception {
		FragmentFrontCamera front = (FragmentFrontCamera) shown();
		// Id 1 is the front camera registered in setup.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertNotNull(Utils.camera);
		assertEquals(0xFFFB8C00, overlayCentre(front));

		SeekBar seekBar = (SeekBar) front.getView().findViewById(R.id.seekBar1);
		seekBar.setProgress(100);
		// At full progress each channel goes up by 35 and red is capped: 0xFB becomes 255, 0x8C
		// becomes 0xC7 and 0 becomes 35.
		assertEquals(Color.rgb(255, 0x8C + 35, 35), overlayCentre(front));
		seekBar.setProgress(65);
		// At 65 the centre pixel matches its first value again.
		assertEquals(0xFFFB8C00, overlayCentre(front));
	}

	@Test
	public void zoomButtonsChangeTheZoomOnceTheSurfaceIsConfigured() throws Exception {
		FragmentFrontCamera front = (FragmentFrontCamera) shown();
		Camera.Parameters parameters = Utils.camera.getParameters();
		// Turns zoom on with a highest level of 5, the cap that the later clicks run into.
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", 5);
		// Runs whatever the main looper has due within the next 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// the device calls surfaceChanged again once the resized surface is laid out
		assertFalse(shadowOf(Utils.camera).isPreviewing());
		// Delivers that second surfaceChanged at the resized layout size, after which the preview
		// is running.
		front.mPreview.surfaceChanged(null, 0, front.mPreview.getLayoutParams().width, front.mPreview.getLayoutParams().height);
		assertTrue(shadowOf(Utils.camera).isPreviewing());
		View container = front.getView().findViewById(R.id.containerImg);
		ViewGroup.LayoutParams surface = front.mPreview.getLayoutParams();
		assertEquals(container.getWidth(), surface.width);
		// The surface fills the container's width at a portrait 4:3 height, within 1%.
		assertEquals(4 / 3f, (float) surface.height / surface.width, 0.01f);

		View zoomControls = front.getView().findViewById(R.id.zoomControls);
		View zoomIn = zoomControls.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
		View zoomOut = zoomControls.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android"));
		zoomIn.performClick();
		zoomIn.performClick();
		// From 0, each click adds 2: two clicks reach 4, and two more would reach 8 but stop at
		// the maximum of 5.
		assertEquals(4, Utils.camera.getParameters().getZoom());
		zoomIn.performClick();
		zoomIn.performClick();
		assertEquals(5, Utils.camera.getParameters().getZoom());
		zoomOut.performClick();
		zoomOut.performClick();
		zoomOut.performClick();
		// Going out runs 5, 3, 1 and then stops at 0 instead of going negative.
		assertEquals(0, Utils.camera.getParameters().getZoom());
	}

	@Test
	public void switchOpensTheRearCameraAndThenTheFrontAgain() throws Exception {
		shown().getView().findViewById(R.id.btnSwipe).performClick();
		// the front camera's preview sizing was still pending when it was left
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown() instanceof FragmentRearCamera);
		// Id 0 is the rear camera registered in setup.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		shown().getView().findViewById(R.id.btnSwipe).performClick();
		assertTrue(shown() instanceof FragmentFrontCamera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	private FragmentPreview capture() throws Exception {
		FragmentFrontCamera front = (FragmentFrontCamera) shown();
		front.getView().findViewById(R.id.button1).performClick();
		// Fires the focus callback with success, then idles a second before the new screen is
		// read.
		shadowOf(Utils.camera).invokeAutoFocusCallback(true, Utils.camera);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (FragmentPreview) shown();
	}

	@Test
	public void captureFocusesWaitsAndShowsTheSnapshotInThePreview() throws Exception {
		FragmentFrontCamera front = (FragmentFrontCamera) shown();
		View container = front.getView().findViewById(R.id.containerImg);
		int width = container.getWidth();
		Camera.Parameters parameters = Utils.camera.getParameters();
		// 3264 by 2448 is about 8 million pixels.
		parameters.setPictureSize(3264, 2448);
		Utils.camera.setParameters(parameters);
		View surface = front.mPreview;
		FragmentPreview preview = capture();
		// a picture of 8 megapixels is decoded at a quarter of its size
		assertEquals(3264 / 4, ((BitmapDrawable) surface.getBackground()).getBitmap().getWidth());

		Bitmap snapshot = preview.getArguments().getParcelable("finalBitmap");
		// The snapshot passed on has the container's size, not the camera picture's size.
		assertEquals(width, snapshot.getWidth());
		assertEquals(container.getHeight(), snapshot.getHeight());
		assertEquals(snapshot, ((BitmapDrawable) ((ImageView) preview.getView().findViewById(R.id.previewImage)).getDrawable()).getBitmap());
		assertEquals("Please save Image before sharing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void previewSavesAJpegSharesItAndRetakes() throws Exception {
		FragmentPreview preview = capture();
		preview.getView().findViewById(R.id.btnShareSelfie).performClick();
		// Sharing before a save starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		preview.getView().findViewById(R.id.btnSaveSelfie).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "My Selfies").listFiles();
		// A single Save writes exactly one file.
		assertEquals(1, saved.length);
		FileInputStream in = new FileInputStream(saved[0]);
		// 0xFF followed by 0xD8 is the start marker of every JPEG file.
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();

		preview.getView().findViewById(R.id.btnShareSelfie).performClick();
		// With the chooser, the started intent is the chooser, and the send intent sits inside it
		// as EXTRA_INTENT.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

		View retake = main.findViewById(R.id.retake);
		assertEquals(View.VISIBLE, retake.getVisibility());
		retake.performClick();
		// Retake pops back to the front camera, and the preview's onDestroyView hides the button
		// again.
		assertTrue(shown() instanceof FragmentFrontCamera);
		assertEquals(View.GONE, retake.getVisibility());
	}
}
