package com.ixsavio.d_link;

/**
 * Forwards service connect and disconnect to MainActivity.setBridge. Disconnect passes null.
 */
class MainActivityListener
	implements BleListener
{

	final MainActivity activity;

	MainActivityListener(MainActivity mainactivity)
	{
		activity = mainactivity;
	}

	public void onConnected(com.galsadex.bluetooth.ibridge.IBridgeController ibridgecontroller)
	{
		activity.setBridge(ibridgecontroller);
	}

	public void onDisconnected()
	{
		activity.setBridge(null);
	}
}
