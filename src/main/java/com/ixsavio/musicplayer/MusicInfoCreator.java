package com.ixsavio.musicplayer;

import android.os.Parcel;
import android.os.Parcelable;

class MusicInfoCreator implements Parcelable.Creator{
	 /**
	  * Reads a long id, four strings, an int track and a long duration, in that order. The writing
	  * side must use the same order and types.
	  */
	 public MusicLoader.MusicInfo readMusicInfo(Parcel in) {
		 MusicLoader.MusicInfo musicinfo = new MusicLoader.MusicInfo();
		 musicinfo.setId(in.readLong());
		 musicinfo.setTitle(in.readString());
		 musicinfo.setArtist(in.readString());
		 musicinfo.setAlbum(in.readString());
		 musicinfo.setPath(in.readString());
		 musicinfo.setTrack(in.readInt());
		 musicinfo.setDuration(in.readLong());
	     return musicinfo;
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
