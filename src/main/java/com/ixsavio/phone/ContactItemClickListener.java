package com.ixsavio.phone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener{
	final PhoneActivity activity;
	ContactItemClickListener(PhoneActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact contact = (Contact) activity.contacts.get(position);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contact.getNumber()));
		activity.startActivity(intent);
	}
}
