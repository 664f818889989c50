package com.ixsavio.musicplayer;

import android.os.Message;

class ProgressTicker implements Runnable {
	final MusicActivity activity;

	ProgressTicker(MusicActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		// Posts message 0 to the update handler about every 100 ms. It stops when the interrupt
		// flag is found set at the top of the loop; an interrupt during the sleep sets it again.
		while(true) {
			if (Thread.interrupted())
                return;
            Message msg = new Message();
            msg.what = 0;
            activity.updateHandler.sendMessage(msg);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

	}
	
}
