/*
 * Robolectric tests of IBridgeController over shadowed Bluetooth. One proxy object stands in for
 * both StateListener and DataListener and records every callback as a string in ev, so each test
 * checks the exact sequence of events. Links come either from connect or from a shadow server
 * socket reached by reflection. Test bytes are fed into the socket's input stream, and sent bytes
 * are read back from its output sink. Callbacks arrive on other threads and through the main
 * looper, so await polls and idles the looper until its condition holds.
 */
package com.galsadex.bluetooth.ibridge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IBridgeControllerTest {
	/**
	 * CopyOnWriteArrayList because listener calls come from reader threads while the test thread
	 * reads and clears the list.
	 */
	final List<String> ev = new CopyOnWriteArrayList<>();
	Application ctx = RuntimeEnvironment.getApplication();
	BluetoothAdapter adapter;
	BluetoothDevice bt;
	BluetoothIBridgeDevice dev;
	IBridgeController ctl;
	/**
	 * Created before setUp assigns dev; the handler reads dev when it runs, so later events still
	 * print as dev.
	 */
	Object a = listener("");

	Object listener(String tag) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {StateListener.class, DataListener.class}, (p, m, args) -> {
			// Object methods are answered locally so the proxy can sit in listener lists: equals
			// is identity, hashCode is 0, and toString is the tag.
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? (Object) 0 : tag;
			// An event is the tag plus the method name, then each argument: dev for the test
			// device, a byte array as hex of its first args[2] bytes, and anything else by
			// toString. For example, onData(dev, {1,2,3}, 3) gives "onData dev 010203 3".
			StringBuilder s = new StringBuilder(tag + m.getName());
			for (int i = 0; args != null && i < args.length; i++)
				s.append(' ').append(args[i] == dev ? "dev" : args[i] instanceof byte[] ? hex((byte[]) args[i], (Integer) args[2]) : args[i]);
			ev.add(s.toString());
			return null;
		});
	}

	static String hex(byte[] b, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) s.append(String.format("%02X", b[i]));
		return s.toString();
	}

	@Before
	public void setUp() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Clears DeviceRegistry's singleton so that each test gets fresh device objects and no
		// link state leaks in from earlier tests.
		ReflectionHelpers.setStaticField(DeviceRegistry.class, "instance", null);
		bt = adapter.getRemoteDevice("00:11:22:33:44:55");
		dev = BluetoothIBridgeDevice.createDevice("00:11:22:33:44:55");
		ctl = new IBridgeController(ctx);
		ctl.addStateListener((StateListener) a);
		ctl.addDataListener((DataListener) a);
	}

	void await(BooleanSupplier c) throws Exception {
		// Up to 300 tries of 10 ms, about 3 s, idling the main looper each time so that posted
		// callbacks run; the final assert prints ev on failure.
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(ev.toString(), c.getAsBoolean());
	}

	BluetoothServerSocket serverSocket() {
		Object o = ctl;
		// Follows these fields in order from the controller down to the listening server socket;
		// renaming any of them breaks the tests that use this.
		for (String f : new String[] {"connectionManager", "connManager", "listenController", "listenThread", "serverSocket"})
			o = ReflectionHelpers.getField(o, f);
		return (BluetoothServerSocket) o;
	}

	BluetoothSocket incoming() throws Exception {
		// deviceConnected makes the pending accept return a socket for bt and hands that socket
		// back, so the test can feed it and read from it.
		BluetoothSocket s = ((ShadowBluetoothServerSocket) Shadow.extract(serverSocket())).deviceConnected(bt);
		await(() -> ev.contains("onDeviceConnected dev"));
		return s;
	}

	// One write per call, so a frame is never split between two reads.
	static byte[] bytes(int... b) {
		byte[] d = new byte[b.length];
		for (int i = 0; i < b.length; i++) d[i] = (byte) b[i];
		return d;
	}

	static void feed(BluetoothSocket s, int... b) throws IOException {
		shadowOf(s).getInputStreamFeeder().write(bytes(b));
		shadowOf(s).getInputStreamFeeder().flush();
	}

	// The unit writes its last bytes from a thread that ends before the app is woken (flush), so
	// the read after them fails at once ("Write end dead").
	void lose(BluetoothSocket s, int... b) throws Exception {
		Thread w = new Thread(() -> { try { shadowOf(s).getInputStreamFeeder().write(bytes(b)); } catch (IOException e) { throw new RuntimeException(e); } });
		w.start();
		w.join();
		shadowOf(s).getInputStreamFeeder().flush();
		await(() -> !s.isConnected());
	}

	static String sent(BluetoothSocket s) throws IOException {
		InputStream in = shadowOf(s).getOutputStreamSink();
		byte[] b = new byte[in.available()];
		return hex(b, in.read(b));
	}

	@Test
	public void incomingLink() throws Exception {
		incoming();
		assertTrue(ctl.isConnected(dev));
	}

	@Test
	public void outgoingLink() throws Exception {
		assertTrue(ctl.connect(dev));
		await(() -> ev.contains("onDeviceConnected dev"));
		assertTrue(ctl.isConnected(dev));
	}

	@Test
	public void connectRefusedOrFailed() throws Exception {
		// A blank shadow device, and then a disabled adapter, must each make connect return false
		// at once.
		assertFalse(ctl.connect(new BluetoothIBridgeDevice(Shadow.newInstanceOf(BluetoothDevice.class))));
		shadowOf(adapter).setEnabled(false);
		assertFalse(ctl.connect(dev));
		shadowOf(adapter).setEnabled(true);
		// Closing the shadow's socket for bt beforehand makes the attempt fail: connect still
		// returns true, and onDeviceConnecting arrives, but the device never becomes connected.
		bt.createRfcommSocketToServiceRecord(BluetoothIBridgeDevice.SERVICE_UUID).close();
		assertTrue(ctl.connect(dev));
		await(() -> ev.contains("onDeviceConnecting dev"));
		assertFalse(ctl.isConnected(dev));
	}

	@Test
	public void framesFromUnit() throws Exception {
		BluetoothSocket s = incoming();
		ev.clear();
		// Frames are AF FA, command, payload length, payload. Here D0 with payloads 0 to 4 and D1
		// with payload 8 give the first six events, and D1 with the two bytes 9 7 gives
		// onStatusChanged 7.
		feed(s, 0xAF, 0xFA, 0xD0, 1, 0, 0xAF, 0xFA, 0xD0, 1, 1, 0xAF, 0xFA, 0xD0, 1, 2, 0xAF, 0xFA, 0xD0, 1, 3,
				0xAF, 0xFA, 0xD0, 1, 4, 0xAF, 0xFA, 0xD1, 1, 8, 0xAF, 0xFA, 0xD1, 2, 9, 7);
		await(() -> ev.size() == 7);
		feed(s, 1, 2, 3);
		await(() -> ev.size() == 8);
		assertEquals(Arrays.asList("onReady", "onConnecting", "onEnabled", "onDisabled", "onError", "onSyncDone",
				"onStatusChanged 7", "onData dev 010203 3"), ev);
	}

	@Test
	public void framesToUnit() throws Exception {
		BluetoothSocket s = incoming();
		// Expected bytes: a D0 frame of 4 bytes, 02 01 05 00, with both numbers written low byte
		// first; then a D1 frame of one byte, 34, the low byte of 0x1234; then the raw 010203 with
		// no frame.
		ctl.sendParams(dev, 0x0102, 5);
		ctl.sendCommand(dev, 0x1234);
		ctl.sendData(dev, new byte[] {1, 2, 3}, 3);
		assertEquals("AFFAD00402010500AFFAD10134010203", sent(s));
		byte[] big = new byte[1500];
		for (int i = 0; i < big.length; i++) big[i] = (byte) i;
		// 1500 bytes are written from another thread while readFully drains the sink; they must
		// arrive whole, in order and unframed.
		new Thread(() -> ctl.sendData(dev, big, big.length)).start();
		byte[] got = new byte[big.length];
		new DataInputStream(shadowOf(s).getOutputStreamSink()).readFully(got);
		assertArrayEquals(big, got);
	}

	@Test
	public void linkLoss() throws Exception {
		lose(incoming(), 1);
		await(() -> ev.contains("onDeviceDisconnected dev"));
		assertFalse(ctl.isConnected(dev));
	}

	@Test
	public void unitClosesLink() throws Exception {
		BluetoothSocket s = incoming();
		ev.clear();
		// Closing the feeder is an end of stream; the disconnect must be the only event.
		shadowOf(s).getInputStreamFeeder().close();
		await(() -> ev.contains("onDeviceDisconnected dev"));
		assertEquals(Arrays.asList("onDeviceDisconnected dev"), ev);
	}

	@Test
	public void stopCancelsNewerAttemptAfterOlderFails() throws Exception {
		bt.createRfcommSocketToServiceRecord(BluetoothIBridgeDevice.SERVICE_UUID).close();
		assertTrue(ctl.connect(dev));
		// The shadow hands every device one socket: the newer attempt gets a fresh one that waits.
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		BluetoothSocket s = bt.createRfcommSocketToServiceRecord(BluetoothIBridgeDevice.SERVICE_UUID);
		// blockConnect holds the newer attempt in connect, so stop has a live attempt to cancel;
		// the test passes once that socket is closed.
		shadowOf(s).blockConnect();
		assertTrue(ctl.connect(dev));
		await(() -> ev.size() == 1);
		ctl.stop();
		await(() -> !s.isConnected());
	}

	@Test
	public void dataListenerAddedAfterLink() throws Exception {
		// Swaps in a fresh manager and hooks the controller's callbacks by hand, adding the data
		// callback only after the link is up, to show that a late data listener still gets reads.
		ctl.stop();
		BluetoothIBridgeManager manager = new BluetoothIBridgeManager(ctx);
		ReflectionHelpers.setField(ctl, "connectionManager", manager);
		manager.addListener(ReflectionHelpers.getField(ctl, "stateCallback"));
		BluetoothSocket s = incoming();
		manager.addDataListener(ReflectionHelpers.getField(ctl, "dataCallback"));
		feed(s, 5);
		await(() -> ev.contains("onData dev 05 1"));
	}

	@Test
	public void listenersOnceAndStop() throws Exception {
		// The same listener is added twice, yet the expected list holds each event only once.
		ctl.addStateListener((StateListener) a);
		ctl.addDataListener((DataListener) a);
		BluetoothSocket s = incoming();
		Object b = listener("b ");
		ctl.removeStateListener((StateListener) a);
		ctl.removeDataListener((DataListener) a);
		ctl.addStateListener((StateListener) b);
		ctl.addDataListener((DataListener) b);
		// Only b, added after the swap, may see this frame and the byte that follows.
		feed(s, 0xAF, 0xFA, 0xD0, 1, 0);
		await(() -> ev.size() == 2);
		feed(s, 5);
		await(() -> ev.size() == 3);
		BluetoothServerSocket ss = serverSocket();
		ctl.stop();
		// stop must close the server socket, so accept throws with this message.
		assertEquals("Socket closed", assertThrows(IOException.class, () -> ss.accept(1)).getMessage());
		lose(s, 0xAF, 0xFA, 0xD0, 1, 0);
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("onDeviceConnected dev", "b onReady", "b onData dev 05 1"), ev);
	}

	@Test
	public void listensOnceBluetoothTurnsOn() throws Exception {
		ctl.stop();
		// The controller is built while Bluetooth is off; the STATE_ON broadcast alone must start
		// listening, and STATE_OFF must close the server socket.
		shadowOf(adapter).setEnabled(false);
		ctl = new IBridgeController(ctx);
		ctl.addStateListener((StateListener) a);
		ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		shadowOf(getMainLooper()).idle();
		incoming();
		BluetoothServerSocket ss = serverSocket();
		ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		shadowOf(getMainLooper()).idle();
		assertEquals("Socket closed", assertThrows(IOException.class, () -> ss.accept(1)).getMessage());
	}
}
