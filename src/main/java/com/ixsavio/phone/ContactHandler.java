package com.ixsavio.phone;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs on the screen's thread when the load thread sends message 1. It takes the loaded list,
 * attaches a fresh adapter to it and hides the loading bar.
 */
class ContactHandler extends Handler{
	final PhoneActivity activity;
	ContactHandler(PhoneActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			activity.contacts = activity.contactManager.getContacts();
			activity.contactsList.setAdapter(new ContactAdapter(activity));
			if(activity.loadingProgressBar.getVisibility() == View.VISIBLE){
				activity.loadingProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
