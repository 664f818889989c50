/*
 * Receives the A2DP profile proxy for BleService. On connect it stores the proxy in service.a2dp.
 * On disconnect it stops the music player if one is bound and playing.
 */
package com.ixsavio.d_link;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;

class A2dpServiceListener
	implements android.bluetooth.BluetoothProfile.ServiceListener
{
	final BleService service;

	A2dpServiceListener(BleService service)
	{
		this.service = service;
	}

	public void onServiceConnected(int profile, BluetoothProfile proxy)
	{
		service.a2dp = (BluetoothA2dp)proxy;
	}

	public void onServiceDisconnected(int profile)
	{
		if(service.musicPlayer != null && service.musicPlayer.isPlaying())
			service.musicPlayer.stop();
	}
}
