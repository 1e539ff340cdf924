/*
 * Runs the launcher's StartFramework on a surface whose canvas is a 720×1280 bitmap, so its
 * drawing thread paints frames the test can read. The shadow replaces SurfaceView.getHolder with a
 * BitmapHolder. The test fires the holder's surfaceCreated callback, waits on a latch released by
 * a posted frame, copies the bitmap while synchronized on the holder, and fires surfaceDestroyed
 * after each test. Colour counts check what is drawn, touches at fixed screen fractions check
 * which screen each button starts, and a restart checks that a new background colour appears.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.prilevik.encadena.constants.ColorConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the launcher as Android would: the host creates the surface and hands out a canvas over a
 * bitmap, which the drawing thread fills. The first frame is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartScreenTest.ShadowBitmapSurfaceView.class)
public class StartScreenTest {
	private ActivityController<? extends Activity> controller;
	/**
	 * Set only by showStart, so stopDrawing skips tests that never created the surface.
	 */
	private StartFramework start;

	/** The host's part: a surface whose canvas draws on a bitmap of the screen's size. */
	@Implements(SurfaceView.class)
	public static class ShadowBitmapSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so every getHolder call on the view returns the same callbacks
		 * and bitmap.
		 */
		final BitmapHolder holder = new BitmapHolder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		/**
		 * Released by the first posted frame; later countDown calls at zero do nothing.
		 */
		CountDownLatch frames = new CountDownLatch(1);

		@Override
		public Canvas lockCanvas() {
			// Each lock wraps the same bitmap, so every frame paints over one shared image.
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames.countDown();
		}
	}

	@After
	public void stopDrawing() {
		if (start != null) {
			// Fires surfaceDestroyed on the first registered callback, so the drawing thread
			// started from surfaceCreated is told to stop before the next test.
			holder().getCallbacks().iterator().next().surfaceDestroyed(holder());
		}
	}

	private BitmapHolder holder() {
		return ((ShadowBitmapSurfaceView) Shadow.extract(start)).holder;
	}

	/** Launches the manifest's launcher activity, creates its surface and waits for a frame. */
	private Bitmap launch() throws Exception {
		// The launcher activity is taken from the manifest through the package manager, not named
		// in the test.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
		return showStart();
	}

	private Bitmap showStart() throws Exception {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The content's first child must be the StartFramework.
		start = (StartFramework) content.getChildAt(0);
		holder().getCallbacks().iterator().next().surfaceCreated(holder());
		// Fails the test if no frame is posted within 20 seconds.
		assertTrue(holder().frames.await(20, TimeUnit.SECONDS));
		synchronized (holder()) {
			// The copy keeps later frames from changing the pixels being counted.
			return holder().bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	private static int countColor(Bitmap bitmap, int color, int tolerance) {
		int count = 0;
		// Samples every second pixel in both directions, about a quarter of the screen: 360×640 =
		// 230400 samples. A threshold of 20000 therefore means roughly 80000 matching pixels.
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				int p = bitmap.getPixel(x, y);
				// Each RGB channel must be within the tolerance; alpha is ignored.
				if (Math.abs(Color.red(p) - Color.red(color)) <= tolerance && Math.abs(Color.green(p) - Color.green(color)) <= tolerance
						&& Math.abs(Color.blue(p) - Color.blue(color)) <= tolerance) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void launcherDrawsStartScreen() throws Exception {
		Bitmap screen = launch();
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue("background", countColor(screen, Color.parseColor("#87CEEB"), 8) > 20000);
		assertTrue("six buttons", countColor(screen, ColorConstants.BLUE, 2) > 6 * 2000);
		assertTrue("giraffe", countColor(screen, Color.parseColor("#f4b400"), 2) > 200);
		assertTrue("pig", countColor(screen, Color.parseColor("#ff8fab"), 2) > 200);
		assertTrue("hippo", countColor(screen, Color.parseColor("#7e57c2"), 2) > 200);
	}

	private Intent touch(float fx, float fy) {
		// Buttons are taken as squares 16% of the 720 px width, (int) 115.2 = 115 px. Each touch
		// lands side / 2 = 57 px right of and below the given fractions. For example, (0.28, 0.73)
		// touches (258.6, 991.4).
		int side = (int) (720 * 0.16);
		start.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 720 * fx + side / 2, 1280 * fy + side / 2, 0));
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		launch();
		assertEquals(ModesActivity.class.getName(), touch(0.28f, 0.73f).getComponent().getClassName());
		assertEquals(RankingActivity.class.getName(), touch(0.52f, 0.73f).getComponent().getClassName());
		assertEquals(InfoActivity.class.getName(), touch(0.05f, 0.49f).getComponent().getClassName());
		assertEquals(PreferencesActivity.class.getName(), touch(0.05f, 0.65f).getComponent().getClassName());
		Intent share = touch(0.74f, 0.49f);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share button must open a chooser whose wrapped intent's text ends with the app's
		// package id.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.prilevik.animals"));
		Intent games = touch(0.74f, 0.65f);
		assertEquals(Intent.ACTION_VIEW, games.getAction());
		assertEquals("market", games.getData().getScheme());
	}

	@Test
	public void comingBackDrawsTheNewBackgroundColor() throws Exception {
		launch();
		// Stops the first drawing thread before the new colour is written. The following lifecycle
		// round trip must pick up that colour.
		stopDrawing();
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("background_color", "#B39DDB").commit();
		controller.pause().stop().restart().start().resume();
		// showStart fires surfaceCreated again and reads the newly drawn bitmap.
		assertTrue(countColor(showStart(), Color.parseColor("#B39DDB"), 8) > 20000);
	}
}
