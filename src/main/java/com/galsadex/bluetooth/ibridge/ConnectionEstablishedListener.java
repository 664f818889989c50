/*
 * Single-method callback that is handed the BluetoothSocket of a connection once it is
 * established.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothSocket;

interface ConnectionEstablishedListener {
	public void onConnectionEstablished(BluetoothSocket socket);
}
