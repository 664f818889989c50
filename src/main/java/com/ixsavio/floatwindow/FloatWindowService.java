package com.ixsavio.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 悬浮窗服务：运行期间显示小悬浮窗，销毁时移除所有悬浮窗
 */
public class FloatWindowService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FloatWindowManager.showSmallWindow(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FloatWindowManager.hideBigWindow(getApplicationContext());
		FloatWindowManager.hideSmallWindow(getApplicationContext());
	}
}
