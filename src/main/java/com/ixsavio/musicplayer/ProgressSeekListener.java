package com.ixsavio.musicplayer;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicActivity activity;

    ProgressSeekListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    public void onProgressChanged(SeekBar sb, int i, boolean i1) {
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
        // Seeks once on release instead of on every change, passing the bar value as the position.
        // It needs a bound service.
        activity.playbackService.seek(seekbar.getProgress());
    }
}
