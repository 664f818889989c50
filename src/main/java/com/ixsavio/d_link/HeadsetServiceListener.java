package com.ixsavio.d_link;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Reports the first connected headset to the callback, which is called directly on this thread
 * rather than posted.
 */
class HeadsetServiceListener
	implements android.bluetooth.BluetoothProfile.ServiceListener
{
	final BleService service;
	private final Handler.Callback callback;

	HeadsetServiceListener(BleService bleservice, Handler.Callback callback1)
	{
		service = bleservice;
		callback = callback1;
	}

	public void onServiceConnected(int i, BluetoothProfile bluetoothprofile)
	{
		List list = ((BluetoothHeadset)bluetoothprofile).getConnectedDevices();
		boolean flag;
		// With no connected headset, the message carries no object, and the callback takes its
		// display-size path.
		if(list.size() > 0)
			flag = true;
		else
			flag = false;
		Message message = Message.obtain();
		if(flag)
		{
			// Only the first device counts. Any others are ignored.
			BluetoothDevice bluetoothdevice = (BluetoothDevice)list.get(0);
			if(bluetoothdevice != null)
				message.obj = bluetoothdevice;
		}
		callback.handleMessage(message);
	}

	public void onServiceDisconnected(int i)
	{
	}
}
