/*
 * Process-wide registry that maps platform BluetoothDevice objects to one BluetoothIBridgeDevice
 * each, creating and storing an entry the first time a device is looked up.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DeviceRegistry {
	
	private static DeviceRegistry instance = null; 
	private static byte[] lock = new byte[0];
	private List devices = new ArrayList();
	
	private DeviceRegistry() {};
	
	public static DeviceRegistry getInstance() {
		// Creation is guarded by a private lock, so concurrent first calls build only one
		// instance.
		synchronized (lock) {
			if (null == instance)
				instance = new DeviceRegistry();
		}

		return instance;
	}
	
	public BluetoothIBridgeDevice getDevice(BluetoothDevice device) {
		if (device != null) {
			Iterator it = devices.iterator();
			while (it.hasNext()) {
				BluetoothIBridgeDevice ibridge = (BluetoothIBridgeDevice)it.next();
				if (ibridge != null && ibridge.matches(device)) {
					return ibridge;
				}
			}
	
			// When no stored entry matches, the new wrapper is stored so that later lookups of the
			// same device return this object.
			BluetoothIBridgeDevice newDevice = new BluetoothIBridgeDevice(device);
			devices.add(newDevice);
			return newDevice;
		}
		
		return null;
	}
	
	public BluetoothIBridgeDevice getDevice(String address) {
		BluetoothIBridgeDevice device = null;
		BluetoothAdapter adapter = BluetoothAdapter
		.getDefaultAdapter();
		
		if (adapter != null) {
			device = getDevice(adapter.getRemoteDevice(address));
		}
		
		return device;
	}
}
