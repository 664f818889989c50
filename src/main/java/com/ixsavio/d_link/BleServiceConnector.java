/*
 * Binds a context to BleService and keeps the BleListener list that BleServiceConnection walks on
 * connect and disconnect. A listener hears onConnected only if it is in the list when the binding
 * connects, so add listeners before bind().
 */
package com.ixsavio.d_link;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;

public class BleServiceConnector {
	private Context context;
	private boolean bound;
	private ServiceConnection connection = new BleServiceConnection(this);
	List listeners;
	BleBinder binder;
	
	public BleServiceConnector(Context context){
		this.context = context;
		listeners = new ArrayList();
	}
	
	void bind()
	{
		context.bindService(new Intent(context, BleService.class), connection, Context.BIND_AUTO_CREATE);
		bound = true;
	}
	
	public void addListener(BleListener listener)
	{
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	void unbind()
	{
		// The bound flag stops a second unbind, or an unbind without a bind, from reaching
		// unbindService.
		if(bound)
		{
			context.unbindService(connection);
			bound = false;	
		}
	}
	
	public void removeListener(BleListener listener)
	{
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
}
