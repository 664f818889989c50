/*
 * Dialog button handler for MainActivity whose click takes no action of its own.
 */
package com.ixsavio.d_link;

import android.content.DialogInterface;

class EmptyClickListener
	implements android.content.DialogInterface.OnClickListener
{
	final MainActivity activity;

	EmptyClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
}
