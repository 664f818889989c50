package com.ixsavio.musicplayer;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicActivity activity;

    VolumeSeekListener(MusicActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar sb, int i, boolean i1) {
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
        // Set while dragging so that UpdateHandler stops overwriting the bar.
        activity.volumeTracking = true;
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
        activity.volumeTracking = false;
        // Applied only on release; flag 0 shows no system volume panel. This relies on
        // updateVolumeBar having set audioManager.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekbar.getProgress(), 0);
    }
}
