/*
 * Passes BLE binding events to VerifyLandscapeActivity. It hands over the bridge on connect and
 * null on disconnect, which makes the activity drop the bridge.
 */
package com.ixsavio.d_link;

import com.galsadex.bluetooth.ibridge.IBridgeController;

class LandscapeListener
  implements BleListener
{
  
  final VerifyLandscapeActivity activity;
  
  LandscapeListener(VerifyLandscapeActivity activity)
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
