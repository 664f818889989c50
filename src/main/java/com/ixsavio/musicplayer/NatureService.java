/*
 * Plays the shared playlist from MusicLoader with one MediaPlayer. It wires a
 * NaturePreparedListener and a NatureServiceHandler to that player and registers one receiver for
 * call, connection-status and play/pause broadcasts. startPlayback resets the player and prepares
 * the chosen track asynchronously, and the handler then drives the duration, current-track and
 * progress broadcasts. currentIndex, position and playing are package-visible so that the handler,
 * listener, receiver and binder classes read and change them directly. Each value goes out as a
 * broadcast whose extra key equals its action.
 */
package com.ixsavio.musicplayer;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Plays the media store's songs with one MediaPlayer and broadcasts its state. playNext() and
 * playPrevious() wrap at the ends of the playlist.
 */
public class NatureService extends Service {
	MediaPlayer mediaPlayer;
	int position = 0;
	boolean playing = false;
	int currentIndex = 0;
	int playMode = 0;
	Handler handler;
	List playlist;

	private ServiceEventReceiver eventReceiver;

	/**
	 * Reposts itself every 1000 ms only while playing is true, so clearing that flag ends the loop
	 * at the next tick, up to a second later.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (playing) {
				broadcast("com.example.nature.UPDATE_PROGRESS", mediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		playlist = MusicLoader.getInstance(getContentResolver()).getMusicList();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new NaturePreparedListener(this));
		handler = new NatureServiceHandler(this);

		eventReceiver = new ServiceEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction("com.ixsavio.d_link.action_connecte_status");
		filter.addAction("com.example.nature.play_pause");
		registerReceiver(eventReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(eventReceiver);
		// Removes the pending tick before the player is released, because the runnable calls
		// getCurrentPosition on that player.
		handler.removeCallbacks(progressUpdater);
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new NatureBinder(this);
	}

	/** Plays the playlist entry at index from startPosition ms once the player is prepared. */
	void startPlayback(int index, int startPosition) {
		currentIndex = index;
		position = startPosition;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(((MusicLoader.MusicInfo) playlist.get(index)).getPath());
			mediaPlayer.prepareAsync();
			// playing turns true before preparation has finished; on IOException it keeps its
			// previous value.
			playing = true;
		} catch (IOException e) {
			Log.e("com.example.nature.NATURE_SERVICE", "cannot play " + index, e);
		}
	}

	/** Stops the player; position keeps where it stopped. */
	void stopPlayback() {
		position = mediaPlayer.getCurrentPosition();
		mediaPlayer.stop();
		playing = false;
		handler.sendEmptyMessage(4);
	}

	void notifyPlaybackStarted() {
		handler.sendEmptyMessage(4);
	}

	void playNext() {
		if (!playlist.isEmpty()) {
			// Wraps forward: with 5 songs, index 4 gives (4 + 1) % 5 = 0.
			startPlayback((currentIndex + 1) % playlist.size(), 0);
			notifyPlaybackStarted();
		}
	}

	void playPrevious() {
		if (!playlist.isEmpty()) {
			// Adds size before subtracting so the operand of % is never negative: index 0 of 5
			// gives (0 + 5 - 1) % 5 = 4.
			startPlayback((currentIndex + playlist.size() - 1) % playlist.size(), 0);
			notifyPlaybackStarted();
		}
	}

	/** Message 3: duration and current track go out, then the progress every second while playing. */
	void startProgressUpdates() {
		// Messages 1 and 2 go to NatureServiceHandler. removeCallbacks before post keeps a single
		// progress loop even when this method runs twice.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		handler.removeCallbacks(progressUpdater);
		handler.post(progressUpdater);
	}

	void broadcastDuration() {
		broadcast("com.example.nature.UPDATE_DURATION", mediaPlayer.getDuration());
	}

	void broadcastCurrentMusic() {
		broadcast("com.example.nature.UPDATE_CURRENT_MUSIC", currentIndex);
	}

	void broadcastPlayPauseStatus(int status) {
		broadcast("com.example.nature.PLAYPAUSE_STATUS", status);
	}

	private void broadcast(String action, int value) {
		Intent intent = new Intent(action);
		intent.putExtra(action, value);
		sendBroadcast(intent);
	}
}
