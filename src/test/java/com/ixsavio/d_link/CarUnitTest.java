/*
 * Drives BleService end to end under Robolectric. A shadow adapter captures the RFCOMM server
 * socket the service listens on, and the tests connect a fake remote unit to it. They feed byte
 * frames into the socket's input side and read the service's replies from its output sink. Before
 * each test, setUp builds the service and registers its binder so the app's bindService calls
 * reach it. Polling goes through await, which drains the main looper between sleeps, because
 * results can arrive off the main thread while callbacks posted to it run only when it is idled.
 */
package com.ixsavio.d_link;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.*;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarUnitTest.Adapter.class)
public class CarUnitTest {
	/**
	 * Shadow adapter that remembers the last server socket opened, so connectUnit can hand it a
	 * connection; the static field is shared by all tests and overwritten on each listen.
	 */
	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {
		static BluetoothServerSocket server;

		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String n, UUID u) throws IOException {
			return server = super.listenUsingRfcommWithServiceRecord(n, u);
		}
	}

	/**
	 * Remote address of the simulated unit; connectUnit connects with it and checks the service's
	 * device against it.
	 */
	static final String UNIT = "00:11:22:33:44:55";
	BleApplication app;
	ShadowApplication shadowApp;
	BluetoothAdapter adapter;
	BleService service;
	BluetoothSocket socket;
	InputStream sink;

	@Before
	public void setUp() {
		app = (BleApplication) RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// connectUnit uses Adapter.server, so this service must have started listening by the time
		// a test connects.
		service = Robolectric.buildService(BleService.class).create().get();
		shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleService.class),
				new ComponentName(app, BleService.class), service.onBind(null));
		// Clears the start requests made while building the service, so assertions see only what
		// the tests themselves cause.
		shadowApp.clearStartedServices();
	}

	/**
	 * Polls the condition up to 400 times, idling the main looper and sleeping 10 ms each round,
	 * which gives work on other threads about four seconds of wall time; the last idle and assert
	 * turn a timeout into a failure instead of a silent return.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	void connectUnit() throws Exception {
		// Simulates the unit connecting to the captured server socket, then keeps the socket's
		// output sink to read what the service writes.
		socket = shadowOf(Adapter.server).deviceConnected(adapter.getRemoteDevice(UNIT));
		sink = shadowOf(socket).getOutputStreamSink();
		// Reference comparison: this passes only once the service's device field holds the very
		// object createDevice returns for UNIT.
		await(() -> service.device == BluetoothIBridgeDevice.createDevice(UNIT));
		// After the connection, the service's first write must be the eight-byte screen-size
		// frame.
		assertArrayEquals(sizeFrame(), read(8));
	}

	void send(int... frame) throws Exception {
		byte[] b = new byte[frame.length];
		// Each int is narrowed to its low byte, so 0xAF goes out as the signed byte -81 and 208 as
		// -48.
		for (int i = 0; i < b.length; i++) b[i] = (byte) frame[i];
		// Bytes written to the feeder appear on the socket's input stream, where the service reads
		// them.
		shadowOf(socket).getInputStreamFeeder().write(b);
		shadowOf(socket).getInputStreamFeeder().flush();
	}

	byte[] read(int n) throws Exception {
		// Waits until at least n bytes are buffered; an IOException from available counts as not
		// ready yet.
		await(() -> { try { return sink.available() >= n; } catch (IOException e) { return false; } });
		byte[] b = new byte[n];
		sink.read(b);
		return b;
	}

	byte[] sizeFrame() {
		Point p = new Point();
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(p);
		// Layout: two fixed leading bytes, 208, the count 4, then width and height, each as low
		// byte then high byte; a width of 480 is sent as 0xE0 then 0x01.
		return new byte[] {(byte) 0xAF, (byte) 0xFA, (byte) 208, 4, (byte) p.x, (byte) (p.x >> 8), (byte) p.y, (byte) (p.y >> 8)};
	}

	/**
	 * Runs the activity through its full startup, then drains the main looper so work posted
	 * during startup is done before the caller looks at it.
	 */
	static <T extends android.app.Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	Intent nextActivity() throws Exception {
		// Pops rather than peeks, so each call consumes one started activity.
		await(() -> shadowApp.peekNextStartedActivity() != null);
		return shadowApp.getNextStartedActivity();
	}

	@Test
	public void unitConnectsAndDisconnects() throws Exception {
		app.setConnected(false);
		connectUnit();
		assertTrue(app.isConnected());
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		// the unit goes away: its writer thread ends, and the link reports the pipe broken
		Thread gone = new Thread(() -> { try { send(0); } catch (Exception e) { } });
		gone.start();
		gone.join();
		await(() -> { try { shadowOf(socket).getInputStreamFeeder().flush(); } catch (IOException e) { } return !app.isConnected(); });
		// Losing the link must take the service out of the foreground and leave no notification
		// showing.
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(0, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
	}

	@Test
	public void eachCommandReachesItsResult() throws Exception {
		connectUnit();
		// Drops activities started while connecting, so nextActivity sees only the ones these
		// frames cause.
		shadowApp.clearNextStartedActivities();
		// Each 208 frame here has count 1 and one payload byte: 0 starts home, 1 repeats the size
		// frame, 2 opens the landscape check screen, 3 advances its counter, and 4 finishes it and
		// starts the portrait one.
		send(0xAF, 0xFA, 208, 1, 0);
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
		send(0xAF, 0xFA, 208, 1, 1);
		assertArrayEquals(sizeFrame(), read(8));
		send(0xAF, 0xFA, 208, 1, 2);
		VerifyLandscapeActivity land = open(VerifyLandscapeActivity.class, nextActivity());
		send(0xAF, 0xFA, 208, 1, 3);
		await(() -> land.counter == 1);
		send(0xAF, 0xFA, 208, 1, 4);
		await(land::isFinishing);
		assertEquals(VerifyPortraitActivity.class.getName(), nextActivity().getComponent().getClassName());
		// A 209 frame with payload 8 must be answered by a 209 frame whose single payload byte is
		// 0.
		send(0xAF, 0xFA, 209, 1, 8);
		assertArrayEquals(new byte[] {(byte) 0xAF, (byte) 0xFA, (byte) 209, 1, 0}, read(5));
	}

	@Test
	public void headsetFoundTwoSecondsAfterStartIsConnected() throws Exception {
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		connectUnit();
		// Two seconds of looper time after connecting must produce a second size frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertArrayEquals(sizeFrame(), read(8));

		String address = "00:AA:BB:CC:DD:EE";
		shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice(address));
		// A new service created while the headset proxy lists a connected device must pick that
		// device as pending within two seconds and then connect it; the field is reassigned so the
		// await below watches the new service.
		service = Robolectric.buildService(BleService.class).create().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		BluetoothIBridgeDevice device = BluetoothIBridgeDevice.createDevice(address);
		assertSame(device, service.pendingDevice);
		await(() -> service.device == device && device.isConnected());
	}

	@Test
	public void hdmiPlugAndUnplug() throws Exception {
		app.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
		shadowOf(Looper.getMainLooper()).idle();
		// A plugged state marks the app verified, starts MainActivity and broadcasts a true
		// connection status.
		assertTrue(app.isVerified());
		assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertStatus(true);

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LandscapeService.class);
		// LandscapeService is listed as running before the unplug, and the last assertion expects
		// that service to be stopped.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.isVerified());
		assertStatus(false);
		assertEquals(LandscapeService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	void assertStatus(boolean state) {
		// Keeps the last status broadcast; the default given to getBooleanExtra is the opposite of
		// state, so a broadcast without the extra fails the check.
		Intent last = null;
		for (Intent i : shadowApp.getBroadcastIntents())
			if ("com.ixsavio.d_link.action_connecte_status".equals(i.getAction())) last = i;
		assertEquals(state, last.getBooleanExtra("state", !state));
	}

	@Test
	public void returnClickSends0202() throws Exception {
		connectUnit();
		app.sendBroadcast(new Intent("com.ixsavio.d_link.action_return_click"));
		assertArrayEquals(new byte[] {2, 2}, read(2));
	}

	@Test
	public void configurationChangeSendsSize() throws Exception {
		connectUnit();
		app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		assertArrayEquals(sizeFrame(), read(8));
	}

	/**
	 * Canvas that draws nothing and keeps only the start point of the first line drawn, which the
	 * test uses to locate each cross.
	 */
	static class Recorder extends Canvas {
		float[] first;

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
			if (first == null) first = new float[] {x0, y0};
		}
	}

	@Test
	public void verifyScreensDrawCrossesAndClose() throws Exception {
		connectUnit();
		// Cross positions as fractions of the real screen size, one per step; on a 480 by 800
		// screen, step 0 expects the first line to start at (96, 160).
		float[][] at = {{.2f, .2f}, {.8f, .2f}, {.8f, .8f}, {.2f, .8f}, {.5f, .5f}};
		Point p = new Point();
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(p);
		VerifyPortraitActivity portrait = open(VerifyPortraitActivity.class, null);
		VerifyLandscapeActivity land = open(VerifyLandscapeActivity.class, null);
		for (int step = 0; step < 5; step++) {
			for (android.app.Activity a : new android.app.Activity[] {portrait, land}) {
				Recorder c = new Recorder();
				View view = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
				int[] at0 = new int[2];
				view.getLocationOnScreen(at0);
				// Each content view must sit at the screen origin and span the full real size.
				assertArrayEquals(new int[] {0, 0, p.x, p.y}, new int[] {at0[0], at0[1], view.getWidth(), view.getHeight()});
				view.draw(c);
				// Arrays.equals compares the floats exactly, so the drawn point must equal
				// fraction times size with no tolerance.
				assertTrue(Arrays.equals(new float[] {p.x * at[step][0], p.y * at[step][1]}, c.first));
			}
			send(0xAF, 0xFA, 208, 1, 3);
			int next = step + 1;
			// After five steps the counters wrap back to 0, and both screens must then be
			// finishing.
			await(() -> portrait.counter == next % 5 && land.counter == next % 5);
		}
		assertTrue(portrait.isFinishing() && land.isFinishing());
		VerifyPortraitActivity p2 = open(VerifyPortraitActivity.class, null);
		// Outside the cycle, payload 2 finishes an open portrait screen and payload 0 finishes an
		// open landscape one.
		send(0xAF, 0xFA, 208, 1, 2);
		await(p2::isFinishing);
		VerifyLandscapeActivity l2 = open(VerifyLandscapeActivity.class, null);
		send(0xAF, 0xFA, 208, 1, 0);
		await(l2::isFinishing);
	}
}
