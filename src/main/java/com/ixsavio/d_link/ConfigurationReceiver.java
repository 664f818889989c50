package com.ixsavio.d_link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sends the display size again when the configuration (e.g. the orientation) changes.
 */
class ConfigurationReceiver extends BroadcastReceiver
{
	final BleService service;

	ConfigurationReceiver(BleService service)
	{
		super();
		this.service = service;
	}

	public void onReceive(Context context, Intent intent)
	{
		if(Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction()))
			service.sendDisplaySize();
	}
}
