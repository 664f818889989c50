/*
 * Front end for the Bluetooth link: it builds the connection manager and starts listening when the
 * adapter is on. It also registers a receiver for device-found, discovery-finished, adapter-state
 * and bond-state broadcasts. Connect and send requests pass through only while the adapter is
 * enabled and the device is valid. Events posted by the connection code come back through
 * EventHandler into dispatchEvent, which fans them out to the registered IBridgeListeners. close()
 * stops the connection manager and unregisters the receiver.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

final class BluetoothIBridgeManager {

	boolean enabled = false;
	BluetoothIBridgeConnManager connManager = null;
	private ArrayList listeners;
	private boolean knownDevicesOnly;

	private Context context;
	private BluetoothAdapter bluetoothAdapter;
	
	private final BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

	public BluetoothIBridgeManager(Context context) {
		this.context = context;
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取蓝牙适配器实例
        
		connManager = new BluetoothIBridgeConnManager(new EventHandler(this));  //实例化的是ConnectionManager
		
		if (isEnabled()) {
			connManager.start();		
		}
		
		
		//监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);		
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		context.registerReceiver(stateReceiver, filter);
	}

	public boolean isEnabled() {
		if (null != bluetoothAdapter) {
			// Refreshes the cached flag on each call; with no adapter, the last stored value,
			// initially false, is returned.
			enabled = bluetoothAdapter.isEnabled();
		}

		return enabled;
	}

	public boolean connect(final BluetoothIBridgeDevice ibridge) {
		boolean accepted = false;

		if (isEnabled() && null != ibridge) {
			//只有合法的设备才会去连接
			if (!ibridge.isValidDevice()) {
				Log.v("BluetoothIBridgeAdapter", "+++++++++++++++[" + Thread.currentThread().getName()
						+ "] Unknown device!!!");
			} else { //如果是合法的设备
				connManager.connectTo(ibridge); //连接
				// True means only that a connection attempt was started; a failure is reported
				// later through event 4.
				accepted = true;
			}
		}

		return accepted;
	}

	public boolean isConnected(BluetoothIBridgeDevice ibridge) {
		return null != ibridge && ibridge.isConnected();
	}

	public void close() {
		connManager.stop();
		connManager = null;
		context.unregisterReceiver(stateReceiver);
	}

	static void log(String msg) {
	};

	final void dispatchEvent(int what, BluetoothIBridgeDevice device) {
		log("onEventReceived(" + what + ")");
		if (listeners != null) {
			// Iterates over a copy, so a listener may add or remove listeners from inside its
			// callback without disturbing this loop.
			ArrayList arrayList = (ArrayList) listeners.clone();
			for (int i = 0, size = arrayList.size(); i < size; i++) {
				IBridgeListener l = (IBridgeListener) arrayList.get(i);
				switch (what) {
					case 1: // MESSAGE_DEVICE_CONNECTED
						l.onDeviceConnected(device);
						break;
					case 2: // MESSAGE_DEVICE_DISCONNECTED
						l.onDeviceDisconnected(device);
						break;
					case 4: // MESSAGE_DEVICE_CONNECT_FAILED
						l.onConnectFailed(device);
						break;					
					case 8:
						// A found event without a device is skipped; when knownDevicesOnly is set,
						// devices that are not known are skipped too.
						boolean found = device != null;
						if (knownDevicesOnly && found) {
								found = device.isKnownDevice();
						}
						if (found) {
							Log.v("BluetoothlBridgeAdapter", "onDeviceFound(" + device + ")");
			    			l.onDeviceFound(device);
						}					
						break;	
					case 16:
			    		l.onDiscoveryFinished();
						break;
				}
			}
		}
	}
	
	static String eventName(int what) {
		// Codes other than 1, 2 and 4 all map to the plain name MESSAGE.
		String name = "MESSAGE";
		switch (what) {
		case 1:
			name = "MESSAGE_DEVICE_CONNECTED";
			break;
		case 2:
			name = "MESSAGE_DEVICE_DISCONNECTED";
			break;
		case 4:
			name = "MESSAGE_DEVICE_CONNECT_FAILED";
			break;
		}
		return name;
	}
	
	public void removeDataListener(RawDataListener listener) {
		if (connManager != null)
			connManager.removeDataListener(listener);
	}

    //添加监听
	public void addListener(IBridgeListener listener) {
		if (null == listeners)
			listeners = new ArrayList();

		// Adding the same listener twice is ignored, so each listener receives a given event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(IBridgeListener listener) {
		if (null != listeners)
			listeners.remove(listener);
	}

	public void sendData(BluetoothIBridgeDevice ibridge, byte[] data, int size) {
		if (isEnabled()) {
			log("send data:" + size);
			//发消息，最终的消息在那个socket上，就传到哪去
			if (ibridge != null && connManager != null && ibridge.isValidDevice()) {
				connManager.sendData(ibridge, data, size);
			}
		}
	}

	public void addDataListener(RawDataListener dataListener) {
		if (connManager != null)
			connManager.addDataListener(dataListener);
	}

}
