package com.ixsavio.d_link;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

/**
 * Passes binder events to every listener on the connector.
 */
class BleServiceConnection
	implements ServiceConnection
{
	final BleServiceConnector connector;

	BleServiceConnection(BleServiceConnector bleserviceconnector)
	{
		connector = bleserviceconnector;
	}

	public void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The cast works only because BleService returns a BleBinder. The bridge may be null, and
		// listeners then clear their bridge.
		com.galsadex.bluetooth.ibridge.IBridgeController ibridgecontroller = ((BleBinder)ibinder).getBridge();
		for(BleListener blelistener : (List<BleListener>)connector.listeners)
		{
			// Null entries are skipped.
			if(blelistener != null)
				blelistener.onConnected(ibridgecontroller);
		}
		// The binder is stored only after all listeners have been told.
		connector.binder = (BleBinder)ibinder;
	}

	public void onServiceDisconnected(ComponentName componentname)
	{
		for(BleListener blelistener : (List<BleListener>)connector.listeners)
		{
			if(blelistener != null)
				blelistener.onDisconnected();
		}
	}
}
