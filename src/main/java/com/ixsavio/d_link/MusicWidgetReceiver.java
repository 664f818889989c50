/*
 * Turns music widget broadcasts into calls on BleService's music player and ignores them while no
 * player is bound. Play/pause toggles: a playing player stops, and an idle one resumes at the song
 * index and position saved in the application. Previous, next and stop map to their player calls,
 * with stop acting only while playing.
 */
package com.ixsavio.d_link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicWidgetReceiver extends BroadcastReceiver
{
	final BleService service;

	MusicWidgetReceiver(BleService service)
	{
		super();
		this.service = service;
	}

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals("com.ixsavio.musicplayer,WIDGET_PLAYPAUSE") && service.musicPlayer != null)
			if(service.musicPlayer.isPlaying())
			{
				service.musicPlayer.stop();
			} else
			{
				BleApplication application = (BleApplication)context.getApplicationContext();
				int index = application.getSavedSongIndex();
				int startPosition = application.getSavedPosition();
				// Resume runs only for a saved index inside the playlist. For example, index 3
				// with 3 songs is skipped, and so is -1.
				if(index < service.musicPlayer.getPlaylistSize() && index >= 0)
					service.musicPlayer.play(index, startPosition);
			}
		if(action.equals("com.ixsavio.musicplayer,WIDGET_PLAY_PREV") && service.musicPlayer != null)
			service.musicPlayer.playPrevious();
		if(action.equals("com.ixsavio.musicplayer,WIDGET_PLAY_NEXT") && service.musicPlayer != null)
			service.musicPlayer.playNext();
		if(action.equals("com.ixsavio.musicplayer.WIDGET_STOP") && service.musicPlayer != null && service.musicPlayer.isPlaying())
			service.musicPlayer.stop();
	}
}
