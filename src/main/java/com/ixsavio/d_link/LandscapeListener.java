package com.ixsavio.d_link;

/**
 * Forwards service connect and disconnect to VerifyLandscapeActivity.setBridge. Disconnect passes
 * null.
 */
class LandscapeListener
  implements BleListener
{
  
  final VerifyLandscapeActivity activity;
  
  LandscapeListener(VerifyLandscapeActivity landscapeactivity)
  {
    activity = landscapeactivity;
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
