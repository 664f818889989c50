package com.galsadex.bluetooth.ibridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ConnectionPool {
	ConnectionPool(BridgeConnectionManager manager) {
		this.manager = manager;

		connections = new ArrayList();

		// A zero-length array used only as the monitor for the connection list.
		lock = new byte[0];
	}

	private DeviceConnection findConnection(BluetoothIBridgeDevice device) {
		DeviceConnection conn = null;
		synchronized (lock) {
			Iterator iterator = connections.iterator();
			while (iterator.hasNext()) {
				conn = (DeviceConnection) iterator.next();
				// The device must not be null, since equals is called on it.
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
		BridgeTransport.log("write data in Connections:" + length);
		// A null device, a null buffer, a non-positive length or a device with no pooled
		// connection is silently dropped.
		if (device != null && buffer != null && length > 0) {

			DeviceConnection conn = findConnection(device);
			if (conn != null) {
				conn.write(buffer, length);
			}
		}
	}

	public void addConnection(DeviceConnection conn) {
		// Drops any existing entry for the same device first, keeping one connection per device.
		DeviceConnection connection = findConnection(conn.getDevice());
		if (connection != null) {
			synchronized (lock) {
				connections.remove(connection);
			}
		}
		synchronized (lock) {
			connections.add(conn);
		}
	}

	public void closeAll() {
		synchronized (lock) {
			DeviceConnection conn = null;
			// Connections are closed but stay listed until the clear below.
			for (Iterator localIterator = connections.iterator(); localIterator
					.hasNext();) {
				conn = (DeviceConnection) localIterator.next();
				if (conn != null)
					conn.close();
			}
		}
		connections.clear();
	}

	final BridgeConnectionManager manager;
	private List connections;
	private byte[] lock;
}
