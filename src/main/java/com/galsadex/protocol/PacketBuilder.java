package com.galsadex.protocol;

/**
 * Builds the frame AF FA cmd length payload into the static buffer, its size in length.
 */
public class PacketBuilder {
	public static byte[] buffer = new byte[4 + 255];
	public static int length;

	public static void build(int cmd, byte[] data, int length) {
		buffer[0] = (byte) 0xAF;
		buffer[1] = (byte) 0xFA;
		buffer[2] = (byte) cmd;
		buffer[3] = (byte) length;
		System.arraycopy(data, 0, buffer, 4, length);
		PacketBuilder.length = 4 + length;
	}
}
