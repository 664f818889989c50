/*
 * Tests FloatWindowService and its floating windows through the shadow window manager that
 * FloatWindowManager keeps in a static field. setUp clears that field and the static dimmed flag,
 * sets system brightness to 200 and creates the service, so each test starts with exactly one
 * small window; tearDown destroys the service. Time moves forward through idle, which advances the
 * main looper by whole seconds. Touches are dispatched straight to the views and followed by an
 * idle, so posted work runs.
 */
package com.ixsavio.floatwindow;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import com.ixsavio.d_link.LandscapeService;
import com.ixsavio.d_link.MainActivity;
import com.ixsavio.d_link.R;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	ServiceController<FloatWindowService> svc;

	@Before public void setUp() {
		FloatWindowManager.windowManager = null;
		BrightnessRestorer.dimmed = false;
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		shadowOf(app).clearStartedServices();
		svc = Robolectric.buildService(FloatWindowService.class).create();
		idle(0);
	}

	@After public void tearDown() { svc.destroy(); idle(0); }

	/**
	 * Advances the main looper clock by s seconds and runs whatever falls due; idle(0) runs only
	 * what is already due.
	 */
	static void idle(int s) { ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS); }

	List<View> views() { return ((ShadowWindowManagerImpl) Shadow.extract(FloatWindowManager.windowManager)).getViews(); }

	/**
	 * Asserts that exactly one window is attached and that it is the small one; the cast fails if
	 * the big window is showing.
	 */
	View small() { assertEquals(1, views().size()); return (SmallFloatWindow) views().get(0); }

	/**
	 * -1f means the small window sets no brightness override, and 0.1f is the dimmed level the
	 * tests expect.
	 */
	static float light() { return FloatWindowManager.smallParams.screenBrightness; }

	static void touch(View v, int a, float x, float y) { v.dispatchTouchEvent(obtain(0, 0, a, x, y, 0)); idle(0); }

	/**
	 * A down and an up at the same point make a tap, and the tap must replace the small window
	 * with the big one.
	 */
	BigFloatWindow tapSmall() {
		touch(small(), ACTION_DOWN, 5, 5);
		touch(small(), ACTION_UP, 5, 5);
		assertEquals(1, views().size());
		return (BigFloatWindow) views().get(0);
	}

	static void click(View b) { b.performClick(); idle(0); }

	/**
	 * A touch at (1, 290) on the big window's background layout must collapse it back to the small
	 * one.
	 */
	static void collapse(BigFloatWindow b) { touch(b.findViewById(R.id.big_window_layout), ACTION_DOWN, 1, 290); }

	/**
	 * Returns null when the button starts no activity; small() checks that the button also
	 * collapsed the big window.
	 */
	Intent next(int id) { click(tapSmall().findViewById(id)); small(); return shadowOf(app).getNextStartedActivity(); }

	@Test public void serviceShowsSmallWindowAndDestroyRemovesBoth() {
		small();
		FloatWindowManager.showBigWindow(app);
		assertEquals(2, views().size());
		svc.destroy();
		assertTrue(views().isEmpty());
	}

	@Test public void tapOpensBigDragMovesBackgroundTouchCollapses() {
		View s = small();
		touch(s, ACTION_DOWN, 10, 10);
		touch(s, ACTION_MOVE, 110, 60);
		// The window follows the drag: moving from (10, 10) to (110, 60) puts its x at 100.
		assertEquals(100, FloatWindowManager.smallParams.x);
		touch(s, ACTION_UP, 110, 60);
		// Releasing after the drag still leaves the big window attached, and the background touch
		// then collapses it.
		collapse((BigFloatWindow) views().get(0));
		small();
	}

	@Test public void bigWindowButtonsActAndCollapse() {
		String force = app.getString(R.string.ScreenForceHorizontal), cancel = app.getString(R.string.ScreenCancelForce);
		Button b = tapSmall().findViewById(R.id.bt_horizontal);
		assertEquals(force, b.getText().toString());
		click(b);
		assertEquals(LandscapeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(cancel, b.getText().toString());
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, LandscapeService.class);
		// With LandscapeService reported as running, a newly opened big window must show the
		// cancel label, and clicking it stops the service.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		b = tapSmall().findViewById(R.id.bt_horizontal);
		assertEquals(cancel, b.getText().toString());
		click(b);
		assertEquals(LandscapeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(force, b.getText().toString());
		small();
		Intent home = next(R.id.bt_home);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// The home intent's flags must be exactly FLAG_ACTIVITY_NEW_TASK and nothing else.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertNull(next(R.id.bt_return));
		Intent car = next(R.id.bt_playcar);
		assertEquals(MainActivity.class.getName(), car.getComponent().getClassName());
		assertTrue(car.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test public void dimsAfterTenSecondsRestoresOnShowScreenOffCancels() {
		// Dimming comes at ten seconds: there is none after nine, and 0.1f after the tenth.
		idle(9);
		assertEquals(-1f, light(), 0);
		idle(1);
		assertEquals(0.1f, light(), 0);
		BigFloatWindow big = tapSmall();
		idle(10);
		// The big window dims too; collapsing must restore the small window, and after screen off
		// no dim follows even ten seconds later.
		assertEquals(0.1f, FloatWindowManager.bigParams.screenBrightness, 0);
		collapse(big);
		assertEquals(-1f, light(), 0);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		assertEquals(-1f, light(), 0);
	}

	@Test public void outsideTouchRestoresAndRearmsDimScreenOnRestores() {
		idle(10);
		// An outside touch restores brightness and restarts the ten-second timer; screen on
		// restores it as well.
		touch(small(), ACTION_OUTSIDE, 0, 0);
		assertEquals(-1f, light(), 0);
		idle(10);
		assertEquals(0.1f, light(), 0);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(0);
		assertEquals(-1f, light(), 0);
	}

	@Test public void slowReleaseStaysSmallAndRearmsDim() throws Exception {
		idle(5);
		touch(small(), ACTION_DOWN, 5, 5);
		// The 350 ms hold is real time. The release keeps the small window and restarts the timer,
		// so even with five seconds already spent, no dim shows nine seconds after it.
		Thread.sleep(350);
		touch(small(), ACTION_UP, 5, 5);
		idle(9);
		assertEquals(-1f, light(), 0);
		idle(1);
		assertEquals(0.1f, light(), 0);
	}
}
