package com.ixsavio.musicplayer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a song row's child views so getView skips findViewById on recycled rows.
 */
class SongViewHolder {
	ImageView albumPhoto;
	TextView title;
	TextView duration;
	TextView artist;
	ImageView playIcon;
	final MusicActivity activity;

	public SongViewHolder(MusicActivity activity, ImageView albumPhoto, TextView title,
			TextView duration, TextView artist, ImageView playIcon) {
		this.activity = activity;
		this.albumPhoto = albumPhoto;
		this.title = title;
		this.duration = duration;
		this.artist = artist;
		this.playIcon = playIcon;
	}
}
