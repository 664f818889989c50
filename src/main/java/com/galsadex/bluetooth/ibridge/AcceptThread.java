/*
 * Runs the server side of the link: a background thread opens an RFCOMM listening socket under a
 * fixed service name and BluetoothIBridgeDevice.SERVICE_UUID. It then blocks in accept() and hands
 * each incoming socket to the controller's callback. The controller's secure flag chooses between
 * a secure listener and an insecure one, which is reached by reflection. cancel() closes the
 * listening socket, which makes the blocked accept() fail and ends the loop.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

class AcceptThread extends Thread {
	final ListenController controller;
	private final BluetoothServerSocket serverSocket;//服务端socket
	private volatile boolean running = true;

	public AcceptThread(ListenController controller) {
		this.controller = controller;

		BluetoothServerSocket tmp = null;
		// 创建服务对象
		try {
			// The insecure variant is tried only on API level 10 and up. Otherwise, or when secure
			// is requested, the standard secure listener is used.
			if (!controller.secure && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				tmp = listenInsecure("IVT-IBridge",
						BluetoothIBridgeDevice.SERVICE_UUID);

				BluetoothIBridgeManager.log("InsecureRfcomm+++++++" + tmp);
			} else {
				tmp = controller.bluetoothAdapter
						.listenUsingRfcommWithServiceRecord("IVT-IBridge",
								BluetoothIBridgeDevice.SERVICE_UUID); //申请服务端的socket

				BluetoothIBridgeManager.log("SecureRfcomm+++++++" + tmp);
			}
		} catch (IOException e) {
			Log.e("ConnectionListener", "Connection listen() failed", e);
		}
		// If listening failed, this stays null and run() exits at once without accepting anything.
		serverSocket = tmp;
	}

	private BluetoothServerSocket listenInsecure(String name, UUID uuid) {
		BluetoothServerSocket socket = null;
		try {
			Method m = BluetoothAdapter.class.getMethod(
					"listenUsingInsecureRfcommWithServiceRecord", new Class[] {
							String.class, UUID.class });
			socket = (BluetoothServerSocket) m
					.invoke(controller.bluetoothAdapter, name, uuid);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// Null when the method is missing or the reflective call throws, so the constructor then
		// stores a null server socket.
		return socket;
	}

	public void cancel() {
		// 释放服务端Scoket
		try {
			if (null != serverSocket) {
				serverSocket.close();
			}
		} catch (IOException e) {
			Log.e("ConnectionListener", "close() of server failed", e);
		}
	}

	public void run() {
		BluetoothSocket socket = null;

		setName("AcceptThread");
		// 监听accept请求
		while (running) {
			if (null == serverSocket)
				break;

			try {
				// Blocks until a peer connects. Closing the server socket from cancel() makes this
				// throw, which breaks the loop.
				socket = serverSocket.accept();//得到服务端的socket,也即表示连接成功.(这是一个阻塞方法)
			} catch (IOException e) {
				Log.e("ConnectionListener", "accept() failed", e);
				break;
			}

			if (null != socket && controller.callback != null) {
				// 如果建立起了连接，管理这个连接
				controller.callback.onConnectionEstablished(socket);
			}
		}
	}
}
