/*
 * Worker thread that shows a long toast in the owner's context, with the text starting with the
 * thread's own name.
 */
package com.ixsavio.d_link;

import android.os.Looper;
import android.widget.Toast;

class ToastThread extends Thread
{
	final AppInitializer owner;

	ToastThread(AppInitializer owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void run()
	{
		// A toast needs a Looper on the calling thread, so one is prepared here, and loop() keeps
		// this thread running to serve it.
		Looper.prepare();
		Toast toast = Toast.makeText(owner.context, getName() + "\u7ecb\u5b2a\u7c2d\u9351\u8679\u5e47\u5bee\u509a\u7236,\u9357\u51b2\u76a2\u95ab\ufffd\u56ad", Toast.LENGTH_LONG);
		toast.show();
		Looper.loop();
	}
}
