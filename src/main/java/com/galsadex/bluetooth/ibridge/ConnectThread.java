package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * A single outgoing attempt. The socket is made in the constructor so cancel() can close it from
 * another thread and abort a blocking connect().
 */
class ConnectThread extends Thread {
	final BluetoothIBridgeConnManager manager;
	private final BluetoothSocket socket;
	private final BluetoothIBridgeDevice ibridge;
	private final String deviceName;

	public ConnectThread(BluetoothIBridgeConnManager manager,
			BluetoothIBridgeDevice ibridge) {
		this.manager = manager;
		this.ibridge = ibridge;
		this.socket = ibridge.createSocket();
		deviceName = ibridge.getDeviceName();
	}

	private boolean isDiscoveryFailure(String errorMsg) {
		if (errorMsg == null)
			return false;

		return errorMsg.equals("Service discovery failed");
	};

	public void cancel() {
		try {
			socket.close();
		} catch (IOException e) {
			Log.e("BluetoothIBridgeConnManager", "close() of connect "
					+ deviceName + " socket failed", e);
		}
	}

	public void run() {
		setName("ConnectThread" + deviceName);

		// Cancel discovery before connecting
		if (manager.bluetoothAdapter.isDiscovering()) {
			manager.bluetoothAdapter.cancelDiscovery();
		}

		boolean connectionFailed = true;
		boolean discoveryFailed = false;
        // Up to two tries. Only a "Service discovery failed" error is retried, after a 300 ms
        // pause. Other errors are logged at once, and a discovery failure is logged only on the
        // last try.
        int count = 2;
		// Make a connection to the BluetoothSocket
		do {
			try {
				// 该方法是阻塞的,可能要花费较长时间
				socket.connect();  //连接到"蓝牙设备"，通过socket来连接
				connectionFailed = false;
			} catch (IOException e) {
				discoveryFailed = isDiscoveryFailure(e.getMessage());
				if (!discoveryFailed || count == 1) {
					Log.e("BluetoothIBridgeConnManager",
							"unable to connect() " + deviceName, e);
				}
				if (discoveryFailed && count == 2) {
					try {
						sleep(300);
					} catch (InterruptedException e1) {
						e.printStackTrace();
					}
				}
			}
			// A first-try success leaves discoveryFailed false and breaks. A success on the retry
			// leaves it true, but count reaches 0 and the loop ends anyway.
			if (discoveryFailed) {
				count -= 1;
				continue;
			} else {
				break;
			}
		} while (count > 0);

        //如果连接失败了
		if (connectionFailed) {
			// Waits 300 ms before closing the failed socket, then reports event 4 and returns
			// without touching the router.
			try {
				try {
					sleep(300);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}

				// Close the socket
				socket.close();
			} catch (IOException e2) {
				Log.e("BluetoothIBridgeConnManager", "unable to close() "
						+ deviceName + " socket during connection failure", e2);
			}

			manager.notifyConnectFailed(ibridge);
			return;
		}

		// Reset the ConnectThread because we're done
		synchronized (manager) {
			// Cleared under the manager's lock, the same lock connectTo and stop hold while
			// reading it, unless a newer attempt has taken its place.
			if (manager.connectThread == this)
				manager.connectThread = null;
		}

		// 标记为正向连接
		if (ibridge != null) {
			ibridge.setConnectDirection(Direction.DIRECTION_FORWARD);
		}

		// Start the connected thread
		manager.router.onConnected(socket, ibridge);
	}
}
