/*
 * Callbacks a client gets when its BleService binding connects or drops.
 */
package com.ixsavio.d_link;

import com.galsadex.bluetooth.ibridge.IBridgeController;

public interface BleListener {
	public void onConnected(IBridgeController iBridgeController);
	
	public void onDisconnected();
}
