/*
 * Feeds MainActivity the bridge through setBridge when the BLE binding connects, and null when it
 * drops.
 */
package com.ixsavio.d_link;

import com.galsadex.bluetooth.ibridge.IBridgeController;

class MainActivityListener
	implements BleListener
{

	final MainActivity activity;

	MainActivityListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onConnected(IBridgeController bridge)
	{
		activity.setBridge(bridge);
	}

	public void onDisconnected()
	{
		activity.setBridge(null);
	}
}
