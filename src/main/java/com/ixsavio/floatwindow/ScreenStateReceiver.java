/*
 * Forwards screen-off and screen-on broadcasts to BrightnessRestorer's handler as message codes 0
 * and 2. The handler alone decides what each code does, so both classes must agree on these
 * numbers.
 */
package com.ixsavio.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 屏幕关闭时取消待执行的调暗，屏幕打开时恢复亮度
class ScreenStateReceiver extends BroadcastReceiver {
    final BrightnessRestorer restorer;
    ScreenStateReceiver(BrightnessRestorer brightnessRestorer){
        restorer = brightnessRestorer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
            restorer.handler.sendEmptyMessage(0);
        }
        else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
            restorer.handler.sendEmptyMessage(2);
        }
    }
}
