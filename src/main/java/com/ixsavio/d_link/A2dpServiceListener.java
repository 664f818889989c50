package com.ixsavio.d_link;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;

/**
 * Keeps the A2DP proxy on the service. When the proxy goes away, playback stops if it is running.
 */
class A2dpServiceListener
	implements android.bluetooth.BluetoothProfile.ServiceListener
{
	final BleService service;

	A2dpServiceListener(BleService bleservice)
	{
		service = bleservice;
	}

	public void onServiceConnected(int i, BluetoothProfile bluetoothprofile)
	{
		service.a2dp = (BluetoothA2dp)bluetoothprofile;
	}

	public void onServiceDisconnected(int i)
	{
		if(service.musicPlayer != null && service.musicPlayer.isPlaying())
			service.musicPlayer.stop();
	}
}
