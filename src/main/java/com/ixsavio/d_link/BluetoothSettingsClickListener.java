/*
 * Dialog button handler that opens the system Bluetooth settings screen from MainActivity, with
 * request code 1 so the activity can match the returned result.
 */
package com.ixsavio.d_link;

import android.content.DialogInterface;
import android.content.Intent;

class BluetoothSettingsClickListener
	implements android.content.DialogInterface.OnClickListener
{

	final MainActivity activity;

	BluetoothSettingsClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
		activity.startActivityForResult(intent, 1);
	}
}
