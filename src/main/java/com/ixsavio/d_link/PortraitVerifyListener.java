/*
 * Passes BLE connection changes to the portrait verify activity, giving it the bridge controller
 * on connect and null on disconnect.
 */
package com.ixsavio.d_link;

import com.galsadex.bluetooth.ibridge.IBridgeController;

class PortraitVerifyListener implements BleListener {
	final VerifyPortraitActivity activity;
	PortraitVerifyListener(VerifyPortraitActivity activity){
		this.activity = activity;
	}


	@Override
	public void onDisconnected() {
		activity.setBridge(null);
	}

	@Override
	public void onConnected(IBridgeController iBridgeController) {
		activity.setBridge(iBridgeController);
	}

}
