/*
 * Exercises MainActivity's home screen under Robolectric, with BleService bound and no headset
 * proxy. Button clicks are checked through the shadow application's queues of started activities
 * and services, navigation through a shadow LocationManager, and widgets through a shadow
 * AppWidgetManager. setUp resets the static flags debugMode and returnToHome before each test,
 * since static values outlive a single test, then opens the screen with CarUnitTest.open. The
 * helpers clear those queues before acting, so each assertion sees only what the last action
 * started.
 */
package com.ixsavio.d_link;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.floatwindow.FloatWindowService;
import com.ixsavio.musicplayer.MusicActivity;
import com.ixsavio.phone.PhoneActivity;
import com.ixsavio.setting.SettingActivity;
import com.ixsavio.sms.SMSActivity;
import com.ixsavio.videoplayer.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	BleApplication app;
	ShadowApplication shadowApp;
	MainActivity home;
	LocationManager location;

	@Before
	public void setUp() {
		BleApplication.debugMode = true;
		BleApplication.returnToHome = false;
		app = (BleApplication) RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, null);
		BleService service = Robolectric.buildService(BleService.class).create().get();
		shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleService.class),
				new ComponentName(app, BleService.class), service.onBind(null));
		shadowApp.clearStartedServices();
		home = CarUnitTest.open(MainActivity.class, null);
		location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	Intent click(int id) {
		// Both queues are cleared first, so a null result means this click started no activity.
		shadowApp.clearNextStartedActivities();
		shadowApp.clearStartedServices();
		home.findViewById(id).performClick();
		return shadowApp.getNextStartedActivity();
	}

	void assertOpens(Class<?> screen, int id) {
		assertEquals(screen.getName(), click(id).getComponent().getClassName());
	}

	/**
	 * Registers a placeholder activity for this exact intent so the package manager resolves it;
	 * the package and class names are arbitrary.
	 */
	void resolve(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "player";
		info.activityInfo.name = "player.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	Location fix(String provider, double lat) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		// Longitude is fixed at 2.5 to match the geo URIs the tests register.
		l.setLongitude(2.5);
		return l;
	}

	/**
	 * Drains the started-service queue while searching, so a second call sees only services
	 * started after the first call.
	 */
	boolean started(Class<?> service) {
		for (Intent i; (i = shadowApp.getNextStartedService()) != null; )
			if (i.getComponent().getClassName().equals(service.getName())) return true;
		return false;
	}

	@Test
	public void homeScreenButtonsBackDialogAndWidget() throws Exception {
		assertOpens(MusicActivity.class, R.id.bt_music);
		// Once a player resolves the MUSIC_PLAYER action, the same button launches that action
		// instead of MusicActivity and also starts LandscapeService.
		resolve(new Intent("android.intent.action.MUSIC_PLAYER"));
		assertEquals("android.intent.action.MUSIC_PLAYER", click(R.id.bt_music).getAction());
		assertTrue(started(LandscapeService.class));

		// With GPS on and a last fix at latitude 1.5, navi needs an activity for the geo URI:
		// without one nothing starts and a toast asks for a map, and with one the URI is built
		// from the fix as geo:1.5,2.5.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.5));
		assertNull(click(R.id.bt_navi));
		assertEquals("please install the map first!", ShadowToast.getTextOfLatestToast());
		resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:1.5,2.5")));
		assertEquals("geo:1.5,2.5", click(R.id.bt_navi).getDataString());
		assertTrue(started(LandscapeService.class));

		assertOpens(PhoneActivity.class, R.id.bt_phone);
		assertOpens(SMSActivity.class, R.id.bt_sms);
		assertOpens(SettingActivity.class, R.id.bt_setting);
		assertOpens(VideoActivity.class, R.id.bt_video);

		// Back is consumed and moves the task to the back, unless returnToHome is set, in which
		// case a home intent is started.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(home).isTaskMovedToBack());
		BleApplication.returnToHome = true;
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowApp.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// A press at (100, 400), held just over one second of real time and then moved 10 pixels,
		// must ask for a widget pick with request code 1.
		home.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		Thread.sleep(1010);
		home.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 400, 0));
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);
		// The widget id the activity allocated is bound to a provider, then the pick result
		// returns with -1, the value of RESULT_OK, and the hosted widget must be the first child
		// of llWidget.
		int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, "com.ixsavio.musicplayer.MusicPlayerAppWidgetProvider");
		shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
		shadowOf(home).receiveResult(pick.intent, -1, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		LinearLayout widgets = home.findViewById(R.id.llWidget);
		assertEquals(id, ((AppWidgetHostView) widgets.getChildAt(0)).getAppWidgetId());

		// Dropping the link must show a dialog whose base context is this activity; its positive
		// button must lead to a Bluetooth settings request.
		app.setConnected(false);
		CarUnitTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while ((pick = shadowOf(home).getNextStartedActivityForResult()) != null && pick.requestCode != 1) ;
		// The loop above pops queued requests until one with request code 1 is found or none are
		// left; that request must open Bluetooth settings.
		assertEquals("android.settings.BLUETOOTH_SETTINGS", pick.intent.getAction());
	}

	@Test
	public void uncaughtExceptionShowsToastAndEndsProcess() throws Exception {
		// An uncaught exception on any thread must kill this process and show a toast that begins
		// with the app name followed by the given character.
		Thread crash = new Thread(() -> { throw new IllegalStateException(); });
		crash.start();
		crash.join();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		CarUnitTest.await(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.app_name) + "\u7ecb"));
	}

	@Test
	public void releaseModeShowsTipAndTogglesFloatWindow() throws Exception {
		// In debug mode, opening the home screen in setUp already started FloatWindowService.
		assertTrue(started(FloatWindowService.class));
		BleApplication.debugMode = false;
		shadowApp.clearNextStartedActivities();
		// With debugMode off, a new home screen starts TipActivity, whose first content view must
		// show the tip string.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent tip = shadowApp.getNextStartedActivity();
		assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
		TipActivity shown = Robolectric.buildActivity(TipActivity.class, tip).setup().get();
		assertEquals(app.getString(R.string.tip), ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

		// In release mode, a plugged HDMI state starts the float window; an unplugged one stops it
		// and brings TipActivity back.
		shadowApp.clearStartedServices();
		app.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(started(FloatWindowService.class));
		shadowApp.clearNextStartedActivities();
		app.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FloatWindowService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(TipActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bluetoothOffAsksOnlyWhenDisconnected() {
		Intent off = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
		// The first STATE_OFF arrives before the app is marked disconnected, and the null check
		// after STATE_ON shows that neither broadcast opened a dialog; the same STATE_OFF sent
		// while disconnected must show one.
		app.sendBroadcast(off);
		shadowOf(Looper.getMainLooper()).idle();
		app.setConnected(false);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		app.sendBroadcast(off);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void naviWithoutGpsTakesTheFirstNetworkFixThenStopsListening() {
		// With GPS off and no fix yet, the first click falls back to geo:0.0,0.0 and registers one
		// network listener; the first network fix must remove that listener and be used by the
		// next click.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0.0,0.0")));
		resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:3.5,2.5")));
		assertEquals("geo:0.0,0.0", click(R.id.bt_navi).getDataString());
		assertEquals(1, shadowOf(location).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		shadowOf(location).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 3.5));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(location).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
		assertEquals("geo:3.5,2.5", click(R.id.bt_navi).getDataString());
	}
}
