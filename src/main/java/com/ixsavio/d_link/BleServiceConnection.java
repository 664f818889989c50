/*
 * Relays BleService binding events to the listeners held by a BleServiceConnector. On connect,
 * each non-null listener gets the service's bridge, and only after that is the binder stored on
 * the connector. On disconnect, each non-null listener is told. Listeners add no bridge state of
 * their own here.
 */
package com.ixsavio.d_link;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galsadex.bluetooth.ibridge.IBridgeController;

import java.util.List;

class BleServiceConnection
	implements ServiceConnection
{
	final BleServiceConnector connector;

	BleServiceConnection(BleServiceConnector connector)
	{
		this.connector = connector;
	}

	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		IBridgeController bridge = ((BleBinder)binder).getBridge();
		for(BleListener listener : (List<BleListener>)connector.listeners)
		{
			if(listener != null)
				listener.onConnected(bridge);
		}
		connector.binder = (BleBinder)binder;
	}

	public void onServiceDisconnected(ComponentName name)
	{
		for(BleListener listener : (List<BleListener>)connector.listeners)
		{
			if(listener != null)
				listener.onDisconnected();
		}
	}
}
