/*
 * Keeps the live ConnectedThread objects and routes writes to the one whose device matches. Every
 * read or change of the list is synchronized on a private lock object. addConnection replaces any
 * entry for an equal device, so write reaches the newest thread for that device. closeAll cancels
 * each thread and then empties the list.
 */
package com.galsadex.bluetooth.ibridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ConnectionPool {
	ConnectionPool(BridgeConnectionManager manager) {
		this.manager = manager;

		connections = new ArrayList();

		// The zero-length array only serves as the monitor; its contents are never read.
		lock = new byte[0];
	}

	private ConnectedThread findConnection(BluetoothIBridgeDevice device) {
		ConnectedThread conn = null;
		synchronized (lock) {
			Iterator iterator = connections.iterator();
			while (iterator.hasNext()) {
				conn = (ConnectedThread) iterator.next();
				// The device must be non-null because equals is called on it; write checks this
				// before calling.
				if (device.equals(conn.getDevice()))
					return conn;
			}
		}
		return null;
	}

	public void clear() {
		synchronized (lock) {
			connections.clear();
		}
	}

	public void write(BluetoothIBridgeDevice device, byte[] buffer, int length) {
		BluetoothIBridgeManager.log("write data in Connections:" + length);
		// A call with a null device or buffer, or a length of zero or less, is dropped without
		// error, and so is a device with no entry.
		if (device != null && buffer != null && length > 0) {

			ConnectedThread conn = findConnection(device);
			if (conn != null) {
				conn.write(buffer, length);
			}
		}
	}

	public void addConnection(ConnectedThread conn) {
		// A reconnect to an equal device takes the old thread's place in the list instead of
		// adding a second entry.
		ConnectedThread existing = findConnection(conn.getDevice());
		if (existing != null) {
			synchronized (lock) {
				connections.remove(existing);
			}
		}
		synchronized (lock) {
			connections.add(conn);
		}
	}

	public void closeAll() {
		synchronized (lock) {
			ConnectedThread conn = null;
			// Connections are closed, then the list is cleared, all under the lock.
			for (Iterator iterator = connections.iterator(); iterator
					.hasNext();) {
				conn = (ConnectedThread) iterator.next();
				if (conn != null)
					conn.cancel();
			}
			connections.clear();
		}
	}

	final BridgeConnectionManager manager;
	private List connections;
	private byte[] lock;
}
