/*
 * Forwards link events from the Bluetooth manager to the controller, so every registered
 * StateListener hears of them.
 */
package com.galsadex.bluetooth.ibridge;

/**
 * Maps transport link callbacks to dispatchEvent codes 5 to 7. Found and discovery-finished
 * callbacks are ignored.
 */
class DeviceEventRelay implements IBridgeListener {
	
	final IBridgeController owner;


	@Override
	public void onDiscoveryFinished() {
	}

	@Override
	public void onDeviceConnected(BluetoothIBridgeDevice device) {
		owner.dispatchEvent(5, device);
	}

	@Override
	public void onConnectFailed(BluetoothIBridgeDevice device) {
		// A failed connect reaches listeners as onDeviceConnecting, because dispatchEvent maps
		// code 6 to that method.
		owner.dispatchEvent(6, device);
	}

	@Override
	public void onDeviceDisconnected(BluetoothIBridgeDevice device) {
		owner.dispatchEvent(7, device);
	}

	@Override
	public void onDeviceFound(BluetoothIBridgeDevice device) {
	}

	DeviceEventRelay(IBridgeController controller) {
		owner = controller;
	}
}
