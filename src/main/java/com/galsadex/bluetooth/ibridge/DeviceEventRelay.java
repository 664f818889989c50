package com.galsadex.bluetooth.ibridge;

/**
 * Maps transport link callbacks to dispatchEvent codes 5 to 7. Idle callbacks are ignored.
 */
class DeviceEventRelay implements DeviceStateCallback {
	
	final IBridgeController owner;


	@Override
	public void onIdle() {
	}

	@Override
	public void onDeviceConnected(BluetoothIBridgeDevice device) {
		owner.dispatchEvent(5, device);
	}

	@Override
	public void onDeviceConnecting(BluetoothIBridgeDevice device) {
		owner.dispatchEvent(6, device);
	}

	@Override
	public void onDeviceDisconnected(BluetoothIBridgeDevice device) {
		owner.dispatchEvent(7, device);
	}

	@Override
	public void onDeviceIdle(BluetoothIBridgeDevice device) {
	}

	DeviceEventRelay(IBridgeController controller) {
		owner = controller;
	}
}
