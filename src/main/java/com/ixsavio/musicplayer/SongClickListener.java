package com.ixsavio.musicplayer;

import android.view.View;
import android.widget.AdapterView;

class SongClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MusicActivity activity;

    SongClickListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.currentIndex = i;
        // The row position is used directly as the playlist index, with mode 0. The icon changes
        // only if playback actually started.
        activity.playbackService.play(activity.currentIndex, 0);
        if (activity.playbackService.isPlaying())
            activity.updatePlayPauseIcon(true);
    }
}
