/*
 * Handles messages on the thread that built the activity. For message 0 it refreshes the volume
 * bar unless the user is dragging it; other codes do nothing.
 */
package com.ixsavio.musicplayer;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final MusicActivity activity;
    
    UpdateHandler(MusicActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (!activity.volumeTracking) {
                    activity.updateVolumeBar();
                }
            
            default:
        }
    }
 }
