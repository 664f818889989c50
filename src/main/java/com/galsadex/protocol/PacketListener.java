package com.galsadex.protocol;

/**
 * Receives each whole frame's command, payload and payload size.
 */
public interface PacketListener {
	public void onPacket(int cmd, byte[] data, int size);
}
