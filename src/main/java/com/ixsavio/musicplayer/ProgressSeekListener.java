/*
 * Seeks playback only when the user lets go of the duration bar, passing the bar's final progress
 * to the service; dragging changes nothing before release.
 */
package com.ixsavio.musicplayer;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicActivity activity;

    ProgressSeekListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.playbackService.seek(seekBar.getProgress());
    }
}
