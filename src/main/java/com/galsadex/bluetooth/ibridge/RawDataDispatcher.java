/*
 * Routes incoming raw data: chunks that start with the header bytes go to the controller's packet
 * parser, and all others go to every DataListener.
 */
package com.galsadex.bluetooth.ibridge;

import java.util.ArrayList;

class RawDataDispatcher implements RawDataListener {
	final IBridgeController owner;

	RawDataDispatcher(IBridgeController controller) {
		this.owner = controller;
	}

	@Override
	public void onData(BluetoothIBridgeDevice device, byte[] data, int len) {
		// Java bytes are signed, so 0xAF and 0xFA compare as -81 and -6.
		if (data[0] == -81 && data[1] == -6) { // AF FA
			owner.parser.parse(data, len);
		} else {
			// notify
			if (owner.dataListeners != null) {
				// A copy is iterated so that listeners can add or remove themselves during onData.
				ArrayList dataListenerClones = (ArrayList) owner.dataListeners
						.clone();
				for (int i = 0, j = dataListenerClones.size(); i < j; ++i) {
					DataListener listener = (DataListener) dataListenerClones
							.get(i);

					listener.onData(device, data, len);
				}
			}
		}

	}
}
