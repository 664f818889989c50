/*
 * Sets the music stream volume when the user releases the volume bar. During the drag it raises
 * volumeTracking so UpdateHandler leaves the bar alone.
 */
package com.ixsavio.musicplayer;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicActivity activity;

    VolumeSeekListener(MusicActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.volumeTracking = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.volumeTracking = false;
        // Uses the AudioManager cached by updateVolumeBar; flags 0 shows no system volume panel
        // and plays no sound.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
    }
}
