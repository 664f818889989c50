/*
 * Queries the media store's external audio table and turns each row into a parcelable MusicInfo. A
 * lazily created singleton holds one list, which getMusicList clears and refills on every call. As
 * a result, every list handed out is the same object and changes under earlier callers when it is
 * reloaded. The first ContentResolver given to getInstance is kept; arguments to later calls are
 * ignored.
 */
package com.ixsavio.musicplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.Audio.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio in the media store. One instance per process.
 */
public class MusicLoader {
	private static MusicLoader instance;
	private final ContentResolver resolver;
	private final List<MusicInfo> list = new ArrayList<MusicInfo>();

	private MusicLoader(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * synchronized so that two threads making the first call at the same time cannot create two
	 * loaders.
	 */
	public static synchronized MusicLoader getInstance(ContentResolver resolver) {
		if (instance == null) {
			instance = new MusicLoader(resolver);
		}
		return instance;
	}

	/**
	 * Rereads the store into the one list that every caller holds, so the screen's rows and the
	 * service's playlist stay the same. Empty when the store gives no cursor or no rows.
	 */
	public List<MusicInfo> getMusicList() {
		// Clearing first means that a null cursor returns an empty list instead of the rows from
		// the last load.
		list.clear();
		// The projection order fixes the indices read below: 0 id, 1 title, 2 artist, 3 album, 4
		// path, 5 track, 6 duration. Adding or moving a column means renumbering those getters.
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID, Media.TITLE,
				Media.ARTIST, Media.ALBUM, Media.DATA, Media.TRACK, Media.DURATION }, null, null, null);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			MusicInfo info = new MusicInfo();
			info.setId(cursor.getLong(0));
			info.setTitle(cursor.getString(1));
			info.setArtist(cursor.getString(2));
			info.setAlbum(cursor.getString(3));
			info.setPath(cursor.getString(4));
			info.setTrack(cursor.getInt(5));
			info.setDuration(cursor.getLong(6));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public static class MusicInfo implements Parcelable {
		public static final Parcelable.Creator CREATOR = new MusicInfoCreator();
		private long id;
		private String title;
		private String artist;
		private String album;
		private String path;
		private int track;
		private long duration;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getArtist() {
			return artist;
		}

		public void setArtist(String artist) {
			this.artist = artist;
		}

		public void setAlbum(String album) {
			this.album = album;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setTrack(int track) {
			this.track = track;
		}

		public int getDuration() {
			// Narrows the stored long to int; a duration in milliseconds fits up to 2147483647 ms,
			// about 24.8 days.
			return (int) duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/** Same order and types as MusicInfoCreator reads. */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(title);
			dest.writeString(artist);
			dest.writeString(album);
			dest.writeString(path);
			dest.writeInt(track);
			dest.writeLong(duration);
		}
	}
}
