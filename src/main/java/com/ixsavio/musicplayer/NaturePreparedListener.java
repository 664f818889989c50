/*
 * Starts the service's media player once it has prepared, at the position the service stored, then
 * sends message 3 to the service's handler.
 */
package com.ixsavio.musicplayer;

import android.media.MediaPlayer;
import android.util.Log;

class NaturePreparedListener implements MediaPlayer.OnPreparedListener {
	final NatureService service;
	NaturePreparedListener(NatureService service){
		this.service = service;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		service.mediaPlayer.seekTo(service.position);
		service.mediaPlayer.start();
        Log.v("com.example.nature.NATURE_SERVICE", "[OnPreparedListener] Start at " + service.currentIndex + " in mode " + service.playMode + ", currentPosition : "
                + service.position);
        // NatureServiceHandler maps 3 to startProgressUpdates, so progress ticks begin only after
        // playback has actually started.
        service.handler.sendEmptyMessage(3);
	}
}
