/*
 * Binder handed to clients of BleService. It exposes the service's bridge and forwards packets to
 * that bridge, addressed to the service's current device.
 */
package com.ixsavio.d_link;

import android.os.Binder;

import com.galsadex.bluetooth.ibridge.IBridgeController;

public class BleBinder extends Binder {
	final BleService service;
	
	public BleBinder(BleService newService) {
		service = newService;
	}
	
	IBridgeController getBridge()
	{
		return service.bridge;
	}	
	
	void sendData(byte[] data, int packetId)
	{
		service.bridge.sendData(service.device, data, packetId);	
	}
}
