/*
 * Handles messages on the thread that created it. Code 2 shows MainActivity's Bluetooth dialog,
 * and any other code is ignored.
 */
package com.ixsavio.d_link;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler
{
	final MainActivity activity;

	MainHandler(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		switch(message.what)
		{
		default:
			break;

		case 2:
			activity.showBluetoothDialog();
			break;
		}
	}
}
