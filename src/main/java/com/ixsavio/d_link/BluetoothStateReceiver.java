package com.ixsavio.d_link;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Asks MainActivity to offer the Bluetooth settings when Bluetooth is turned off.
 */
class BluetoothStateReceiver extends BroadcastReceiver
{
	final MainActivity activity;

	BluetoothStateReceiver(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF)
			activity.showBluetoothDialog();
	}
}
