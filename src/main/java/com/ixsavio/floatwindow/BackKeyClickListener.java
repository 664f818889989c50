package com.ixsavio.floatwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;

class BackKeyClickListener implements  View.OnClickListener{
    final BigFloatWindow window;
    private final Context context;
    BackKeyClickListener(BigFloatWindow window,Context context){
        this.window = window;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs the shell input tool to send KEYCODE_BACK, the back key. If the process cannot
            // start, the failure is only logged.
            runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
        } catch (IOException e) {
            e. printStackTrace();
        }
        FloatWindowManager.hideBigWindow(context);
        FloatWindowManager.showSmallWindow(context);
    }
}
