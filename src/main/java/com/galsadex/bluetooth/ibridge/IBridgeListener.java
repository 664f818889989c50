package com.galsadex.bluetooth.ibridge;

/**
 * Device event callbacks, called from dispatchEvent on the EventHandler's looper thread with the
 * event's device.
 */
public interface IBridgeListener {
		
	/**
	 * 被发现的好像是一个蓝牙设备
	 * @param ibridge
	 */
	public void onDeviceFound(BluetoothIBridgeDevice ibridge);


	/**
	 * 连接成功
	 * @param ibridge
	 */
	public void onDeviceConnected(BluetoothIBridgeDevice ibridge);
	
	/**
	 * 断开
	 * @param ibridge
	 */
	public void onDeviceDisconnected(BluetoothIBridgeDevice ibridge);

	/**
	 * 连接失败
	 * @param ibridge
	 */
	public void onConnectFailed(BluetoothIBridgeDevice ibridge);

	/**
	 * 发现结束
	 */
	void onDiscoveryFinished();
	
}
