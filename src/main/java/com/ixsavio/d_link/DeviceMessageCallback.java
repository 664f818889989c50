/*
 * Handles the result of the headset profile lookup. A message carrying a BluetoothDevice makes
 * that device the service's target and wraps it as the pending bridge device, which may start a
 * connect. An empty message makes the service send its display size instead.
 */
package com.ixsavio.d_link;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;

class DeviceMessageCallback
	implements Handler.Callback
{
	final BleService service;

	DeviceMessageCallback(BleService service)
	{
		this.service = service;
	}

	public boolean handleMessage(Message message)
	{
		if(message.obj != null)
		{
			service.bluetoothDevice = (BluetoothDevice)message.obj;
			service.pendingDevice = BluetoothIBridgeDevice.createDevice(service.bluetoothDevice.getAddress());
			// connect runs only when a bridge exists and pendingDevice.isConnected() is false.
			if(service.bridge != null && !service.pendingDevice.isConnected())
				service.bridge.connect(service.pendingDevice);
		} else
		{
			service.sendDisplaySize();
		}
		return false;
	}
}
