/*
 * Posts message 1 to the activity's handler every 100 ms until its thread is interrupted, either
 * between ticks or during the sleep.
 */
package com.ixsavio.videoplayer;

import android.os.Message;

class ProgressTicker implements Runnable {
    final VideoActivity activity;

    ProgressTicker(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (true) {
            if (Thread.interrupted())
            	break;
            Message msg = new Message();
            msg.what = 1;
            activity.handler.sendMessage(msg);
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            	break;
            }
        }
    }

}
