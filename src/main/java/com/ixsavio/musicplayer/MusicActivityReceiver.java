/*
 * Applies playback broadcasts from the player service to the music screen. Each action carries an
 * int extra under the same key as the action. The receiver writes that value into fields of the
 * activity it was built with, then updates the seek bar, the song list or the play/pause icon.
 * Position and duration extras are divided by 1000 before reaching the bar, so the bar counts
 * seconds.
 */
package com.ixsavio.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MusicActivityReceiver extends BroadcastReceiver {
	final MusicActivity activity;
	MusicActivityReceiver(MusicActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.example.nature.UPDATE_PROGRESS".equals(action)){
			int progress = intent.getIntExtra("com.example.nature.UPDATE_PROGRESS", 0);
			// A progress of 0, which is also the default when the extra is missing, leaves both
			// the stored position and the bar unchanged.
			if(progress > 0){
				activity.playPosition = progress;
				activity.durationBar.setProgress(progress / 1000);
			}
		}else if("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)){
			activity.currentIndex = intent.getIntExtra("com.example.nature.UPDATE_CURRENT_MUSIC", 0);
			// If the first visible row is 10, song 16 gives 6 and the list jumps to it, while song
			// 12 gives 2 and the list stays put.
			int rowsBelowFirstVisible = activity.currentIndex - activity.songList.getFirstVisiblePosition();
			if (rowsBelowFirstVisible >= 5 || rowsBelowFirstVisible < 0) {
				activity.songList.setSelection(activity.currentIndex);
			}
			activity.songAdapter.notifyDataSetInvalidated();
		}else if("com.example.nature.UPDATE_DURATION".equals(action)){
			activity.duration = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
			Log.v("MusicActivity", "[Main ProgressReciver] Receive duration : " + (activity.duration / 1000));
			activity.durationBar.setMax(activity.duration / 1000);
		}else if("com.example.nature.PLAYPAUSE_STATUS".equals(action)){
			int playStatus = intent.getIntExtra("com.example.nature.PLAYPAUSE_STATUS", 0);
			// Only a status of 1 shows the playing icon; a missing extra defaults to 0.
			activity.updatePlayPauseIcon(1 == playStatus);
		}
	}

}
