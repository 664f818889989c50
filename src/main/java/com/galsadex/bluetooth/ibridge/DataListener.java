/*
 * Receives incoming data chunks that lack the packet header.
 */
package com.galsadex.bluetooth.ibridge;

public interface DataListener {
	public void onData(BluetoothIBridgeDevice device, byte[] data, int length);
}
