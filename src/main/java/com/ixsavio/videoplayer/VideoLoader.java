/*
 * Runs its single media store query in the constructor, so each new VideoLoader is a fresh
 * snapshot and getMovieList returns that same list without querying again. Columns are looked up
 * by name with getColumnIndex, so their order in the projection does not matter. Duration is read
 * as an int number of milliseconds.
 */
package com.ixsavio.videoplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the videos of the media store into a list of MovieInfo; empty when the query returns
 * nothing.
 */
public class VideoLoader {
	private final List<MovieInfo> movieList = new ArrayList<MovieInfo>();

	public VideoLoader(ContentResolver resolver) {
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION },
				null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			MovieInfo info = new MovieInfo();
			info.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			info.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			info.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
			movieList.add(info);
		}
		cursor.close();
	}

	public List<MovieInfo> getMovieList() {
		return movieList;
	}

	public static class MovieInfo {
		private long id;
		private String path;
		private int duration;

		public long getId() {
			return id;
		}

		public String getPath() {
			return path;
		}

		public int getDuration() {
			return duration;
		}
	}
}
