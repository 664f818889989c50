/*
 * Formats a millisecond duration as zero-padded minutes and seconds. For example, 125500 gives 125
 * s, that is 2 min 5 s, shown as 02:05.
 */
package com.ixsavio.musicplayer;

public class TimeFormatter {
	public static String formatDuration(final int duration) {
		int totalSeconds = duration / 1000;
		int s = totalSeconds % 60;
		int m = totalSeconds / 60;
		
		StringBuilder sb = new StringBuilder();
		sb.append(m >= 10 ? m : ("0" + m)).append(':').append(s >= 10 ? s : "0" + s);
		return sb.toString();
	}
}
