/*
 * Collapses the big panel into the small window when a touch goes down on its root layout, and
 * consumes the event; touches the buttons handle themselves do not arrive here.
 */
package com.ixsavio.floatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class WindowTouchListener implements  View.OnTouchListener{
    final BigFloatWindow window;
    private final Context context;
    WindowTouchListener(BigFloatWindow window,Context context){
        this.window = window;
        this.context = context;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                FloatWindowManager.hideBigWindow(context);
                FloatWindowManager.showSmallWindow(context);
                break;
        }
        return true;
    }
}
