/*
 * Handles media button broadcasts by steering an already running NatureService through the binder
 * that peekService returns, so a button press never starts the service itself. Only key-up events
 * act, which makes each press count once even though it arrives as a down and an up. Next and
 * previous go straight to the service. Play resumes the song index and position saved in
 * BleApplication. Pause stops playback only if something is playing.
 */
package com.ixsavio.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixsavio.d_link.BleApplication;

public class MediaButtonReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
        	NatureBinder service = (NatureBinder)peekService(ctx, new Intent(ctx, NatureService.class));
        	KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            
            if(keyEvent.getAction() != KeyEvent.ACTION_UP)
            	return;
            
            // the service is not running, nothing to control
            if (service == null)
            	return;
            
            switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            	service.playNext();
            	break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            	service.playPrevious();
            	break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            	// MusicActivity writes this index in onPause and onDestroy, so play resumes the
            	// song last selected there.
            	int savedIndex = ((BleApplication)ctx.getApplicationContext()).getSavedSongIndex();
         	   	int startPosition = ((BleApplication)ctx.getApplicationContext()).getSavedPosition();
    		  
         	   	// With five songs, a saved index of 5 or -1 fails this check and the key does
         	   	// nothing.
         	   	if (savedIndex < service.getPlaylistSize() && savedIndex >= 0) {
         		   //start music
         		   service.play(savedIndex, startPosition);
         	   }
            	break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            	if(service.isPlaying()) {
            		service.stop();
            	}
               	break;
            }
        }
    }
}
