/*
 * Turns parsed packets into controller events. For command 208, first bytes 0 to 4 raise the event
 * with the same code. For command 209, byte 8 raises sync done, and byte 9 stores the second byte
 * as the device state before raising event 9, so listeners see the new value. Any other command or
 * byte is ignored.
 */
package com.galsadex.bluetooth.ibridge;

import com.galsadex.protocol.PacketListener;

class PacketReceiver implements PacketListener {
	final IBridgeController owner;

	PacketReceiver(IBridgeController controller) {
		this.owner = controller;
	}

	@Override
	public void onPacket(int cmd, byte[] data, int size) {
		BluetoothIBridgeManager.log("mPacketReceiver" + cmd + data.toString());
		switch (cmd) {
		case 208:
			byte code = data[0];
			if (code == 0) {
				owner.dispatchEvent(0, null);
			}
			if (code == 1) {
				owner.dispatchEvent(1, null);
			}
			if (code == 2) {
				owner.dispatchEvent(2, null);
			}
			if (code == 3) {
				owner.dispatchEvent(3, null);
			}
			if (code == 4) {
				owner.dispatchEvent(4, null);
			}
			break;
		case 209:
			code = data[0];
			if (code == 8) {
				owner.dispatchEvent(8, null);
			}
			if (code == 9) {
				owner.deviceState = data[1];
				owner.dispatchEvent(9, null);
			}
			break;

		default:
			break;
		}
	}
}
