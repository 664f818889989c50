/*
 * Handles BleService messages through a weak reference, so queued messages don't keep the service
 * alive. Code 1 starts A2DP setup and code 2 shows a width and height toast.
 */
package com.ixsavio.d_link;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler{
	private final WeakReference serviceRef;
	
	public ServiceHandler(BleService service){
		serviceRef = new WeakReference(service);
	}
	
	public void handleMessage(Message msg)
	{
		BleService service = (BleService)serviceRef.get();
		// Once the service is collected, queued messages are dropped.
		if (service == null)
			return;
		switch(msg.what)
		{
		default:
			break;
		
		case 1:
			service.initA2dp();
			break;
			
		case 2:
			// arg1 carries the width and arg2 the height. For example, 800 and 480 give
			// "width=800heght480".
			String text="width="+Integer.toString(msg.arg1)+"heght"+Integer.toString(msg.arg2);
			Toast.makeText(service.getApplicationContext(),text, Toast.LENGTH_LONG).show();
			break;
		}
		super.handleMessage(msg);
	}
}
