/*
 * Loads the media store's videos into the static movieList and shows them through
 * MovieListAdapter. A tap plays that file in the VideoView and sets the seek bar's max to its
 * duration, so the bar's progress and getCurrentPosition share milliseconds. A ProgressTicker
 * thread started in onCreate posts to handler, which was created on the UI thread, so the bar is
 * updated there. onDestroy interrupts that thread.
 */
package com.ixsavio.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.ixsavio.d_link.R;

import java.util.List;

/**
 * Lists the videos and plays the tapped one; ProgressTicker's what=1 messages keep the bar at the
 * playing position.
 */
public class VideoActivity extends Activity implements AdapterView.OnItemClickListener {
	static List movieList;
	/**
	 * -1 means no row is chosen yet; onItemClick sets it and calls notifyDataSetChanged, so rows
	 * are redrawn after the choice changes.
	 */
	int selectedPosition = -1;
	private MovieListAdapter adapter;
	private VideoView videoView;
	private SeekBar seekBar;
	Thread tickerThread;
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				seekBar.setProgress(videoView.getCurrentPosition());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		movieList = new VideoLoader(getContentResolver()).getMovieList();
		videoView = (VideoView) findViewById(R.id.videoView);
		seekBar = (SeekBar) findViewById(R.id.sb_video);
		adapter = new MovieListAdapter(this);
		ListView movieListView = (ListView) findViewById(R.id.lv_movies);
		movieListView.setAdapter(adapter);
		movieListView.setOnItemClickListener(this);
		tickerThread = new Thread(new ProgressTicker(this));
		tickerThread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		adapter.notifyDataSetChanged();
		VideoLoader.MovieInfo movie = (VideoLoader.MovieInfo) movieList.get(position);
		seekBar.setMax(movie.getDuration());
		videoView.setVideoPath(movie.getPath());
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		tickerThread.interrupt();
		super.onDestroy();
	}
}
