package com.ixsavio.d_link;

/**
 * Callbacks from BleServiceConnection. onConnected may receive null when the service has no bridge
 * yet.
 */
public interface BleListener {
	public void onConnected(com.galsadex.bluetooth.ibridge.IBridgeController iBridgeController);
	
	public void onDisconnected();
}
