/*
 * Lets a client that binds to NatureService control it. Every method forwards to the service or
 * reads and writes its fields directly, so this binder holds no state of its own.
 */
package com.ixsavio.musicplayer;

import android.os.Binder;

public class NatureBinder extends Binder {
	final NatureService service;
    public NatureBinder(NatureService service) {
		this.service = service;
	}
    
	public void stop() {
        service.stopPlayback();
    }
    
    /**
     * Takes whole seconds and stores milliseconds, so 90 becomes 90000. When not playing, it
     * restarts the current track from that position instead of seeking. With no media player,
     * nothing happens.
     */
    public void seek(int seconds) {

        if(service.mediaPlayer != null) {
        	service.position = (seconds * 1000);
            if(service.playing) {
            	service.mediaPlayer.seekTo(service.position);
            } else {
            	service.startPlayback(service.currentIndex, service.position);
            }
        }
    }

    public void play(int index, int startPosition) {
        service.startPlayback(index, startPosition);
        // Runs only after startPlayback has returned.
        service.notifyPlaybackStarted();
    }
    
    public void playNext() {
        service.playNext();
    }
    
    public void playPrevious() {
        service.playPrevious();
    }
    
    public int getPlaylistSize() {
        return service.playlist.size();
    }
    
    public boolean isPlaying() {
        return service.playing;
    }

}
