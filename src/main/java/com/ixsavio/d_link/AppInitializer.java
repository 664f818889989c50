package com.ixsavio.d_link;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

/**
 * Process-wide handler for uncaught exceptions: shows a toast named with the app's name, waits so
 * it can be read, then ends the process.
 */
class AppInitializer implements Thread.UncaughtExceptionHandler
{
	private static final AppInitializer instance = new AppInitializer();

	Context context;

	static AppInitializer getInstance()
	{
		return instance;
	}

	void init(Context context)
	{
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable throwable)
	{
		new ToastThread(this, context.getString(R.string.app_name)).start();
		SystemClock.sleep(3000);
		Process.killProcess(Process.myPid());
	}
}
