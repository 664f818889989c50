/*
 * Handles three message codes for a restorer's view: 0 cancels the pending dim, 1 pushes it back
 * to 15 seconds, and 2 cancels it and undoes any dim already applied.
 */
package com.ixsavio.floatwindow;

import android.os.Handler;
import android.os.Message;

class RestorerHandler extends Handler {
    final BrightnessRestorer restorer;
    RestorerHandler(BrightnessRestorer brightnessRestorer){
        restorer = brightnessRestorer;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                restorer.view.removeCallbacks(restorer);
                break;
            case 1:
                if (restorer.view.removeCallbacks(restorer)){
                    restorer.view.postDelayed(restorer, 15000);
                }
                break;
            case 2:
                if (restorer.view.removeCallbacks(restorer)){
                    restorer.restoreIfDimmed();
                }
                break;
        }
    }
}
