/*
 * Queries the inbox content URI for id, address and body, and binds address to text1 and body to
 * text2 of the built-in two-line row. _id is requested because CursorAdapter requires that column.
 * Flags 0 registers no content observer, so the list does not refresh when new messages arrive.
 */
package com.ixsavio.sms;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the SMS inbox, each row its sender and text.
 */
public class SMSActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "_id", "address", "body" }, null, null, null);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { "address", "body" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}
}
