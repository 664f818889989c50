package com.ixsavio.floatwindow;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

// 运行时把悬浮窗的屏幕亮度调暗，restoreIfDimmed 恢复原亮度
final class BrightnessRestorer implements Runnable{
     /**
      * Run as a delayed task on a floating window, it reads the system brightness settings and,
      * unless a dim is already in place, overrides the window brightness to 0.1 through
      * FloatWindowManager's shared window manager and layout params. restoreIfDimmed hands
      * brightness back to the system. The dimmed flag is static, so one window can undo a dim set
      * while another was shown. The constructor registers a receiver for screen on and off and
      * stores it in the view's tag, where the window finds it to unregister on detach.
      */
     View view;
    /**
     * The handler holds this restorer so messages can cancel, postpone or undo the dim on its
     * view.
     */
    Handler handler = new RestorerHandler(this);
    private ContentResolver contentResolver;
    private int brightnessMode  = 0;
    /**
     * Static and shared by every restorer; 122 is only the starting value until a run reads the
     * setting.
     */
    static int brightness = 122;
    static boolean dimmed = false;

     public BroadcastReceiver screenReceiver;
    public BrightnessRestorer(View view){
        this.view = view;
        if (screenReceiver == null){
            screenReceiver = new ScreenStateReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.view.getContext().registerReceiver(screenReceiver, filter);
        this.view.setTag(screenReceiver);
    }

    private void restoreBrightness(){
        getContentResolver();
        dimmed = false;
        Log.d("window manager", "roll back");
        // The small window's params win when they exist; hideSmallWindow clears them, so while the
        // big window is shown its params are used.
        if (FloatWindowManager.windowManager != null) {
            WindowManager.LayoutParams params ;
            if (FloatWindowManager.smallParams!= null){
                params = FloatWindowManager.smallParams;
            }
            else{
                params = FloatWindowManager.bigParams;
            }
            if (params != null)
            {
                // Hands brightness back to the system, so its automatic mode or the user's later
                // changes apply again.
                params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            }
            Log.d("window manager", "double set " + params.screenBrightness);
            if (view != null && params!=null){
                FloatWindowManager.windowManager.updateViewLayout(view, params);
            }
        }
    }

    private ContentResolver getContentResolver(){
        if (contentResolver == null){
            contentResolver = view.getContext().getContentResolver();
        }
        return contentResolver;
    }

    public void restoreIfDimmed(){
        if (dimmed)
            restoreBrightness();
    }

        @Override
        public void run() {
            ContentResolver resolver = getContentResolver();
            Log.d("brightness ", Settings.System.getLong(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1)+"");
            // A missing setting falls back to automatic mode and a brightness of 122.
            brightnessMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 122);
            Log.d("brightness", brightness + "");
            // The flag makes repeated runs dim once; a second run before a restore only rereads
            // the settings.
            if (!dimmed){
                dimmed = true;
                Log.d("window manager", "set done");
                if (FloatWindowManager.windowManager != null){
                    WindowManager.LayoutParams params ;
                    if (FloatWindowManager.smallParams != null){
                        params = FloatWindowManager.smallParams;
                    }
                    else{
                        params = FloatWindowManager.bigParams;
                    }
                    Log.d("window manager", "double set");
                    // screenBrightness runs from 0 to 1, so 0.1 asks for a tenth of full
                    // brightness while this window is shown.
                    params.screenBrightness = 0.1f;
                    FloatWindowManager.windowManager.updateViewLayout(view,params);
                }
            }
        }
}
