/*
 * Holds the adapter, callback and secure flag that AcceptThread reads, and owns the current accept
 * thread.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;

final class ListenController {
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	ConnectionEstablishedListener callback;
	boolean secure;

	private AcceptThread listenThread;

	public ListenController(final ConnectionEstablishedListener callback, boolean secure) {
		this.callback = callback;
		this.secure = secure;
	}

	public void start() {
		// The old thread's server socket is closed first, which ends its accept loop before a
		// replacement starts.
		if (listenThread != null) {
			listenThread.cancel();
		}

		listenThread = new AcceptThread(this);
		listenThread.start();		
	}

	public void stop() {
		if (listenThread != null) {
			listenThread.cancel();
		}		
	}

}
