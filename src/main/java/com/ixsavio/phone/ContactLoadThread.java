/*
 * Reads the device contacts on a background thread into the manager's shared list. For each raw
 * contact with a contact id, it queries the data table and keeps the name and phone rows. It then
 * marks the manager loaded and sends message 1 to its handler.
 */
package com.ixsavio.phone;

import android.database.Cursor;
import android.net.Uri;

class ContactLoadThread extends Thread{
	final ContactManager manager;
	ContactLoadThread(ContactManager contactManager){
		this.manager = contactManager;
	}
	@Override
	public void run() {
		Uri rawContactsUri = Uri.parse("content://com.android.contacts/raw_contacts");
		Uri dataUri = Uri.parse("content://com.android.contacts/data");
		Cursor rawContactsCursor = manager.resolver.query(rawContactsUri, null, null,
				null, null);
		while (rawContactsCursor.moveToNext()) {
			String contactId = rawContactsCursor.getString(rawContactsCursor
					.getColumnIndex("contact_id"));
			// Raw contacts without a contact id are skipped before any data query.
			if (null != contactId) {
				System.out.println(contactId);
			} else {
				continue;
			}

			// 2.根据contactId在data表中查询出联系人详细信息
			Contact contact = new Contact();
			
			Cursor dataCursor = manager.resolver.query(dataUri, null,
					"raw_contact_id=?", new String[] { contactId }, null);
			// hasNameOrNumber is set by a name or phone row; contacts with neither are not added.
			// If there are several phone rows, the last one read wins.
			boolean hasNameOrNumber = false;
			while (dataCursor.moveToNext()) {
				String data = dataCursor.getString(dataCursor
						.getColumnIndex("data1"));
				String mimeType = dataCursor.getString(dataCursor
						.getColumnIndex("mimetype"));

				// The mimetype decides whether data1 holds a name or a phone number. Rows of other
				// types are read and ignored.
				if (mimeType.equals("vnd.android.cursor.item/name")) {
					hasNameOrNumber = true;
					contact.setName(data);
				} else if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
					hasNameOrNumber = true;
					contact.setNumber(data);
				}
			}
			if(hasNameOrNumber){
				manager.contacts.add(contact);
			}
			// The per-contact cursor is closed after each loop; the outer cursor is closed after
			// all of them.
			dataCursor.close();
		}
		rawContactsCursor.close();
		// loaded is set before the message is sent, so the handler and later onResume calls see it
		// as true.
		manager.loaded = true;
		manager.handler.sendEmptyMessage(1);
	
	}
}
