package com.ixsavio.d_link;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown while the phone is not verified: tells the user to connect it to the car unit's screen.
 */
public class TipActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip);
	}
}
