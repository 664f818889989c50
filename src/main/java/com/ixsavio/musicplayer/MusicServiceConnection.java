/*
 * Hands the NatureBinder from the bound NatureService to MusicActivity by writing its
 * playbackService field on connection; a disconnection leaves that field unchanged.
 */
package com.ixsavio.musicplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MusicServiceConnection implements ServiceConnection {
    final MusicActivity activity;
    
    MusicServiceConnection(MusicActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName className, IBinder binder) {
        activity.playbackService = (NatureBinder) binder;
    }

    public void onServiceDisconnected(ComponentName className)
    {
    }
 }
