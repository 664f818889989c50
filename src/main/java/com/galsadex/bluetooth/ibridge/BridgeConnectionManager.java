package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.util.ArrayList;

/**
 * Tracks the live Bluetooth connections and passes them the shared raw-data listener list.
 */
final class BridgeConnectionManager {
	public BridgeConnectionManager(EventHandler handler) {
		this.mHandler = handler;

		mPool = new ConnectionPool(this);
		mPool.clear();
	}

	void close() {
		mPool.closeAll();
	}

	void onConnected(BluetoothSocket socket, BluetoothIBridgeDevice device) {
		if (device != null)
			device.setConnected(true);

		BluetoothIBridgeManager.log("connected:" + device);

		// The list is passed by reference, so later add or remove calls reach this connection,
		// even when no listener has been added yet.
		ConnectedThread conn = new ConnectedThread(socket, device, mHandler,
				listeners);
		conn.start();
		// The pool replaces any earlier connection for the same device.
		mPool.addConnection(conn);

		// Hand the connected device to the handler
		Message msg = mHandler
				.obtainMessage(1);
		msg.obj = device;
		mHandler.sendMessage(msg);
		BluetoothIBridgeManager.log("connected, after send message.");
	}

	void write(BluetoothIBridgeDevice device, byte[] buffer, int length) {
		mPool.write(device, buffer, length);
	}

	void addListener(RawDataListener listener) {
		if (this.listeners == null) {
			listeners = new ArrayList();
		}

		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void removeListener(RawDataListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private EventHandler mHandler;
	private ConnectionPool mPool;
	private ArrayList listeners = new ArrayList();
}
