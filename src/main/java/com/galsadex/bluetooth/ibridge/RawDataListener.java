package com.galsadex.bluetooth.ibridge;

/**
 * Receives every read from a connection. Length is the count of valid bytes in data.
 */
interface RawDataListener {
	public void onData(BluetoothIBridgeDevice device, byte[] data, int length);
}
