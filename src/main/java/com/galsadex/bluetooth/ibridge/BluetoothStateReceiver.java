/*
 * Turns system Bluetooth broadcasts into calls on the bridge manager. A found device is resolved
 * through DeviceRegistry, so the event carries the shared instance for that address. Discovery end
 * goes out with no device. Adapter on and off start or stop the connection manager's listening.
 * Any other action is ignored.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes found devices and discovery end to the manager, and starts or stops listening as
 * Bluetooth turns on or off. Bond changes change nothing.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	final BluetoothIBridgeManager manager;

	BluetoothStateReceiver(BluetoothIBridgeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Event code 8 is sent with ACTION_FOUND and 16 with discovery end; the manager's
			// dispatch must use the same numbers.
			manager.dispatchEvent(8, DeviceRegistry.getInstance().getDevice(device));
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			manager.dispatchEvent(16, null);
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// ERROR as the default means a missing extra matches neither branch below, so
			// listening is left as it was.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_ON) {
				manager.connManager.start();
			} else if (state == BluetoothAdapter.STATE_OFF) {
				manager.connManager.stop();
			}
		}
	}
}
