package com.ixsavio.musicplayer;

import android.view.View;
import android.widget.AdapterView;

class SongClickListener implements AdapterView.OnItemClickListener {
    final MusicActivity activity;

    SongClickListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.currentIndex = position;
        // The row position is used directly as the playlist index, from 0 ms. The icon changes
        // only if playback actually started.
        activity.playbackService.play(activity.currentIndex, 0);
        if (activity.playbackService.isPlaying())
            activity.updatePlayPauseIcon(true);
    }
}
