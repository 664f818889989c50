/*
 * Receives the events raised by IBridgeController.dispatchEvent, with one method for each event
 * code. onStatusChanged gets the latest device state.
 */
package com.galsadex.bluetooth.ibridge;

public interface StateListener {
	public void onDeviceDisconnected(BluetoothIBridgeDevice device);

	public void onDeviceConnecting(BluetoothIBridgeDevice device);

	public void onConnecting();

	public void onDeviceConnected(BluetoothIBridgeDevice device);

	public void onError();

	public void onDisabled();

	public void onReady();

	public void onEnabled();

	public void onSyncDone();

	public void onStatusChanged(int deviceState);
}
