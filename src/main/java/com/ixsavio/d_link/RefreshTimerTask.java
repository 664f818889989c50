/*
 * Timer tick that posts message 2 to MainActivity's UI handler, so the dialog work runs on that
 * handler's thread instead of the timer thread.
 */
package com.ixsavio.d_link;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask
{
	final MainActivity activity;

	RefreshTimerTask(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void run()
	{
		activity.uiHandler.sendEmptyMessage(2);
	}
}
