package com.ixsavio.d_link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixsavio.floatwindow.FloatWindowManager;

/**
 * Watches HDMI plug changes and the return-click action on behalf of BleService.
 */
class HdmiPlugReceiver extends BroadcastReceiver
{
	final BleService service;

	HdmiPlugReceiver(BleService bleservice)
	{
		super();
		service = bleservice;
	}

	public void onReceive(final Context context, Intent intent)
	{
		String s = intent.getAction();
		if("android.intent.action.HDMI_PLUGGED".equals(s))
		{
			Bundle bundle = intent.getExtras();
			// True means plugged. The same flag drives the float window, the verified state and
			// the status broadcast.
			boolean flag = bundle.getBoolean("state");
			// Debug mode leaves the float window as it is.
			if(!BleApplication.debugMode)
				service.toggleFloatWindow(flag);
			BleApplication application = (BleApplication)service.getApplication();
			application.setVerified(flag);
			// Tells other components the new connection state under the "state" extra.
			Intent intent1 = new Intent("com.ixsavio.d_link.action_connecte_status");
			intent1.putExtra("state", flag);
			service.sendBroadcast(intent1);
			if(flag)
			{
				Intent intent3 = new Intent(context, MainActivity.class);
				intent3.setAction("android.intent.action.MAIN");
				intent3.addCategory("android.intent.category.LAUNCHER");
				intent3.setFlags(0x10000000);
				context.startActivity(intent3);
			} else
			{
				// On unplug, LandscapeService is stopped only if it is running.
				boolean flag1 = FloatWindowManager.isServiceRunning("com.ixsavio.d_link.LandscapeService", context);
				if(flag1)
				{
					Intent intent2 = new Intent(context, LandscapeService.class);
					context.stopService(intent2);
				}
				// The tip screen appears only outside debug mode and when the application reports
				// ready.
				if(!BleApplication.debugMode && service.application.isReady())
				{
					Intent intent3 = new Intent(context, TipActivity.class);
					intent3.setAction("android.intent.action.MAIN");
					intent3.addCategory("android.intent.category.LAUNCHER");
					intent3.setFlags(0x10000000);
					context.startActivity(intent3);
				}
			}
		} else
		if("com.ixsavio.d_link.action_return_click".equals(s))
		{
			((BleBinder)service.binder).sendData(new byte[] {
				2, 2
			}, 2);
			Toast.makeText(context, "\u53D1\u9001\u0032 2", android.widget.Toast.LENGTH_SHORT).show();
		}
	}
}
