/*
 * Wraps an Android BluetoothDevice together with the link state that the bridge's connection code
 * sets on it: a connect direction, a volatile connected flag, and the buffer and length of the
 * last read. createDevice goes through DeviceRegistry instead of the constructor, so every caller
 * asking for one address shares the same object. createSocket opens an RFCOMM socket to the
 * service record SERVICE_UUID and returns null when that fails. isReady reports the same flag as
 * isConnected.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * A remote device as the bridge sees it. DeviceRegistry keeps one per address, so link state
 * set on it is seen by every holder.
 */
public class BluetoothIBridgeDevice {
	static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothDevice device;
	private Direction direction;
	/**
	 * volatile so that a value set by a connection thread is seen at once by threads that call
	 * isConnected or isReady.
	 */
	private volatile boolean connected;

	// The last read from the connection, filled by ConnectedThread.
	public byte[] buffer;
	public int length;

	BluetoothIBridgeDevice(BluetoothDevice device) {
		this.device = device;
	}

	public static BluetoothIBridgeDevice createDevice(String address) {
		return DeviceRegistry.getInstance().getDevice(address);
	}

	boolean matches(BluetoothDevice other) {
		// Compares by address, so two BluetoothDevice objects for the same remote unit match; a
		// null argument never matches.
		return other != null && device.getAddress().equals(other.getAddress());
	}

	BluetoothSocket createSocket() {
		try {
			return device.createRfcommSocketToServiceRecord(SERVICE_UUID);
		} catch (IOException e) {
			Log.e("BluetoothIBridgeDevice", "create socket failed", e);
			// Callers must check for null before connecting, because failure is reported only
			// through this return value.
			return null;
		}
	}

	public String getDeviceName() {
		return device.getName();
	}

	void setConnectDirection(Direction direction) {
		this.direction = direction;
	}

	void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isReady() {
		return connected;
	}

	public boolean isValidDevice() {
		return device != null && BluetoothAdapter.checkBluetoothAddress(device.getAddress());
	}

	public boolean isKnownDevice() {
		// True only when the pair is fully bonded; bonding in progress or no bond gives false.
		return device.getBondState() == BluetoothDevice.BOND_BONDED;
	}
}
