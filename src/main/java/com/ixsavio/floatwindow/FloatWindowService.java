package com.ixsavio.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the small floating window while it runs and removes both windows when destroyed.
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
