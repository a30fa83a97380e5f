/*
 * Robolectric tests for ActivityMiniTool, each starting from a freshly resumed activity, tapping
 * its entries and reading the intent the shadow recorded as started. They cover the banner load
 * after a timer, the launch target of every entry, the orientation-sensor gate on compass and
 * level, and torch handling through CameraManager and, below API 23, through a held Camera across
 * pause and resume. They also cover strToDateLong parsing and the CAD entry, which opens the
 * installed app or falls back to the in-app browser.
 */
package com.cydafen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydafen.R;
import com.google.android.gms.ads.AdView;
import com.scan_brow.ActivityBrowser;
import com.scan_brow.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ActivityMiniToolTest {
	private ActivityController<ActivityMiniTool> controller;
	private ActivityMiniTool activity;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so views exist; the controller is kept so tests
		// can drive pause and resume.
		controller = Robolectric.buildActivity(ActivityMiniTool.class).setup();
		activity = controller.get();
	}

	/**
	 * Returns null when the click started nothing; each call consumes the recorded intent, so a
	 * later tap sees only its own.
	 */
	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void timerLoadsTheBanner() throws InterruptedException {
		AdView adView = activity.findViewById(R.id.adView);
		// Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each time so timer
		// work posted there can reach loadAd; stops as soon as a request is held.
		for (int i = 0; i < 500 && adView.getAdRequest() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(adView.getAdRequest());
	}

	@Test
	public void plainEntriesStartTheirScreens() {
		// Parallel arrays: tapping ids[i] must start screens[i].
		int[] ids = {R.id.id_soundmeter, R.id.id_hammer, R.id.id_BRuler, R.id.id_Protractor,
				R.id.id_LevelSur, R.id.BRange, R.id.id_scanbrowser};
		Class<?>[] screens = {ToolSoundMeter.class, ToolHammer.class, ToolRuler.class,
				ToolProtractor.class, ToolSurLevel.class, ToolRange.class, CaptureActivity.class};
		for (int i = 0; i < ids.length; i++) {
			Intent intent = tap(ids[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// A non-null resolve means the target is declared in the manifest, so the launch would
			// find an activity.
			assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
		}
	}

	@Test
	public void compassAndLevelNeedAnOrientationSensor() {
		// With no orientation sensor registered, the compass tap starts nothing and shows a toast;
		// the level tap also starts nothing.
		assertNull(tap(R.id.BCompass));
		assertEquals("设备不支持，该功能无法使用！", ShadowToast.getTextOfLatestToast());
		assertNull(tap(R.id.Bgradienter));

		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Registering one TYPE_ORIENTATION sensor is enough for both entries to launch.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		assertEquals(ToolCompass.class.getName(), tap(R.id.BCompass).getComponent().getClassName());
		assertEquals(ToolLevel.class.getName(), tap(R.id.Bgradienter).getComponent().getClassName());
	}

	@Test
	public void flashlightTogglesTheTorchAndFollowsPauseAndResume() {
		ShadowCameraManager cameras = shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE));
		// Camera "0" gives the activity a camera to turn the torch on; its torch state is then
		// read back by that id.
		cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		TextView flashlight = activity.findViewById(R.id.BFlashLight);

		flashlight.performClick();
		assertTrue(cameras.getTorchMode("0"));
		// Index 1 of the compound drawables is the top one, which carries the on or off icon.
		assertEquals(R.drawable.tool_bflash_on, shadowOf(flashlight.getCompoundDrawables()[1]).getCreatedFromResId());

		// The torch flag stays on across pause, so resume must turn the torch back on.
		controller.pause();
		assertFalse(cameras.getTorchMode("0"));
		controller.resume();
		assertTrue(cameras.getTorchMode("0"));

		flashlight.performClick();
		assertFalse(cameras.getTorchMode("0"));
		assertEquals(R.drawable.tool_bflash_off, shadowOf(flashlight.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void flashlightBelowApi23ReleasesTheCameraOnPauseAndReopensItOnResume() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT 22 forces the older Camera path; it is restored in finally because the static
		// field outlives this test.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			activity.findViewById(R.id.BFlashLight).performClick();
			// Reads the private field named "camera", so renaming it breaks this test.
			Camera camera = ReflectionHelpers.getField(activity, "camera");
			assertEquals("torch", camera.getParameters().getFlashMode());

			controller.pause();
			assertTrue(shadowOf(camera).isReleased());
			controller.resume();
			// Resume must open a new Camera rather than reuse the released one, with torch mode
			// set again.
			Camera reopened = ReflectionHelpers.getField(activity, "camera");
			assertFalse(shadowOf(reopened).isReleased());
			assertEquals("torch", reopened.getParameters().getFlashMode());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void strToDateLongParsesOrGivesNull() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(ActivityMiniTool.strToDateLong("2017-06-13 08:30:15"));
		assertEquals(2017, calendar.get(Calendar.YEAR));
		// Calendar months are zero-based, so "06" must land on Calendar.JUNE; hour 08 is checked
		// on the 24-hour field.
		assertEquals(Calendar.JUNE, calendar.get(Calendar.MONTH));
		assertEquals(13, calendar.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, calendar.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, calendar.get(Calendar.MINUTE));
		assertEquals(15, calendar.get(Calendar.SECOND));
		// Text in another pattern yields null rather than an exception.
		assertNull(ActivityMiniTool.strToDateLong("13/06/2017"));
	}

	@Test
	public void cadEntryWithoutTheAppShowsItsPageInTheBrowser() {
		// No CAD app is installed here, so the entry falls back to ActivityBrowser with a URL
		// extra.
		Intent intent = tap(R.id.id_minipic);
		assertEquals(ActivityBrowser.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("URL");
		assertNotNull(url);

		ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class, intent).setup().get();
		// ActivityBrowser sets the WebView itself as content view, so it is the first child of the
		// content frame.
		WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void cadEntryOpensTheInstalledApp() {
		// A MAIN/LAUNCHER filter makes the package's launch intent resolvable, so the entry starts
		// that component instead of the browser.
		ComponentName cad = new ComponentName("com.oda_cad", "com.oda_cad.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cad);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cad, launcher);

		assertEquals(cad, tap(R.id.id_minipic).getComponent());
	}
}
