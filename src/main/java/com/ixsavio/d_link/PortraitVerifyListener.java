package com.ixsavio.d_link;

/**
 * Hands the controller to the activity on connect and passes null on disconnect.
 */
class PortraitVerifyListener implements BleListener {
	final VerifyPortraitActivity activity;
	PortraitVerifyListener(VerifyPortraitActivity activity){
		this.activity = activity;
	}


	@Override
	public void onDisconnected() {
		activity.setBridge((com.galsadex.bluetooth.ibridge.IBridgeController) null);
	}

	@Override
	public void onConnected(com.galsadex.bluetooth.ibridge.IBridgeController iBridgeController) {
		activity.setBridge(iBridgeController);
	}

}
