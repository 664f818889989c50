/*
 * Asks the headset profile proxy which devices are connected and passes the first one, or none, to
 * the callback as a Message.
 */
package com.ixsavio.d_link;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;

import java.util.List;

class HeadsetServiceListener
	implements android.bluetooth.BluetoothProfile.ServiceListener
{
	final BleService service;
	private final Handler.Callback callback;

	HeadsetServiceListener(BleService service, Handler.Callback callback)
	{
		this.service = service;
		this.callback = callback;
	}

	public void onServiceConnected(int profile, BluetoothProfile proxy)
	{
		List list = ((BluetoothHeadset)proxy).getConnectedDevices();
		boolean hasHeadset = list.size() > 0;
		Message message = Message.obtain();
		// With no headset, or a null first entry, message.obj stays null and the message goes out
		// with no device.
		if(hasHeadset)
		{
			BluetoothDevice device = (BluetoothDevice)list.get(0);
			if(device != null)
				message.obj = device;
		}
		// The callback runs directly on this thread and is not posted through a handler.
		callback.handleMessage(message);
	}

	public void onServiceDisconnected(int profile)
	{
	}
}
