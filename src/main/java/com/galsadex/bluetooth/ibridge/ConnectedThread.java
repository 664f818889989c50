/*
 * Owns one established socket and its streams. run() loops reading from the input stream and hands
 * each read to the raw-data listeners, while write() sends outgoing bytes in chunks of at most
 * 1024. A read error or the end of the stream marks the device disconnected, posts event 2 to the
 * handler and closes the socket, after which the thread ends. Two instances are equal when their
 * devices are equal.
 */
package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class ConnectedThread extends Thread {
	private final BluetoothSocket socket;//连接的对端的socket
	private final BluetoothIBridgeDevice device;
	private final InputStream inputStream;
	private final OutputStream outputStream;
	private final EventHandler handler;
	private byte[] buffer;
	
	private ArrayList listeners;
	
	public ConnectedThread(BluetoothSocket socket, BluetoothIBridgeDevice device, EventHandler handler, ArrayList listeners) { 
		
		Log.d("IBridgeConnectedThread", "create ConnectedThread: " + device.getDeviceName());
		
		this.socket = socket;
		this.device = device;
		this.handler = handler;
		this.listeners = listeners;
		this.buffer = new byte[65536];
		
		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		// 在socket中得到in/out 数据流
		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} catch (IOException e) {
			Log.e("IBridgeConnectedThread", "temp sockets not created", e);
		}

		inputStream = tmpIn;
		outputStream = tmpOut;
	}

    //关闭一个连接的socket
	static void closeSocket(BluetoothSocket socket) {
		// Each close sits in its own try, so a failure on one stream still lets the other stream
		// and the socket be closed.
		if (null != socket) {
			try {
				InputStream in = socket.getInputStream();
				if (null != in)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				OutputStream output = socket.getOutputStream();
				if (null != output)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the device's connected flag before posting event 2, then closes the socket.
	 */
	private void connectionLost() {
		Message msg = handler.obtainMessage(2);
        msg.obj = device;
        if (device != null) {
            device.setConnected(false);
        }
		handler.sendMessage(msg);

		closeSocket(socket);
	}

	/**
	 * Closing the socket makes the blocked read in run() throw, so the thread still ends through
	 * connectionLost() and posts event 2.
	 */
	public void cancel() {
		closeSocket(socket);
	}

	/**
	 * Write to the connected OutStream.
	 * 
	 * @param buffer
	 *            指向需要写到输出流的数据
	 */
	public void write(byte[] buffer, int size) {
		try {
			final int MTU = 1024;
			for (int offset = 0; offset < size; offset += MTU) {
				// Example: a size of 2500 is sent as 1024, 1024 and 452 bytes, each copied into
				// the preallocated buffer before writing.
				int remained = Math.min(size - offset, MTU);
				System.arraycopy(buffer, offset, this.buffer, 0, remained);

				BluetoothIBridgeManager.log("write data in Connections's ConnectionThread:" + remained);
				outputStream.write(this.buffer, 0, remained);
			}

			outputStream.flush();
		} catch (IOException e) {
			BluetoothIBridgeManager.log("Exception during write");
			Log.e("IBridgeConnectedThread", "Exception during write", e);
		}
	}

	public BluetoothIBridgeDevice getDevice() {
		return device;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof ConnectedThread) {
			result = ((ConnectedThread) o).device.equals(device);
		}

		return result;
	}

	//名称解释:
	//socket:服务端的socket就不说了,这里说的是客户端的socket,比如我们连接手机通过手机的蓝牙来和IBridge进行一个连接
	//最终能连接成功的是Socket对象,这就是所谓的客户端的socket(相对于服务端的socket而言),在代码里面用的是BluetoothSocket对象

	public void run() {
		Log.i("IBridgeConnectedThread", "BEGIN mConnectedThread");

		int bufferRowSize = 1024;
		// The same array is refilled on every read, and device.buffer points at it, so a listener
		// that keeps the data must copy it before returning.
		byte[] buffer = new byte[bufferRowSize];

		int bytes = 0;

		// 开始监听接收数据流
		while (true) {
			try {
				// Read from the InputStream,返回实际读到的有效byte的个数
				bytes = inputStream.read(buffer);
				// read() returns -1 when the unit closes the stream: that is a lost connection too.
				if (bytes < 0)
					throw new IOException("end of stream");
				device.buffer = buffer;
                device.length = bytes;
				if (listeners != null) {
					ArrayList arrayList = (ArrayList) listeners.clone();
					for (int i = 0, size = arrayList.size(); i < size; i++) {
						RawDataListener l = (RawDataListener) arrayList.get(i);
						// Validity is checked again for each listener, so an invalid device
						// delivers no data to any of them.
						if (device.isValidDevice()) {
							l.onData(device, device.buffer, device.length);
						}
					}
				}

			} catch (IOException e) {
				// Any read error or the end of the stream, including one caused by cancel() closing
				// the socket, counts as a lost connection and ends the thread.
				Log.e("IBridgeConnectedThread", "disconnected", e);
				connectionLost();
				break; // 注意这里,断开了数据流监听也就没有了
			}
		}
	}

}
