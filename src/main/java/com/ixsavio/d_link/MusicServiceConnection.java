/*
 * Stores the music service's binder on BleService as its musicPlayer once bound. A disconnect
 * leaves the stored player in place.
 */
package com.ixsavio.d_link;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixsavio.musicplayer.NatureBinder;

class MusicServiceConnection
	implements ServiceConnection
{
	final BleService service;

	MusicServiceConnection(BleService service)
	{
		this.service = service;
	}

	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service.musicPlayer = (NatureBinder)binder;
	}

	public void onServiceDisconnected(ComponentName name)
	{
	}
}
