/*
 * Rebuilds a MusicLoader.MusicInfo from a Parcel. Because the Creator is declared without a type
 * argument, createFromParcel and newArray return Object and pass the work to the typed methods.
 */
package com.ixsavio.musicplayer;

import android.os.Parcel;
import android.os.Parcelable;

class MusicInfoCreator implements Parcelable.Creator{
	 /**
	  * Parcel values must be read in the same order and types they were written: id, title,
	  * artist, album, path, track, duration.
	  */
	 public MusicLoader.MusicInfo readMusicInfo(Parcel in) {
		 MusicLoader.MusicInfo musicInfo = new MusicLoader.MusicInfo();
		 musicInfo.setId(in.readLong());
		 musicInfo.setTitle(in.readString());
		 musicInfo.setArtist(in.readString());
		 musicInfo.setAlbum(in.readString());
		 musicInfo.setPath(in.readString());
		 musicInfo.setTrack(in.readInt());
		 musicInfo.setDuration(in.readLong());
	     return musicInfo;
	 }

	 public MusicLoader.MusicInfo[] newMusicInfoArray(int size) {
		 return new MusicLoader.MusicInfo[size];
	 }
	 @Override
	 public Object createFromParcel(Parcel source) {
	 	return readMusicInfo(source);
	 }

	 @Override
	 public Object[] newArray(int size) {
	 	return newMusicInfoArray(size);
	 }

}
