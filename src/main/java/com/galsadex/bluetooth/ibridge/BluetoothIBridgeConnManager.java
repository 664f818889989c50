package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;

/**
 * This class does all the work for setting up and managing Bluetooth
 * connections with other devices. It has a thread that listens for
 * incoming connections, a thread for connecting with a device, and a
 * thread for performing data transmissions when connected.
 */
final class BluetoothIBridgeConnManager implements ConnectionEstablishedListener {  // ConnectionManager是蓝牙功能管理的人

	final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private final EventHandler handler;
	private ListenController listenController;

	ConnectThread connectThread;
	BridgeConnectionManager router;

	private boolean autoAccept = true;

	public BluetoothIBridgeConnManager(EventHandler handler) {
		this.handler = handler;
		router = new BridgeConnectionManager(handler);
	}

	/**
	 * Called by ConnectThread on failure. It posts event 4 for the device, then clears
	 * connectThread under the manager lock, unless a newer attempt has taken its place.
	 */
	void notifyConnectFailed(BluetoothIBridgeDevice ibridge) {
	    Message msg = handler.obtainMessage(4);
		msg.obj = ibridge;
    	handler.sendMessage(msg);

    	synchronized (this) {
			if (connectThread == Thread.currentThread())
				connectThread = null;
		}
	}

	/**
	 * Start the ConnectionManager service. Specifically start AcceptThread to
	 * begin a session in listening (server) mode.
	 */
	public synchronized void start() {
		// Reuses one ListenController and restarts its accept thread. Any outgoing attempt is
		// cancelled and the router closed, so afterwards only the listener is active.
		Log.d("BluetoothIBridgeConnManager", "start");

		// 开启服务监听线程ListenController:得到accept的socket;
		if (listenController == null) {
			listenController = new ListenController(this, autoAccept);
		}
		listenController.start();

		// 取消试图连接到远端设备(如果有的话)的线程
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}

		if (router != null) {
			router.close();
		}
	}

	//accept到远程设备的socket连接成功
	@Override
    public void onConnectionEstablished(BluetoothSocket socket) {
    	// socket accepted
		BluetoothIBridgeManager.log("onConnectionEstablished,socket:" + socket);
		
    	// Runs on the accept thread. The registry returns the same object for the same remote
    	// device, so the direction is marked before the router takes the socket.
    	BluetoothIBridgeDevice ibridge = DeviceRegistry.getInstance().getDevice(socket.getRemoteDevice());
    	
    	if (null != ibridge) {
    		BluetoothIBridgeManager.log("onConnectionEstablished:" + ibridge);
        	ibridge.setConnectDirection(Direction.DIRECTION_BACKWARD); //接收到的是反向的连接
    	}
    	
        // 管理这个服务端的socket
		router.onConnected(socket, ibridge);
	}

	/**
	 * 连接到一个远端设备
	 */
	synchronized void connectTo(BluetoothIBridgeDevice ibridge) {
		// Only one outgoing attempt runs at a time. A running ConnectThread is cancelled by
		// closing its socket before the new one starts.
		Log.d("BluetoothIBridgeConnManager", "connect to: " + ibridge);

		// 取消任何尝试与远程设备建立连接的线程
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}

        //与远程设备建立连接
		connectThread = new ConnectThread(this, ibridge);
		connectThread.start();

	}
	
	void sendData(BluetoothIBridgeDevice device, byte[] data, int size) {
		router.write(device, data, size);
	}

	public void addDataListener(RawDataListener dataListener) {
		router.addListener(dataListener);
	}

	public void removeDataListener(RawDataListener dataListener) {
		router.removeListener(dataListener);		
	}
	
	/**
	 * Stop all threads
	 */
	public synchronized void stop() {
		// Stops listening and any outgoing attempt. Connections already handed to the router are
		// not closed here.
		Log.d("BluetoothIBridgeConnManager", "stop");

		if (listenController != null) {
			listenController.stop();
			listenController = null;
		}

		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
	}

}
