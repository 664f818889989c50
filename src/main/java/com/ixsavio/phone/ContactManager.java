package com.ixsavio.phone;

import android.content.ContentResolver;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance for the whole process. The contact list, resolver and loaded flag are static,
 * so they outlive any activity. ContactLoadThread fills the list.
 */
public class ContactManager {
	static ContentResolver resolver;
	static List contacts = new ArrayList<Contact>();
	private static ContactManager instance;
	private	 ContactManager(Handler contactHandler) {
		this.handler = contactHandler;
	}
	Handler handler ;
	static boolean loaded = false;
	public static ContactManager getInstance(ContentResolver resolver,
			Handler contactHandler) {
		if (null == instance) {
			ContactManager.resolver = resolver;
			instance = new ContactManager(contactHandler);
		}
		// The newest screen's handler gets the load message.
		instance.handler = contactHandler;
		return instance;

	}
	public List getContacts(){
		return contacts;
	}
	public boolean isLoaded(){
		return loaded;
	}
	private ContactLoadThread loadThread;
	/**
	 * Starts the one load thread; a later call while it runs or after it ends does nothing.
	 */
	void loadContacts() {
		if (loadThread == null) {
			loadThread = new ContactLoadThread(this);
			loadThread.start();
		}
	}

}
