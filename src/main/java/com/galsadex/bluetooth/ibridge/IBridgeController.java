/*
 * Sits between the Bluetooth manager and the app's listeners. Incoming raw data passes through
 * RawDataDispatcher and is either parsed as packets, which PacketReceiver turns into state events,
 * or handed to DataListeners. DeviceEventRelay turns link callbacks into events as well, and
 * dispatchEvent passes each event to every StateListener. Outgoing commands and parameters are
 * wrapped as packets with codes 209 and 208 before they are sent.
 */
package com.galsadex.bluetooth.ibridge;

import android.content.Context;

import com.galsadex.protocol.PacketBuilder;
import com.galsadex.protocol.PacketListener;
import com.galsadex.protocol.PacketParser;

import java.util.ArrayList;

public class IBridgeController {
		
	
	public IBridgeController(Context context) {
		this.context = context;
		connectionManager = new BluetoothIBridgeManager(context);
		connectionManager.addDataListener(dataCallback);
		connectionManager.addListener(stateCallback);
		// Field initializers run before this body, so dataCallback, stateCallback and
		// mPacketReceiver already exist when they are registered here and passed to the parser.
		parser = new PacketParser(mPacketReceiver);
	}

	// Event codes: 0-4 controller states, 5-7 device link changes,
	// 8 sync done, 9 device status change
	void dispatchEvent(int event, BluetoothIBridgeDevice device) {
		// notify
		if (stateListeners != null) {
			// Iterating a copy means that a listener which adds or removes listeners during its
			// callback does not change the current pass. If no listener was ever added, the list
			// is null and no one is notified.
			ArrayList clones = (ArrayList) stateListeners.clone();
			for (int i = 0, j = clones.size(); i < j; ++i) {
				StateListener listener = (StateListener) clones.get(i);

				switch (event) {
				case 0:
					listener.onReady();
					break;
				case 1:
					listener.onConnecting();
					break;
				case 2:
					listener.onEnabled();
					break;
				case 3:
					listener.onDisabled();
					break;
				case 4:
					listener.onError();
					break;

				case 5:
					listener.onDeviceConnected(device);
					break;
				case 6:
					listener.onDeviceConnecting(device);
					break;
				case 7:
					listener.onDeviceDisconnected(device);
					break;
				case 8:
					listener.onSyncDone();
					break;
				case 9:
					// Listeners get the deviceState value that PacketReceiver stored just before
					// raising this event.
					listener.onStatusChanged(deviceState);
					break;
				// Codes outside 0 to 9 are ignored.
				default:
					break;
				}
			}
		}
	}

	public void stop() {
		connectionManager.removeListener(stateCallback);
		connectionManager.removeDataListener(dataCallback);
		connectionManager.close();
	}

	public void sendCommand(BluetoothIBridgeDevice device, int c) {
        // Only the low 8 bits of c are sent, so c = 0x1A5 sends the single byte 0xA5. Nothing is
        // sent unless the device reports that it is ready.
        byte[] data = {(byte)(c & 0xFF)};
        if (connectionManager != null && device != null && device.isReady()) {
            PacketBuilder.build(209, data, data.length);
            // Send the packet just built
            connectionManager.sendData(device, PacketBuilder.buffer, PacketBuilder.length);
        }
    }
	
	public void sendParams(BluetoothIBridgeDevice device, int para1, int para2) {
        // Each parameter is sent as its low 16 bits, low byte first: para1 = 0x1234 and para2 = 5
        // give the bytes 34 12 05 00.
        byte[] data = {(byte) ((para1) & 0xFF),
                       (byte) ((para1 >> 8) & 0xFF),
                       (byte) ((para2) & 0xFF),
                       (byte) ((para2 >> 8) & 0xFF)};
        if (connectionManager != null && device != null && device.isReady()) {
            PacketBuilder.build(208, data, data.length);
            connectionManager.sendData(device, PacketBuilder.buffer, PacketBuilder.length);
        }
	}

	public void sendData(BluetoothIBridgeDevice device, byte[] data, int size) {
		// Unlike the two methods above, this one passes data straight through, with no packet
		// wrapping and no readiness check.
		connectionManager.sendData(device, data, size);
	}

	public void addDataListener(DataListener listener) {
		if (dataListeners == null) {
			this.dataListeners = new ArrayList();
		}
		// Adding the same listener twice leaves a single entry.
		if (!this.dataListeners.contains(listener)) {
			this.dataListeners.add(listener);
		}
	}

	public void addStateListener(StateListener listener) {
		if (stateListeners == null) {
			this.stateListeners = new ArrayList();
		}
		if (!this.stateListeners.contains(listener)) {
			this.stateListeners.add(listener);
		}
	}

	public boolean connect(BluetoothIBridgeDevice device) {
		return this.connectionManager.connect(device);
	}

	public boolean isConnected(BluetoothIBridgeDevice device) {
		return this.connectionManager.isConnected(device);
	}

	public void removeDataListener(DataListener listener) {
		if (this.dataListeners != null) {
			this.dataListeners.remove(listener);
		}
	}

	public void removeStateListener(StateListener listener) {
		if (this.stateListeners != null) {
			this.stateListeners.remove(listener);
		}
	}

	private Context context;
	private BluetoothIBridgeManager connectionManager;
	PacketParser parser;

	/**
	 * PacketReceiver fills this from a signed byte, so a status byte of 0xFF reads as -1.
	 */
	int deviceState;
	private RawDataListener dataCallback = new RawDataDispatcher(this);
	ArrayList dataListeners;
	private IBridgeListener stateCallback = new DeviceEventRelay(this);
	private ArrayList stateListeners;

	private PacketListener mPacketReceiver = new PacketReceiver(this);
	

}
