package com.galsadex.protocol;

import java.util.Arrays;

/**
 * Splits data into AF FA frames and hands each whole one to the listener. Bytes outside a frame
 * and a cut-off last frame are dropped.
 */
public class PacketParser {
	private final PacketListener listener;

	public PacketParser(PacketListener listener) {
		this.listener = listener;
	}

	public void parse(byte[] data, int length) {
		int i = 0;
		while (i + 4 <= length) {
			if (data[i] != (byte) 0xAF || data[i + 1] != (byte) 0xFA) {
				i++;
				continue;
			}
			int size = data[i + 3] & 0xFF;
			if (i + 4 + size > length)
				break;
			listener.onPacket(data[i + 2] & 0xFF, Arrays.copyOfRange(data, i + 4, i + 4 + size), size);
			i += 4 + size;
		}
	}
}
