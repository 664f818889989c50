/*
 * Handler that forwards each message's what code, and the device in msg.obj, to the manager's
 * dispatchEvent.
 */
package com.galsadex.bluetooth.ibridge;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class EventHandler extends Handler {  //EventHandler根据得到的msg是被发现,连接,断开来进行相关的处理
	/**
	 * Held weakly, so pending messages do not keep the manager alive; once the manager is
	 * collected, messages are dropped.
	 */
	private final WeakReference managerRef;

	public EventHandler(BluetoothIBridgeManager manager) {
		managerRef = new WeakReference(manager);
	}

	@Override
	public void handleMessage(Message msg) {
		BluetoothIBridgeManager manager = (BluetoothIBridgeManager) managerRef.get();

	    BluetoothIBridgeManager.log("receive message:"+BluetoothIBridgeManager.eventName(msg.what));

		BluetoothIBridgeDevice device = (BluetoothIBridgeDevice) msg.obj;
		if (manager != null) {
			manager.dispatchEvent(msg.what, device);
		}
		super.handleMessage(msg);
	}
}
