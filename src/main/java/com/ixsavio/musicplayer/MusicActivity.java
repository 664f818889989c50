/*
 * Builds the player screen around a NatureService. onCreate loads the song list from MusicLoader,
 * then starts and binds the service, wires the views and starts a ProgressTicker thread. The
 * listeners, adapter, handler and receiver each hold this activity and read or write its
 * package-private fields directly. playbackService arrives later through MusicServiceConnection.
 * MusicActivityReceiver is registered only between onResume and onPause. currentIndex is written
 * to BleApplication on pause and destroy and read back on create and resume.
 */
package com.ixsavio.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.ixsavio.d_link.BleApplication;
import com.ixsavio.d_link.R;

import java.util.List;

public class MusicActivity extends Activity implements View.OnClickListener {
	SeekBar durationBar;
	private SeekBar volumeBar;
	/**
	 * Set asynchronously by MusicServiceConnection once the bind completes, which is why onResume
	 * checks it for null.
	 */
	NatureBinder playbackService;
	
	int duration;
	int playPosition;
	
	private Button playPauseButton;
	private Button prevButton;
	private Button nextButton;
	private Button listButton;
	
	ViewFlipper flipper;
	
	ListView songList;
	List songs;
	SongAdapter songAdapter;
	
	/**
	 * The selected playlist position: SongAdapter highlights this row, the play button plays it,
	 * and it is saved to BleApplication.
	 */
	int currentIndex = 0;
	
	/**
	 * True while the user drags the volume bar (set by VolumeSeekListener), so UpdateHandler does
	 * not move the thumb under the finger.
	 */
	boolean volumeTracking = false;
	
	/**
	 * Filled lazily by updateVolumeBar; VolumeSeekListener uses this same cached instance.
	 */
	AudioManager audioManager = null;
	
	private MusicActivityReceiver updateReceiver;
	private Thread updateThread = null;
	
	private ServiceConnection serviceConnection = new MusicServiceConnection(this);

	Handler updateHandler = new UpdateHandler(this);

	private void startAndBindService() {
		Intent intent = new Intent(this, NatureService.class);
		// Starting the service before binding keeps it alive after onDestroy unbinds, so media
		// buttons and the widget can still reach it.
		startService(intent);
		
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * The play/pause button toggles. While playing it stops; otherwise it starts the song at idx
	 * from playPosition. An idx outside the playlist leaves the player idle.
	 */
	private void togglePlayback(int idx)
	{
		if (playbackService.isPlaying()) {
			playbackService.stop();
		}
		else {
			if (idx < playbackService.getPlaylistSize() && idx >= 0) {
				playbackService.play(idx, playPosition);
			}
		}
	}
	
	void updatePlayPauseIcon(Boolean isPlaying)
	{
		if (isPlaying) {
			playPauseButton.setBackgroundResource(R.drawable.pause_n);
		}
		else {
			playPauseButton.setBackgroundResource(R.drawable.play_n);
		}
	}

	final void updateVolumeBar()
	{
		if (audioManager == null) {
			audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		}
		// Both values come from the music stream, so the bar tracks volume changes made by
		// hardware keys as well.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

	}

	private void initViews() {
		flipper = (ViewFlipper) findViewById(R.id.vf_music);
		
		durationBar = (SeekBar) findViewById(R.id.pbDuration);
		durationBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		
		volumeBar = (SeekBar) findViewById(R.id.bt_vol_seekBar);
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		
		playPauseButton = (Button) findViewById(R.id.bt_playpause);
		playPauseButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.bt_nextsong);
		nextButton.setOnClickListener(this);

		prevButton = (Button) findViewById(R.id.bt_presong);
		prevButton.setOnClickListener(this);
		listButton = (Button) findViewById(R.id.bt_lst);
		listButton.setOnClickListener(this);
		
		songAdapter = new SongAdapter(this);
		
		songList = (ListView) findViewById(R.id.lvSongs);
		songList.setAdapter(songAdapter);
		songList.setOnItemClickListener(new SongClickListener(this));		
	}
	
	private void registerUpdateReceiver() {
		updateReceiver = new MusicActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.nature.UPDATE_PROGRESS");
		filter.addAction("com.example.nature.UPDATE_DURATION");
		filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
		filter.addAction("com.example.nature.PLAYPAUSE_STATUS");
		// Registered here from onResume and removed in onPause, so the two calls must stay paired
		// or unregisterReceiver throws.
		registerReceiver(updateReceiver, filter);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_presong:
			playbackService.playPrevious();
			break;
		case R.id.bt_playpause:
			togglePlayback(currentIndex);
			break;
		case R.id.bt_nextsong:
			playbackService.playNext();
			break;
		case R.id.bt_lst:
			// The list button only cycles the ViewFlipper to its next child.
			flipper.showNext();
			break;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		
		MusicLoader loader = MusicLoader.getInstance(getContentResolver());
		songs = loader.getMusicList();
		
		startAndBindService();
		
		initViews();
		
		// One ticker thread per creation; onDestroy interrupts it.
		updateThread = new Thread(new ProgressTicker(this));
		updateThread.start();

		currentIndex = ((BleApplication)getApplication()).getSavedSongIndex();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the ticker and unbinds the service, then saves currentIndex where
		// MediaButtonReceiver's play key reads it.
		updateThread.interrupt();
		unbindService(serviceConnection);
		
		((BleApplication)getApplication()).setSavedSongIndex(currentIndex);
		((BleApplication)getApplication()).setPaused(false);
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Balances the registerReceiver call made in onResume.
		unregisterReceiver(updateReceiver);
		((BleApplication)getApplication()).setSavedSongIndex(currentIndex);		
	}

	@Override
	protected void onResume() {
	
		super.onResume();
		
		((BleApplication)getApplication()).setPaused(true);

		registerUpdateReceiver();
					
		// Until the service connection arrives, the icon falls back to play.
		if (playbackService != null && playbackService.isPlaying()) {
			updatePlayPauseIcon(true);
		}
		else {
			updatePlayPauseIcon(false);
		}
		
		currentIndex = ((BleApplication)getApplication()).getSavedSongIndex();		
		// Invalidating redraws every row, so the blue highlight follows the currentIndex just
		// reread.
		songAdapter.notifyDataSetInvalidated();
	}	
}
