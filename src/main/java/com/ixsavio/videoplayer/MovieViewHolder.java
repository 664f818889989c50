/*
 * Keeps the three child views of one movie row so a recycled row can be filled without looking
 * them up again.
 */
package com.ixsavio.videoplayer;

import android.widget.ImageView;
import android.widget.TextView;

class MovieViewHolder {
	ImageView albumPhoto;
	TextView title;
	TextView duration;
	final VideoActivity activity;

	public MovieViewHolder(VideoActivity activity,ImageView albumPhoto, TextView title,
			TextView duration) {
		this.activity = activity;
		this.albumPhoto = albumPhoto;
		this.title = title;
		this.duration = duration;
	}
}
