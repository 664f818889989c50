/*
 * Reacts to two broadcasts for BleService. An HDMI plug change shows or hides the float window
 * outside debug mode, stores the plugged state as the application's verified flag and rebroadcasts
 * it as a status intent. On plug-in it launches MainActivity; on unplug it stops LandscapeService
 * and may show TipActivity. A return-click broadcast sends a two-byte packet with id 2 over the
 * bridge and shows a toast.
 */
package com.ixsavio.d_link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixsavio.floatwindow.FloatWindowManager;

class HdmiPlugReceiver extends BroadcastReceiver
{
	final BleService service;

	HdmiPlugReceiver(BleService service)
	{
		super();
		this.service = service;
	}

	public void onReceive(final Context context, Intent intent)
	{
		String action = intent.getAction();
		if("android.intent.action.HDMI_PLUGGED".equals(action))
		{
			Bundle bundle = intent.getExtras();
			boolean plugged = bundle.getBoolean("state");
			if(!BleApplication.debugMode)
				service.toggleFloatWindow(plugged);
			BleApplication application = (BleApplication)service.getApplication();
			application.setVerified(plugged);
			// Other components read the plug state from the "state" boolean extra of this
			// broadcast.
			Intent statusIntent = new Intent("com.ixsavio.d_link.action_connecte_status");
			statusIntent.putExtra("state", plugged);
			service.sendBroadcast(statusIntent);
			if(plugged)
			{
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setAction("android.intent.action.MAIN");
				mainIntent.addCategory("android.intent.category.LAUNCHER");
				// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
			} else
			{
				boolean landscapeRunning = FloatWindowManager.isServiceRunning("com.ixsavio.d_link.LandscapeService", context);
				if(landscapeRunning)
				{
					Intent landscapeIntent = new Intent(context, LandscapeService.class);
					context.stopService(landscapeIntent);
				}
				// TipActivity opens only outside debug mode and once the application reports
				// ready.
				if(!BleApplication.debugMode && service.application.isReady())
				{
					Intent tipIntent = new Intent(context, TipActivity.class);
					tipIntent.setAction("android.intent.action.MAIN");
					tipIntent.addCategory("android.intent.category.LAUNCHER");
					tipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(tipIntent);
				}
			}
		} else
		if("com.ixsavio.d_link.action_return_click".equals(action))
		{
			((BleBinder)service.binder).sendData(new byte[] {
				2, 2
			}, 2);
			Toast.makeText(context, "\u53D1\u9001\u0032 2", android.widget.Toast.LENGTH_SHORT).show();
		}
	}
}
